package com.amazon.aws.dataprovider.collector.metrics;

import com.amazon.aws.util.Database;
import com.amazon.aws.util.ImdsUtil;
import com.amazon.aws.util.NetworkUtil;
import com.amazon.aws.util.SystemUtil;
import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.AmazonEC2ClientBuilder;
import com.amazonaws.services.ec2.model.DescribeInstancesRequest;
import com.amazonaws.services.ec2.model.DescribeInstancesResult;
import com.amazonaws.services.ec2.model.DescribeVolumesRequest;
import com.amazonaws.services.ec2.model.DescribeVolumesResult;
import com.amazonaws.services.ec2.model.Filter;
import com.amazonaws.services.ec2.model.Volume;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import org.apache.velocity.VelocityContext;

// ---------------------------------------------------------------------------

/**
 * Represents an EC2 metric; contains logic for retrieving this value via the
 * AWS SDK.
 * 
 * @see BaseMetricEntry
 */
// ---------------------------------------------------------------------------
public class Ec2MetricEntry extends BaseMetricEntry implements EbsMetricUpdater, EniMetricUpdater
{

    // constant value for minimum IOPS
    private static final String IOPS_MIN = "100";

    // static launchTime, so we don't have to query EC2 for this value every iteration
    private static String launchTime = null;

    // static ec2 volume metrics, so we don't have to query EC2 for this value every iteration
    private static List<Volume> volumes = null;
    /**
     * Filled at most once per object by initDescribeInstanceResult and reused by fetchLaunchTime
     * and updateEniMetrics, so only one DescribeInstances call is made per object.
     */
    private DescribeInstancesResult _describeInstancesResult = null;

    private String _instanceId;
    private String _region;
    private AmazonEC2 _client;
    private WindowsScsiInfo _windowsScsiInfo;

    /**
     * Static, so the first ENI resolved is shared by every Ec2MetricEntry for the life of the JVM.
     */
    private static EniMetric em = null;

    // constructor that accepts category and node settings.
    public Ec2MetricEntry(String category, JsonNode node)
    {
        super(category, node);
    }

    /**
     * Constructor that accepts an Amazon EC2 client (useful for testing).
     *
     * @param category the metric category (as found in the config file).
     * @param node the metric node (as found on the config file).
     * @param client the Amazon EC2 client to use to retrieve values.
     */
    public Ec2MetricEntry(String category, JsonNode node, AmazonEC2 client)
    {
        super(category, node);
        _client = client;
    }

