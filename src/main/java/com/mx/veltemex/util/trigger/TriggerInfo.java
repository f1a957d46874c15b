package com.mx.veltemex.util.trigger;

import com.hdcookbook.grin.commands.Command;
import com.hdcookbook.grin.io.binary.GrinDataInputStream;

import java.io.IOException;
import java.util.ArrayList;

/**
 * holds information on one trigger
 *
 */
public class TriggerInfo
{
	/**
	 * This type code follows the commands in the stream and selects the parameter layout that
	 * read() expects. The values are not in declaration order: INT_STRING is 2 and INT_INT_INT is
	 * 3.
	 */
	public static final int TRIGGERINFO_NON_PARAMETERIZED		 = 0;
	public static final int TRIGGERINFO_INT_INT_PARAMETERIZED	 = 1;
	public static final int TRIGGERINFO_INT_INT_INT_PARAMETERIZED= 3;
	public static final int TRIGGERINFO_INT_STRING_PARAMETERIZED = 2;
	
	public String			id 						= null;
	public boolean 			oneTime 				= false;
	public long				timeout 				= 0;
	public String[]			events 					= null;
	public int				triggerParamType;
	/**
	 * Parameter arrays default to empty, which ParameterKit.checkParameter treats as matching any
	 * value. The constructors keep this default when they are given null.
	 */
	public int[] 			param1					= new int[0];
	public int[] 			param2					= new int[0];
	public int[] 			param3					= new int[0];
	public String			paramStr				= null;
	public Command[]		commands				= null; 

	/**
	 * creates new instance of TriggerInfo for non parameterized triggers 
	 * @param id
	 * @param oneTime
	 * @param timeout
	 * @param events
	 * @param commands
	 */
	public TriggerInfo(String id, boolean oneTime, long timeout,
			String[] events, Command[] commands)
	{
		super();
		this.id = id;
		this.oneTime = oneTime;
		this.timeout = timeout;
		this.events = events;
		this.commands = commands;
		this.triggerParamType = TriggerInfo.TRIGGERINFO_NON_PARAMETERIZED;
	}
	
	
	/**
	 * creates new instance of TriggerInfo TRIGGERINFO_INT_INT_PARAMETERIZED
	 * @param id
	 * @param oneTime
	 * @param timeout
	 * @param events
	 * @param commands
	 * @param param1
	 * @param param2
	 */
	public TriggerInfo(String id, boolean oneTime, long timeout,
			String[] events, Command[] commands, int[] param1, int[] param2)
	{
		super();
		this.id = id;
		this.oneTime = oneTime;
		this.timeout = timeout;
		this.events = events;
		this.commands = commands;
		this.triggerParamType = TriggerInfo.TRIGGERINFO_INT_INT_PARAMETERIZED;
		
		// Null leaves the empty array in place, so a missing condition matches everything instead
		// of always failing.
		if(param1 != null)
		{
			this.param1 = param1;
		}
		if(param2 != null)
		{
			this.param2 = param2;
		}
	}

	/**
	 * creates new instance of TriggerInfo TRIGGERINFO_INT_INT_INT_PARAMETERIZED
	 * @param id
	 * @param oneTime
	 * @param timeout
	 * @param events
	 * @param commands
	 * @param param1
	 * @param param2
	 * @param param3
	 */
	public TriggerInfo(String id, boolean oneTime, long timeout,
			String[] events, Command[] commands, int[] param1, int[] param2, int[] param3)
	{
		super();
		this.id = id;
		this.oneTime = oneTime;
		this.timeout = timeout;
		this.events = events;
		this.commands = commands;
		this.triggerParamType = TriggerInfo.TRIGGERINFO_INT_INT_INT_PARAMETERIZED;
		
		if(param1 != null)
		{
			this.param1 = param1;
		}
		if(param2 != null)
		{
			this.param2 = param2;
		}
		if(param3 != null)
		{
			this.param3 = param3;
		}
	}
	
	
	
