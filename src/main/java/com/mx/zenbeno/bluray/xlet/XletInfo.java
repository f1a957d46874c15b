package com.mx.zenbeno.bluray.xlet;

import com.mx.weldavan.debug.Debug;

import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.tv.xlet.XletContext;

import org.dvb.application.AppAttributes;
import org.dvb.application.AppsDatabase;
import org.dvb.application.CurrentServiceFilter;

/** Class <code>XletInfo</code> is an utility class to provide static methods to 
  * retrieve information about specific Xlet elements.
  */
public class XletInfo
{
    // ---------------------------------------------------------------------
    // public static methods
    // ---------------------------------------------------------------------
    /** Retrieves the Xlet's base directory.
      *
      * The property "dvb.j.location.base" is needed to access the Xlet's basedir.
      * If it is missing, this method fails to find the base directory.
      * @param context The Application's <code>XletContext</code>, if null the method fails.
      * @return java.lang.String representation to the Xlet's base directory. 
      */
    public static String getBaseDirectory(XletContext context)
    {
        String baseDirectory = null;
        String aid = getApplicationID(context);
        AppsDatabase db = AppsDatabase.getAppsDatabase();
        if (db != null)
        {
            Enumeration enumeration = db.getAppAttributes(new CurrentServiceFilter());
            if (enumeration != null)
            {
                AppAttributes attr;
                while (enumeration.hasMoreElements())
                {
                    attr = (AppAttributes) enumeration.nextElement();
                    // Integer.toHexString gives lowercase hex with no leading zeros, e.g. AID
                    // 0x4001 becomes "4001", so this only matches if "dvb.app.id" is written in
                    // that same form.
                    String entryAid = Integer.toHexString(attr.getIdentifier().getAID());
                    Object baseLocation = attr.getProperty("dvb.j.location.base");
                    if (baseLocation != null)
                    {
                        // If aid is null, no entry ever matches and the method returns null. The
                        // first matching application's base wins.
                        if (entryAid.equals(aid))
                        {
                            return baseLocation.toString();
                        }
                    }
                    else
                    {
                        // This logs once for every application in the current service that lacks
                        // the property, not only for this Xlet.
                        Debug.log("XletInfo", Debug.ERROR, "Could not get base location property.");
                    }
                }
            }
            else
            {
                Debug.log("XletInfo", Debug.ERROR, "Attributes was null.");
            }
        }
        else
        {
            Debug.log("XletInfo", Debug.ERROR, "appsDatabase was null.");
        }
        // This is null whenever the database, the attributes or a matching entry with a base
        // location is missing.
        return (baseDirectory);
    }

    /** Retrieves the Xlet's application ID from the specified <code>XletContext</code>.
     * @param context The <code>XletContext</code> to retrieve the application's ID from.
     * @return The Application's ID.
     */
    public static String getApplicationID(XletContext context)
    {
        String aid = null;
        // A null context throws a NullPointerException here. The result is null when the property
        // is absent.
        Object appIdProperty = context.getXletProperty("dvb.app.id");
        if (appIdProperty != null)
        {
            aid = appIdProperty.toString();
        }
        return (aid);
    }

    /** Processes a single xlet parameter. A single xlet parameter has the form
      * <code>parameter=arguments</code>.
      *
      * If, for example, a single xlet parameter should be retrieved, which has the
      * form: <ul><li><code>musicdir=../audio/</code></li></ul> the method must be
      * called like this:</p>
      * <p><pre><code>
      * String dirName = XletInfo.processParameter(context, "musicdir=");
      * </code></pre></p>
      *
      * @param context The <code>XletContext</code> to process the xlet parameters in. 
      * @param key The paramter name to search for. 
      * @return The argument string of the xlet parameter corresponding 
      * to the specified <code>key</code>, or the empty string if no such parameter is found.
      */
    public static String processParameter(XletContext context, String key)
    {
        String parameterValue = "";
        // if parameter is specified at the command line, we retrieve it
        // from the args property in the xlets context
        if (context != null)
        {
            try
            {
                // If no args were given, this cast result is null and the length access throws.
                // That lands in the catch, so "" is returned.
                String[] properties = (String[]) context.getXletProperty("javax.tv.xlet.args");
                int length = properties.length;
                // There is no break, so the last matching argument wins.
                for (int index = 0; index < length; index++)
                {
                    // This is a plain prefix test, so the key should include "=". Otherwise
                    // "musicdir" would also match "musicdirx=...".
                    if (properties[index].startsWith(key))
                    {
                        // An argument equal to the key alone, such as "musicdir=", leaves any
                        // earlier value unchanged rather than clearing it.
                        if (properties[index].length() > key.length())
                        {
                            parameterValue = properties[index].substring(key.length());
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Debug.log("XletInfo", Debug.ERROR, "Error processing xlet parameters.");
                Debug.printStackTrace(e);
            }
        }
        return (parameterValue);
    }

    /** Processes multiple xlet parameters. 
      * Each of the single xlet parameters in the String array <code>keys</code> has the 
      * form <code>parameter=argument1;argument2;...;argumentn</code>.
      *
      * If, for example, two xlet parameters should be retrieved within the following form:</p>
      * <p><ul><li><code>jarfiles=<i>jar1.jar;jar2.jar;jar3.jar</i></code></li>
      * <li><code>images=<i>image1.png;image2.png</i></code></li></ul>
      * the method must be called like this:</p>
      * <p><pre><code>
      * String[][] results = XletInfo.processParameters(context, new String[] {"jarfiles=", "images="});</code></pre></p>.
      *
      * @param context The <code>XletContext</code> to process the xlet parameters in.
      * @param keys The parameter names to search for.
      * @return The arguments of the xlet parameters corresponding to the keys in the input array.
      * The number of arrays returned corresponds to the keys, thus two arrays.
      */
    public static String[][] processParameters(XletContext context, String[] keys)
    {
        // keys must be non-null, because this runs before the context check. Keys that are never
        // matched stay null, not empty arrays.
        String[][] parameterValue = new String[keys.length][];
        String[] properties = null;

        if (context != null)
        {
            try
            {
                // if parameter is specified at the command line, we retrieve it
                // from the args property in the xlets context
                properties = (String[]) context.getXletProperty("javax.tv.xlet.args");
                int length = properties.length;
                for (int index = 0; index < length; index++)
                {
                    for (int key = 0; key < keys.length; key++)
                    {
                        // Overlapping keys can both match the same argument, and a later matching
                        // argument overwrites an earlier one for that key.
                        if (properties[index].startsWith(keys[key]))
                        {
                            if (properties[index].length() > keys[key].length())
                            {
                                // the ';'-separated arguments are split into an array
                                String s = properties[index].substring(keys[key].length());
                                // StringTokenizer drops empty tokens, so "a;;b" gives {"a","b"}
                                // and "images=;" gives a zero-length array.
                                StringTokenizer st = new StringTokenizer(s, ";");
                                String[] tokens = new String[st.countTokens()];
                                for (int i = 0; i < tokens.length; i++)
                                {
                                    tokens[i] = st.nextToken();
                                }
                                parameterValue[key] = new String[tokens.length];
                                System.arraycopy(tokens, 0, parameterValue[key], 0, tokens.length);
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Debug.log("XletInfo", Debug.ERROR, "Error processing xlet parameters.");
                Debug.printStackTrace(e);
            }
        }
        else
        {
            Debug.log("XletInfo", Debug.ERROR, "Context was null!");
        }
        return (parameterValue);
    }
}