    //---------------------------------------------------------------------------
    /**
     * Checks to see if we have the AWS region set and the AmazonEC2 {@link com.amazonaws.services.ec2.AmazonEC2 AmazonEC2} client 
     * created, and sets if necessary.
     */
    //---------------------------------------------------------------------------
    private void initEc2()
        throws MetadataException
    {
        // Each field is filled only while null, so a client passed to the test constructor is kept
        // and not replaced.
        if (_instanceId == null)
        {
            _instanceId = getInstanceId();
        }

        if (_region == null)
        {
            _region = ImdsUtil.getRegion();
        }

        if (_client == null)
        {
            try
            {
                InstanceProfileCredentialsProvider instance = InstanceProfileCredentialsProvider.getInstance();
                ClientConfiguration cc = new ClientConfiguration();

                // Proxy settings are copied into the client configuration only when NetworkUtil
                // reports that some exist.
                if (NetworkUtil.hasProxySettings())
                    NetworkUtil.setClientConfig(cc);

                _client = AmazonEC2ClientBuilder.standard()
                    .withRegion(_region)
                    .withCredentials(instance)
                    .withClientConfiguration(cc)
                    .build();
            }
            catch (IllegalArgumentException e)
            {
                LW.warning("EC_API_CONN", "initEc2 " + e);
                // Logged here before the rethrow, which is why updateMetric can return silently.
                throw new MetadataException(e);                
            }
        }

        // Runs on every initEc2 call, so getScsiInfo.exe is executed again each time; the result
        // may be null.
        if (SystemUtil.isWindows())
        {
            _windowsScsiInfo = getWindowsScsiInfo();
        }
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the volume mapping for the specified volume.
     * @param volume details on the specified volume.
     * @return the volume's mapping
     */	
    //---------------------------------------------------------------------------
    private String getMapping(Volume volume)
    {
        // Only the first attachment's device name is used.
        String mapping = volume.getAttachments().get(0).getDevice();

        if (SystemUtil.isWindows())
        {
            mapping = getWindowsDisk(mapping);
        }

        return mapping;
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the Windows drive mapping for the specified Unix-backed drive.
     * @param unixDevice the  drive to be mapped (e.g. /dev/xvdf).
     * @return the Windows disk mapping for the specified EBS device
     */	
    //---------------------------------------------------------------------------
    private String getWindowsDisk(String unixDevice)
    {
        String windowsDisk = unixDevice;
        if (unixDevice.contains("xvd"))
        {
            // The last letter gives the target index: "/dev/xvdf" gives 'f' - 'a' = 5.
            char scsiChar = unixDevice.charAt(unixDevice.length() - 1);
            int scsiTarget = scsiChar - 'a';
            // A second suffix letter adds 26 per letter, where 'a' counts 1: "/dev/xvdba" gives 0
            // + 26 * 2 = 52.
            if (unixDevice.length() > (unixDevice.indexOf("xvd") + 4))
            {
                scsiChar = unixDevice.charAt(unixDevice.length() - 2);
        	scsiTarget = scsiTarget + (26 * (scsiChar - '`'));		
            }

            // If no drive has a matching target, the Unix device name is returned unchanged.
            if (_windowsScsiInfo != null && _windowsScsiInfo.getDiskDrives() != null)
            for (WindowsDiskDrive wdd : _windowsScsiInfo.getDiskDrives())
            {
    		if (scsiTarget == wdd.getTarget())
    		{
                    windowsDisk = "disk" + wdd.getDiskId();
                    break;
    		}
            }
        }
        else if (unixDevice.contains("sd"))
        {
            /**
             * Windows maps to the first EBS disk in the /dev/sd series. So if your root volume is /dev/sda1 - this maps
             * as C:\ and if you add two more disks 'sdb' will map as D:\ and 'sdc' will map as E:\. However, additional
             * /dev/sda volumes will map to D:\, E:\, etc. Because root maps to C:\ we start our counting at 1 for the
             * remaining EBS volumes.
             */
            if (unixDevice.contains("sda1"))
            {
                // The root volume is always reported as disk0, without checking the SCSI list.
                windowsDisk = "disk0";
            }
            else
            {
                // Same indexing as the xvd branch: "/dev/sdf" gives 5, and "/dev/sdba" gives 52.
                char scsiChar = unixDevice.charAt(unixDevice.length() - 1);
                int scsiTarget = scsiChar - 'a';

                if (unixDevice.length() > (unixDevice.indexOf("sd") + 3))
                {
                    scsiChar = unixDevice.charAt(unixDevice.length() - 2);
                    scsiTarget = scsiTarget + (26 * (scsiChar - '`'));
                }

                if (_windowsScsiInfo != null && _windowsScsiInfo.getDiskDrives() != null)
                for (WindowsDiskDrive wdd : _windowsScsiInfo.getDiskDrives())
                {
                    if (scsiTarget == wdd.getTarget())
                    {
                        windowsDisk = "disk" + wdd.getDiskId();
                        break;
                    }
                }
            }
        }

        return windowsDisk;
    }

    //---------------------------------------------------------------------------
    /**
     * Runs getScsiInfo.exe and returns the SCSI information for Windows disks
     * @return the collected SCSI information
     */	
    //---------------------------------------------------------------------------
    private WindowsScsiInfo getWindowsScsiInfo()
    {
        // Errors from both steps are swallowed. The method returns null when the binary fails or
        // its output does not parse into WindowsScsiInfo.
        String jsonString = "";
        String exeName = "getScsiInfo.exe";
        String args = "";

        WindowsSystemExec wse = new WindowsSystemExec();
        try 
        {
            jsonString = wse.executeBinary(exeName, args);
        } 
        catch (Exception e)
        {
            // TODO: Write error to install log
        }

        ObjectMapper mapper = new ObjectMapper();
        WindowsScsiInfo wsi = null;

        try 
        {
            wsi = mapper.readValue(jsonString, WindowsScsiInfo.class);
        } 
        catch (IOException e)
        {
            // TODO: Write error to install log
        }

        return wsi;
    }
    
    //---------------------------------------------------------------------------
    /**
     * Checks to see if we need an AWS client, and, if so, initializes it. Then
     * invokes the operation found in the metric node.
     * 
     * @param context the context to write the value.
     * 
     * @see BaseMetricEntry#updateMetric(VelocityContext))
     */
    //---------------------------------------------------------------------------
    @Override
    public void updateMetric(VelocityContext context)
    {
        try
        {
            // initEc2 runs before every operation, so the lazily set fields are ready when the
            // reflected method runs.
            initEc2();
            callOperation(context);
        }
        catch (MetadataException e)
        {
            // already logged, don't log again
            return;
        }
    }

    //---------------------------------------------------------------------------
    /**
     * Uses reflection to execute the operation specified in the metric node.
     * 
     * @param context the context to write the value.
     */
    //---------------------------------------------------------------------------
    private void callOperation(VelocityContext context)
        throws MetadataException
    {
        try
        {
            // set operation parameter for reflection
            JsonNode node = getNode();
            // A node without "operation" writes nothing to the context.
            if (!node.has("operation"))
                return; // no operation

            String operation = node.get("operation").textValue();

            // find operation by name
            Method[] methods = this.getClass().getMethods();
            // Every public method with this name is invoked, including inherited ones and all
            // overloads. A name that matches nothing writes nothing and raises no error.
            for (Method method : methods)
            {
                if (method.getName().equals(operation))
                {
                    // invoke method by name
                    method.invoke(this, context);
                }
            }
        }
        catch (InvocationTargetException e)
        {
            // the invoked operation failed
            LW.warning("EC_API_CONN", "callOperation " + e.getCause());
            return;
        }
        catch (IllegalAccessException | IllegalArgumentException | SecurityException e)
        {
            LW.warning("EC_API_CONN", "callOperation " + e);
            throw new MetadataException(e);
        }
    }

    // ----------------------------------------------------------------------
    /**
     * Grabs the hypervisor from the settings database.
     * @param context the velocity context to write
     * @throws MetadataException if the instance type cannot be read
     */
    // ----------------------------------------------------------------------
    public void fetchHypervisor(VelocityContext context)
        throws MetadataException
    {
        // The hypervisor comes from the Database table, keyed by the instance type.
        String inst = ImdsUtil.getInstanceType();
        writeFlatValue(context, Database.getHypervisor(inst));
    }

    //---------------------------------------------------------------------------
    /**
     * Fetches the launch time from ec2 and stores it in a static variable so we
     * only call to aws once.
     * 
     * @param context the context to write the value.
     */
    //---------------------------------------------------------------------------
    public void fetchLaunchTime(VelocityContext context)
        throws MetadataException
    {
    	// Static, so the first value fetched is reused by all entries until the JVM exits.
    	if (launchTime == null)
    	{
            try
            {
                initDescribeInstanceResult();
            }
            catch (AmazonClientException e)
            {
                throw new MetadataException(e);
            }

            // Uses the first instance of the first reservation. Milliseconds are divided down to
            // epoch seconds: 1500000000123 becomes "1500000000".
            launchTime = Long.toString((_describeInstancesResult.getReservations().get(0)).getInstances().get(0).getLaunchTime().getTime() / 1000);
    	}
        writeFlatValue(context, launchTime);
    }

    //---------------------------------------------------------------------------
    /**
     * Appends one EbsMetric per EBS volume attached to this instance.
     * 
     * @param ebsMetrics the vector to append to
     * @return Vector of EbsMetric objects
     */
    //---------------------------------------------------------------------------
    @Override
    public Vector<EbsMetric> updateEbsMetrics(Vector<EbsMetric> ebsMetrics)
    {
        try
        {
            initEc2();
        }
        catch (MetadataException me)
        {
            LW.severe("METRIC_NOT_DEFINED", me);
            // The vector is returned unchanged when EC2 cannot be initialised.
            return ebsMetrics;
        }

        try
        {
            // we only want to query EC2 for volumes once - not per demand
            if (volumes == null)
            {
                // request the volume information
                DescribeVolumesRequest request = new DescribeVolumesRequest().withFilters(
                        new Filter()
                                .withName("attachment.instance-id").withValues(_instanceId));
                DescribeVolumesResult results = _client.describeVolumes(request);
                // Counts each real API call; fetchEc2Calls reports this counter.
                Database.incrEc2Calls();

                // store the volume information
                volumes = results.getVolumes();
            }

            for (Volume v : volumes)
    		{
                String volumeId = v.getVolumeId();
                // A local variable that shadows the static ENI field em.
                EbsMetric em = new EbsMetric();
                em.setId(volumeId);
                // The default of 100 is used only when the volume reports no IOPS. The interval
                // comes from the Database by volume type.
                em.setGuaranteedIops(IOPS_MIN); // assume a guaranteed minimum IOPS of 100
                em.setInterval(Integer.toString(Database.getVolInterval(v.getVolumeType())));

                if (v.getIops() != null)
                {
                    em.setGuaranteedIops(v.getIops().toString());
                    if (v.getVolumeType().equals("io1"))
                    {
                        // io1 volumes with IOPS override the Database interval with 60.
                        em.setInterval("60"); // short interval for peeking minute-by-minute
                    }
                }

                em.setVolType(v.getVolumeType());
                // On Windows, the mapping depends on _windowsScsiInfo from initEc2.
                em.setMapping(getMapping(v));

                // Appends to the caller's vector and returns that same vector.
                ebsMetrics.addElement(em);
            }
        }
        catch (AmazonClientException e)
        {
            // When describeVolumes fails, nothing is appended and volumes stays null, so the next
            // call queries again.
            LW.warning("EC_API_CONN", "updateEbsMetrics" + e);
            return ebsMetrics;
        }

        return ebsMetrics;
    }

    //---------------------------------------------------------------------------
    /**
     * Appends the metric for this instance's first network interface.
     * 
     * @param eniMetrics the vector to append to
     * @return Vector of EniMetric objects
     */
    //---------------------------------------------------------------------------
    @Override
    public Vector<EniMetric> updateEniMetrics(Vector<EniMetric> eniMetrics)
    {
        try
        {
            initEc2();
        }
        catch (MetadataException me)
        {
            LW.severe("METRIC_NOT_DEFINED", me);
            return eniMetrics;
        }

        // Resolved once; later calls append the same static object without calling EC2.
        if (em == null)
        {
            // need to query ec2 to get the eni, as there may not exist an
            // entry in the settings table for this instance type
            try
            {
                initDescribeInstanceResult();
            }
            catch (AmazonClientException e)
            {
                LW.warning("EC_API_CONN", "updateEniMetrics " + e);
                return eniMetrics;
            }

            // "0" is written when no network interface is found or its id is null.
            String eniId = "0"; // give a default value

            // find the id of the Eni
            if (_describeInstancesResult.getReservations().size() > 0 &&
                (_describeInstancesResult.getReservations().get(0)).getInstances().size() > 0 &&
                (_describeInstancesResult.getReservations().get(0)).getInstances().get(0).getNetworkInterfaces().size() > 0)
            {
            	eniId = (_describeInstancesResult.getReservations().get(0)).getInstances().get(0).getNetworkInterfaces().get(0).getNetworkInterfaceId();
            }

            EniMetric current = new EniMetric();
            
            if (eniId == null)
            {
                current.setId("0");
            }
            else
            {
                current.setId(eniId);
            }

            em = current;
        }

        // add our singleton eni metric to the list
        eniMetrics.add(em);
        return eniMetrics;
    }
    
    private void initDescribeInstanceResult()
    {
    	// The request is built on every call but only sent while no result is cached.
    	DescribeInstancesRequest request = new DescribeInstancesRequest()
                .withFilters(new Filter()
                    .withName("instance-id")
                    .withValues(_instanceId));
    	
        // only want to query once, not for every demand
        if (_describeInstancesResult == null)
    	{
            LW.fine("EC_DESCRIBE_REQ", request);
            // AmazonClientException propagates to the callers, which either convert it or log it.
            _describeInstancesResult = _client.describeInstances(request);
            Database.incrEc2Calls();
            LW.fine("EC_DESCRIBE_RESP", _describeInstancesResult);
    	}
    }
}
