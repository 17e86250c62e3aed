package com.amazon.aws.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A class that converts standard command line paramaters into
 * intelligent representation.
 *
 */
public class CommandLineParser
{
	// /////////////////
	// Static Fields //
	// /////////////////
	
	/**
	 * The default delimiter for the command line flags.
	 */
	public static final String DEFAULT_DELIMETER = "-";
	/**
	 * The delimiter for the command line option names and their values.
	 */
	public static final String DELIM_NAME_VALUE = "=";
	
	// //////////////////
	// Private Fields //
	// //////////////////
	/**
	 * All key value pairs are stored here.
	 */
	private final Properties _propOptions = new Properties();
	
	/**
	 * All flags only are stored here.
	 */
	private final List<String> _alFlags = new ArrayList<String>();
	
	/**
	 * All paramaters only are stored here.
	 */
	private final List<String> _alParameters = new ArrayList<String>();
	
	/**
	 * Construct the command line parser.
	 *
	 * @param argArgs the array arguments provided to the main.
	 */
	public CommandLineParser(String[] argArgs)
	{
		this(argArgs, DEFAULT_DELIMETER);
	}
	
	/**
	 * Construct the command line parser, specifying the custom parameter delimiter.
	 *
	 * @param argArgs the array arguments provided to the main.
	 * @param argDelim the delimiter for separating flags from the paramaters
	 */
	public CommandLineParser(String[] argArgs, String argDelim)
	{
		// parse is public and adds to the same collections, so a second call accumulates results.
		parse(argArgs, argDelim);
	}
	
	/**
	 *
	 * @return A NON-NULL collection of Strings representing the options
	 * parse from the command line.
	 */
	public Properties getOptions()
	{
		// Returns the live collection, not a copy. The same holds for flags and parameters.
		return _propOptions;
	}
	
	/**
	 *
	 * @return A NON-NULL collection of Strings representing the flags
	 * parse from the command line.
	 */
	public List<String> getFlags()
	{
		return _alFlags;
	}
	
	/**
	 *
	 * @return A NON-NULL collection of Strings representing the arguments
	 * parse from the command line.
	 */
	public List<String> getParameters()
	{
		return _alParameters;
	}
	
	/**
	 * Parses the command lines.
	 *
	 * @param argArgs the array arguments provided to the main.
	 * @param argDelim the delimiter for separating flags from the paramaters
	 */
	public void parse(String[] argArgs, String argDelim)
	{
		// An item with the delimiter is an option if it has "=", otherwise a flag. Everything else
		// is a parameter. "-port=80" gives option port=80, "-v" gives flag v, "-a=b=c" gives
		// a="b=c", and "in.txt" gives a parameter.
		for (int iCntr = 0; iCntr < argArgs.length; iCntr++)
		{
			String strItem = argArgs[iCntr];
			if (strItem.startsWith(argDelim))
			{
				int iBreak = strItem.indexOf(DELIM_NAME_VALUE);
				if (iBreak > -1)
				{
					String strName = strItem.substring(argDelim.length(), iBreak);
					String strVal = strItem.substring(iBreak + DELIM_NAME_VALUE.length());
					// A repeated option name keeps its last value, while repeated flags are all
					// kept.
					_propOptions.put(strName, strVal);
				}
				else
				{
					_alFlags.add(strItem.substring(argDelim.length()));
				}
			}
			else
			{
				_alParameters.add(strItem);
			}
		}
	}
	
}
