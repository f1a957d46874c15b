package com.mx.veltemex.util.trigger;

/**
 * Helpers for comparing trigger parameters against condition arrays.
 * 
 * <ul><li>if condition array is null - failure</li>
 *     <li>if condition array is empty - sucess</li>
 *     <li>if condition array contains value - sucess</li>
 *     </ul>
 *
 */
public class ParameterKit
{
	
	/**
	 * Returns true when condValue is empty or contains paramValue, and false when it is null. For
	 * example, {2, 5} matches 5 but not 3.
	 */
	public static boolean checkParameter(int[] condValue, int paramValue)
	{
		boolean bSuccess = false;
		
		if(condValue != null)
		{
			if(condValue.length > 0)
			{
				for(int i=0; i<condValue.length; i++)
				{
					if(condValue[i] == paramValue)
					{
						bSuccess = true;
						break;
					}
				}
			}
			else
			//if condition array is empty - sucess
			{
				bSuccess = true; 
			}
		}
		
		return bSuccess;
	}		

			
	public static boolean checkParameter(int[] condValue, boolean paramValue)
	{
		// A boolean compares as 1 for true and 0 for false, so the condition {1} matches only
		// true.
		return checkParameter(condValue, paramValue == true ? 1 : 0);
	}
	
	
	/**
	 * A nonzero entry prints as true, so {0, 3} gives "[ false true ]". An empty array prints "[
	 * <any> ]" because it matches any value.
	 */
	public static String booleanParamsToString(int[] intParams)
	{
		StringBuffer sb = new StringBuffer();
		sb.append('[');
		
		if(intParams != null)
		{
			if(intParams.length > 0)
			{
				for(int i=0; i<intParams.length; i++)
				{
					sb.append(' ').append(Boolean.valueOf(intParams[i] != 0));
				}
			}
			else
			{
				sb.append(" <any>");
			}
		}
		else
		{
			sb.append(" <null>");
		}

		sb.append(" ]");
		return sb.toString();
	}
	

	public static String intParamsToString(int[] intParams)
	{
		StringBuffer sb = new StringBuffer();
		sb.append('[');
		
		if(intParams != null)
		{
			if(intParams.length > 0)
			{
				for(int i=0; i<intParams.length; i++)
				{
					sb.append(' ').append(intParams[i]);
				}
			}
			else
			{
				sb.append(" <any>");
			}
		}
		else
		{
			sb.append(" <null>");
		}

		sb.append(" ]");
		return sb.toString();
	}
}
