package com.amazon.aws.dataprovider.collector.metrics;

import com.amazon.aws.util.Database;
import com.amazon.aws.util.InstanceProps;
import com.amazon.aws.util.SystemUtil;
import com.amazon.aws.util.Version;
import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.velocity.VelocityContext;
import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.Tcp;

// ---------------------------------------------------------------------------
/**
 * Represents a metric that requires Java libraries (such as Sigar). The value
 * is fetched by invoking, through reflection, the operation named in the
 * metric node.
 */
// ---------------------------------------------------------------------------
public class JavaMetricEntry extends BaseMetricEntry
{
//    Stores statistics about a given instance type so rather than query the database,
//	  specific data can be accessed directly.
    private final InstanceProps myInstanceProps;

    /**
     * Read at construction; a failure there aborts construction with MetadataException.
     */
    private final String _instanceType;

    /**
     * Created on first use by whichever fetch method runs first, then reused by all of them.
     */
    private Sigar _sigar = null;    

    // constructor that accepts category and node settings.
    public JavaMetricEntry(String category, JsonNode node) throws MetadataException
    {
        super(category, node);
        try
        {
            _instanceType = getInstanceType();
        }
        catch (MetadataException e)
        {
            throw new MetadataException(e);
        }
    	// Looked up once per entry; the fetch methods below read fixed properties from it.
    	myInstanceProps = Database.getInstanceProps(_instanceType);
    }