	/**
	 * creates new instance of TriggerInfo TRIGGERINFO_INT_STRING_PARAMETERIZED
	 * @param id
	 * @param oneTime
	 * @param timeout
	 * @param events
	 * @param commands
	 * @param param1
	 * @param paramStr
	 */
	public TriggerInfo(String id, boolean oneTime, long timeout,
			String[] events, Command[] commands, int[] param1, String paramStr)
	{
		super();
		this.id = id;
		this.oneTime = oneTime;
		this.timeout = timeout;
		this.events = events;
		this.commands = commands;
		this.triggerParamType = TriggerInfo.TRIGGERINFO_INT_STRING_PARAMETERIZED;
		
		if(param1 != null)
		{
			this.param1 = param1;
		}
		if(paramStr != null)
		{
			this.paramStr = paramStr;
		}
	}

	
	/**
	 * creates a new TriggerInfo from the stream
	 * 
	 * 1. readString (id)
	 * 2. readBoolean (oneTime)
	 * 3. readLong (timeout)
	 * 4. readStringArray (events)
	 * 5. readCommands (commands)
	 * 6. readInt (TriggerInfoParamType)
	 * 
	 * (now read parameters according to ParamType)
	 */
	public static TriggerInfo read( GrinDataInputStream gdin ) throws IOException
	{
		TriggerInfo info = null;
		
		int		trParamType = TriggerInfo.TRIGGERINFO_NON_PARAMETERIZED;
		
		// a null stream yields null
		if( gdin != null )
		{	
			// read "non parameter" information
			String			id 			= gdin.readString();
			boolean 		oneTime 	= gdin.readBoolean();
			long			timeout 	= gdin.readLong();
			String[] 		events 		= gdin.readStringArray();
			Command[] 		commands 	= gdin.readCommands();
			
			// read triggerInfoParamType info
			trParamType = gdin.readInt();
			
			// if a one-time trigger has a timeout
			// then we must add a TriggerTimeoutEvent to the trigger's events array,
			// provided that array exists
			if( timeout > 0 && oneTime )
			{
				String[] newEvents = events;
				
				// Null entries are dropped while copying, so {"A", null} becomes {"A",
				// "TriggerTimeoutEvent"}. A null events array stays null and gets no timeout
				// event.
				if(events != null)
				{
					ArrayList <String>eventList = new ArrayList<String>();
					for(int e=0; e<events.length; e++)
					{
						if(events[e] != null)
						{
							eventList.add(events[e]);
						}
					}
					eventList.add("TriggerTimeoutEvent");
					
					// now convert to an array
					newEvents = eventList.toArray(new String[eventList.size()]);
				}
				else
				{
					newEvents = null;
				}
				
				events = newEvents;
			}
			
			// now depending on the trigger info parameter type
			// read the parameter representation and create the 
			// TriggerInfo according to its type
			if(trParamType == TriggerInfo.TRIGGERINFO_INT_INT_PARAMETERIZED)
			{
				int[]		param1		= gdin.readIntArray();
				int[]		param2		= gdin.readIntArray();
				
				info = new TriggerInfo(id, oneTime, timeout, events, commands, param1, param2);
			}
			else if ( trParamType == TriggerInfo.TRIGGERINFO_INT_INT_INT_PARAMETERIZED )
			{
				int[]		param1		= gdin.readIntArray();
				int[]		param2		= gdin.readIntArray();
				int[]		param3		= gdin.readIntArray();
				
				info = new TriggerInfo(id, oneTime, timeout, events, commands, param1, param2, param3);
			}
			else if (trParamType == TriggerInfo.TRIGGERINFO_INT_STRING_PARAMETERIZED )
			{
				int[]		param1		= gdin.readIntArray();
				// Here the second value is a single string stored as paramStr, and param2 stays
				// empty.
				String		param2		= gdin.readString();
					
				info = new TriggerInfo(id, oneTime, timeout, events, commands, param1, param2);
			}
			else
			{
				// default - non parameterized
				info = new TriggerInfo(id, oneTime, timeout, events, commands);
			}
		}

		return info;
	}
}