    // ----------------------------------------------------------------------
    /**
	 * Uses reflection to execute the operation specified in the metric node.
	 * 
     * @param context the context to write the value.
	 */
    // ----------------------------------------------------------------------
	private void callOperation(VelocityContext context) throws MetadataException
	{
		try
		{
	    	// set operation parameter for reflection
            JsonNode node = getNode();
            if (!node.has("operation"))
            	return; // no operation

            String operation = node.get("operation").textValue();
            
	        // find operation by name
	        Method[] methods = this.getClass().getMethods();
	        // As in Ec2MetricEntry, all overloads with the name are invoked. Here a failing
	        // operation is rethrown, so updateMetric logs it.
	        for (Method method : methods)
	        {
	        	if (method.getName().equals(operation))
	        	{
	        		// invoke method by name
	        		method.invoke(this, context);
	        	}
	        }
      	}
    	catch (SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
    	{
    		throw new MetadataException(e);
    	}
	}


	@Override
    // ----------------------------------------------------------------------
	/**
	 * Attempts to update a metric value using reflection.
	 * @param context - current context to write to script file
	 */
    // ----------------------------------------------------------------------
	public void updateMetric(VelocityContext context)
	{
		try
        {
             // Failures are logged as warnings and nothing is written for this metric.
             callOperation(context);
        }
        catch (MetadataException me)
        {
            LW.warning("METRIC_NOT_DEFINED", me);
        }
	}
	
    // ----------------------------------------------------------------------
    /**
	 * Sets the current timestamp.
     *
     * @param context the context to write the value.
	 */
    // ----------------------------------------------------------------------
	public void fetchTimeStamp(VelocityContext context)
	{
        // Epoch seconds, truncated: 1700000000999 ms becomes "1700000000".
        writeFlatValue(context, Long.toString(System.currentTimeMillis() / 1000));
	}
	
    /**
     * Gets the processor vendor, model and clock speed.
     * @param context the context to write the value.
     * @throws MetadataException 
     */
    
	public void fetchProcessorType(VelocityContext context) throws MetadataException
    {
        try
        {
        	if (_sigar == null)
        		_sigar = new Sigar();
        	
        	// Only the first CPU entry is read. An empty list throws an exception, which reaches
        	// updateMetric through callOperation.
        	CpuInfo[] cpuInfo = _sigar.getCpuInfoList();
            String vendor = cpuInfo[0].getVendor();
            String model = cpuInfo[0].getModel();
        	String mhz = Integer.toString(cpuInfo[0].getMhz());
            //This should output a value like: Intel(R) Xeon(R) @ 2200MHz
        	writeFlatValue(context, vendor + "(R) " + model + "(R) @ " + mhz +"MHz");
        }
        catch (SigarException e)
        {        	
        	throw new MetadataException(e);
        }
    }

	/**
	 * Gets the processor clock speed in MHz.
	 * @param context the context to write the value.
	 */
    public void fetchProcessorFrequency(VelocityContext context) throws MetadataException
    {
        try
        {
        	if (_sigar == null)
        		_sigar = new Sigar();
        	
        	CpuInfo[] cpuInfo = _sigar.getCpuInfoList();        	
        	String mhz = Integer.toString(cpuInfo[0].getMhz());
            writeFlatValue(context, mhz);
        }
        catch (SigarException e)
        {        	
        	throw new MetadataException(e);
        }
    }

    
    /**
     * Fetches the number of cores per CPU.
     * I.e. ( number of VCores divided by number of Sockets )
     * @param context the context to write the value.
     * @throws MetadataException 
     */
    public void fetchCoresPerCpu(VelocityContext context) throws MetadataException
    {
        // Throwable is caught so that any error reading myInstanceProps becomes a
        // MetadataException.
        try
        {
//            Grab the value from the instance properties and output
            String value = Integer.toString(myInstanceProps.coresPerCpu);
            writeFlatValue(context, value);
        }
        catch (Throwable e)
        {        	
        	throw new MetadataException(e);
        }
    }

    /**
     * Fetches the number of threads per core.
     * @param context the context to write the value.
     * @throws MetadataException 
     */
    public void fetchThreadsPerCore(VelocityContext context) throws MetadataException
    {
        try
        {
//            Grab the value from the instance properties and output
            String value = Integer.toString(myInstanceProps.threadsPerCore);
            writeFlatValue(context, value);
        }
        catch (Throwable e)
        {        	
        	throw new MetadataException(e);
        }
    }

    /**
     * Fetches the reference compute unit.
     * @param context the context to write the value.
     * @throws MetadataException 
     */
    public void fetchReferenceComputeUnit(VelocityContext context) throws MetadataException
    {
        try
        {
        	String value;
//        	If we post ECUs, we use Sigar to describe the CPU, if not we can just return the unit.
        	if(myInstanceProps.postEcu)
        	{
            	if (_sigar == null)
            		_sigar = new Sigar();
            	
            	CpuInfo[] cpuInfo = _sigar.getCpuInfoList();
                String vendor = cpuInfo[0].getVendor();
                String model = cpuInfo[0].getModel();
            	String mhz = Integer.toString(cpuInfo[0].getMhz());
                //This should output a value like: Intel(R) Xeon(R) @ 2200MHz
            	value = vendor + "(R) " + model + "(R) @ " + mhz +"MHz";
        	}
        	else
        	{
                value = "ECU: 1.0-1.2 GHz 2007 Opteron or Xeon";
        	}
            writeFlatValue(context, value);
        }
        catch (SigarException e)
        {        	
        	throw new MetadataException(e);
        }
    }

    /**
     * Fetches the vCore Mapping.
     * @param context the context to write the value.
     * @throws MetadataException 
     */
    public void fetchVcoreMapping(VelocityContext context) throws MetadataException
    {
        try
        {
//            Grab the value from the instance properties and output
            String value = myInstanceProps.vcoreMapping;
            writeFlatValue(context, value);
        }
        catch (Throwable e)
        {        	
        	throw new MetadataException(e);
        }
    }

    /**
     * Fetches the ecu per vCore.
     * @param context the context to write the value.
     * @throws MetadataException 
     */
    public void fetchEcuPerCore(VelocityContext context) throws MetadataException
    {
        try
        {
//            Grab the value from the instance properties and output it as a whole number
            String value = Long.toString((long) myInstanceProps.ecuPerCore);
            writeFlatValue(context, value);
        }
        catch (Throwable e)
        {        	
        	throw new MetadataException(e);
        }
    }

    /**
     * Fetches the total ecu for the instance.
     * @param context the context to write the value.
     * @throws MetadataException 
     */
    public void fetchEcuTotal(VelocityContext context) throws MetadataException
    {
        try
        {
//            Grab the value from the instance properties and output it as a whole number
            String value = Long.toString((long) myInstanceProps.ecuTotal);
            writeFlatValue(context, value);
        }
        catch (Throwable e)
        {        	
        	throw new MetadataException(e);
        }
    }

    
    /**
     * Gets the total processor consumption.
     * @param context the context to write the value.
     * @throws MetadataException 
     */
    public void fetchProcessorConsumption(VelocityContext context) throws MetadataException
    {
        try
        {
        	if (_sigar == null)
        		_sigar = new Sigar();
        	
            CpuPerc cpuPerc = _sigar.getCpuPerc();
            // Sigar gives idle as a fraction (0.95 for 95% idle), so the percentage in use is 100 * (1 - idle).
            writeFlatValue(context,Double.toString(100 * (1 - cpuPerc.getIdle())));
        }
        catch (SigarException e)
        {        	
        	throw new MetadataException(e);
        }
    }

    /**
     * Gets the total memory of the system.
     * @param context the context to write the value.
     * @throws MetadataException 
     */
    public void fetchTotalMemory(VelocityContext context) throws MetadataException
    {
        try
        {
        	if (_sigar == null)
        		_sigar = new Sigar();
        	
            Mem memory = _sigar.getMem();
            // Bytes are divided by 1,000,000, not 1,048,576: 8,589,934,592 becomes "8589".
            writeFlatValue(context, Long.toString(memory.getTotal() / 1000000l));
        }
        catch (SigarException e)
        {        	
            throw new MetadataException(e);
        }
    }

    /**
     * Gets the percentage of memory in use.
     * @param context the context to write the value.
     * @throws MetadataException 
     */
    public void fetchMemoryConsumption(VelocityContext context) throws MetadataException
    {
        try
        {
        	if (_sigar == null)
        		_sigar = new Sigar();
        	
            Mem memory = _sigar.getMem();
            long total = memory.getTotal();
            long used = memory.getUsed();
            // Multiplying before dividing keeps integer precision: 3,000,000,000 used of
            // 8,000,000,000 gives 37. A total of zero throws ArithmeticException.
            writeFlatValue(context, Long.toString(100 * used / total));
        }
        catch (SigarException e)
        {        	
            throw new MetadataException(e);
        }
    }
    

    /**
     * Gets the free memory of the system.
     * @param context the context to write the value.
     * @throws MetadataException 
     */
    public void fetchMemoryAvailable(VelocityContext context) throws MetadataException
    {
        try
        {
        	if (_sigar == null)
        		_sigar = new Sigar();
        	
            Mem memory = _sigar.getMem();
            // Written in raw bytes, unlike fetchTotalMemory.
            writeFlatValue(context, Long.toString(memory.getFree()));
        }
        catch (SigarException e)
        {        	
            throw new MetadataException(e);
        }
    }
    
    
    /**
     * Gets the number of retransmitted TCP segments.
     * @param context the context to write the value.
     * @throws MetadataException 
     */
    public void fetchSegmentsRetransmitted(VelocityContext context) throws MetadataException
    {
        try
        {
        	if (_sigar == null)
        		_sigar = new Sigar();
        	
            Tcp stat = _sigar.getTcp();
            // Written as Sigar reports it; no difference from an earlier reading is taken.
            writeFlatValue(context, Long.toString(stat.getRetransSegs()));
        }
        catch (SigarException e)
        {        	
            throw new MetadataException(e);
        }
    }

    
    // ----------------------------------------------------------------------
    /**
	 * Sets the data provider version.
     *
     * @param context the context to write the value.
	 */
    // ----------------------------------------------------------------------
	public void fetchDataProviderVersion(VelocityContext context) throws MetadataException
	{
        try
        {
        	writeFlatValue(context, Version.getVersion());
        }
        catch (Throwable e)
        {        	
            throw new MetadataException(e);
        }
	}
	
    /**
     * Sets the NIC mapping
     *
     * @param context the context to write the value.
     */
    public void fetchNicMapping(VelocityContext context) throws MetadataException
    {
    	try
    	{
        	String value = myInstanceProps.lnxNicMapping;
        	// On Windows, the Windows mapping replaces the Linux one.
        	if (SystemUtil.isWindows())
        	{
            	value = myInstanceProps.winNicMapping;            		
        	}
           	writeFlatValue(context, value);
    	}
    	catch(Throwable e)
    	{
    		throw new MetadataException(e);
    	}
    }

    
    /**
     * Sets the IO Type
     *
     * @param context the context to write the value.
     */
    public void fetchIoType(VelocityContext context) throws MetadataException
    {
    	try
    	{
        	String value = myInstanceProps.ioType;
           	writeFlatValue(context, value);    		
    	}
    	catch(Throwable e)
    	{
    		throw new MetadataException(e);
    	}
    }
    
    // ----------------------------------------------------------------------
    /**
     * Fetches the amount of calls to CloudWatch.
     *
     * @param context the context to write the value.
     */
    // ----------------------------------------------------------------------
	public void fetchCWCalls(VelocityContext context)
	{
		// Process-wide counters kept in Database; Ec2MetricEntry increments the EC2 counter on
		// each describe call.
		writeFlatValue(context, Long.toString(Database.getCloudWatchCalls()));
	}
	
    // ----------------------------------------------------------------------
    /**
     * Fetches the amount of calls to EC2.
     *
     * @param context the context to write the value.
     */
    // ----------------------------------------------------------------------
	public void fetchEc2Calls(VelocityContext context)
	{
		writeFlatValue(context, Long.toString(Database.getEc2Calls()));
	}
}
