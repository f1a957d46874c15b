package com.mx.weldavan.bluray.player;

import com.mx.weldavan.bluray.xlet.BDJXlet;
import com.mx.weldavan.debug.Debug;

import java.net.MalformedURLException;
import java.net.URL;

import javax.tv.xlet.XletContext;

import org.bluray.storage.DataAreaInfo;
import org.bluray.storage.StorageManager;
import org.bluray.ti.Disc;
import org.bluray.ti.DiscManager;

/**
 * Generic player information and access to player features.
 * <P>
 * Provides access to generic, player-specific information and to 
 * player native resources.
 * 
 * <p><b>Contract</b>
 * <P>
 * Provides the following services:
 * <ul>
 * <li>A mapping of content references into player file system 
 *     structures.
 * <li>A single point of access for other player capabilities/implementations.
 * <li>Platform dependent environment methods.
 * </ul>
 */
public class PlayerInfo {

	/******************************************************************************
	 *                                Members                               
	 ******************************************************************************/
	
	/* path prefix to platform root mappings */
	private static final String[][] pathMappings = {
		{ "/", getDiscRoot() + getFileSeparator() },
		{ "ada://",	getADARoot() + getFileSeparator() },
		{ "bd://", getDiscRoot() + getFileSeparator() },
		{ "buda://", getBUDARoot() + getFileSeparator() }
	};
	
	/**
	 * Shared by all callers. The value comes from setXletContext or is filled lazily by
	 * getPlatformPath.
	 */
	private static String applicationId = null;
	private static String organizationId = null;

	
	/******************************************************************************
	 *                             Public Methods                        
	 ******************************************************************************/

	/**
	 * Determine if the implementation generates hold and release RC events.
	 * 
	 * <p>System property bluray.rccapability.holdandrelease<br>
	 * Only checked if the implementation generates KeyReleased events.
	 *
	 * @return true if the property is YES
	 */
	public static boolean generatesHoldAndRelease() {
		String prop = null;
		try {
			// The hold-and-release property is only consulted when key release is reported as YES;
			// otherwise the result is false regardless of its value.
			if (generatesKeyRelease()) {
				prop = System.getProperty("bluray.rccapability.holdandrelease");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return "YES".equals(prop);
	}

	/**
	 * Determine if the implementation generates KeyReleased RC events.
	 * 
	 * <p>System property bluray.rccapability.release<br>
	 *
	 * @return true if the property is YES
	 */
	public static boolean generatesKeyRelease() {
		String prop = null;
		try {
			prop = System.getProperty("bluray.rccapability.release");
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return "YES".equals(prop);
	}
	
	/**
	 * Determine if the implementation repeats KeyPressed RC events upon hold.
	 * 
	 * <p>System property bluray.rccapability.repeatonhold<br>
	 *
	 * @return true if the property is YES
	 */
	public static boolean generatesRepeatOnHold() {
		String prop = null;
		try {
			prop = System.getProperty("bluray.rccapability.repeatonhold");
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return "YES".equals(prop);
	}

	/**
	 * Get ADA total space in bytes.
	 *
	 * @return the total space of the persistent data area, or 0
	 */
	public static long getADACapacity () {
		long result = 0;
		try {
			StorageManager SM = StorageManager.getInstance();
			if (SM != null) {
				DataAreaInfo info = SM.getPersistentDataAreaInfo();
				// A null DataAreaInfo or any other failure is caught, and 0 is returned.
				result = info.getTotalSpace();
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}
	
	/** 
	 * Get ADA directory for the given disk ID and application ID.
	 *
	 * @return the directory path with trailing separator, or an empty string
	 */
	public static String getADADirectory (String ldid, String appid) {
		String result = "";
		try {
			String rootpath = getADARoot();
			String sep = getFileSeparator();

			// construct path
			if (sep != null) {
				// If root is "/p", the separator is "/", ldid is "12" and appid is "34", the
				// result is "/p/12/34/".
				StringBuffer buffer = new StringBuffer().append(rootpath);
				buffer.append(sep).append(ldid); // disk ID
				buffer.append(sep).append(appid); // application ID
				buffer.append(sep);
				result = buffer.toString();
			} else {
				Debug.log("PlayerInfo", Debug.ERROR, "No file separator returned.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Get ADA free space in bytes.
	 *
	 * @return the free space of the persistent data area, or 0
	 */
	public static long getADAFreeSpace () {
		long result = 0;
		try {
			StorageManager SM = StorageManager.getInstance();
			if (SM != null) {
				DataAreaInfo info = SM.getPersistentDataAreaInfo();
				result = info.getFreeSpace();
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}

	/** 
	 * Get platform ADA root.
	 *
	 * @return the value of the dvb.persistent.root property
	 */
	public static String getADARoot () {
		String result = "";
		try {
			// System.getProperty returns null when the property is unset, so this can return null
			// despite the "" default.
			result = System.getProperty("dvb.persistent.root");
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Get BUDA total space in bytes.
	 *
	 * @return the total space of the binding unit data area, or 0
	 */
	public static long getBUDACapacity () {
		long result = 0;
		try {
			StorageManager SM = StorageManager.getInstance();
			if (SM != null) {
				DataAreaInfo info = SM.getBindingunitDataAreaInfo();
				result = info.getTotalSpace();
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * Get BUDA directory for the given organization ID and application ID.
	 *
	 * @return the directory path with trailing separator, or an empty string
	 */
	public static String getBUDADirectory (String orgid, String appid) {
		String result = "";
		try {
			String rootpath = getBUDARoot();
			String sep = getFileSeparator();

			// construct path
			if (sep != null) {
				StringBuffer buffer = new StringBuffer().append(rootpath);
				buffer.append(sep).append(orgid); // organization ID
				buffer.append(sep).append(appid); // application id
				buffer.append(sep);
				result = buffer.toString();
			} else {
				Debug.log("PlayerInfo", Debug.ERROR, "No file separator returned.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Get BUDA free space in bytes.
	 *
	 * @return the free space of the binding unit data area, or 0
	 */
	public static long getBUDAFreeSpace () {
		long result = 0;
		try {
			StorageManager SM = StorageManager.getInstance();
			if (SM != null) {
				DataAreaInfo info = SM.getBindingunitDataAreaInfo();
				result = info.getFreeSpace();
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}

	/** 
	 * Get platform BUDA root.
	 *
	 * @return the value of the bluray.bindingunit.root property
	 */
	public static String getBUDARoot () {
		String result = "";
		try {
			result = System.getProperty("bluray.bindingunit.root");
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * Get the current disc ID.
	 *
	 * @return 
	 * The current disc ID, "0" if the disc ID is empty or null,
	 * or null if there is no disc manager or current disc.
	 */
	public static String getDiscID () {
		String result = null;
		try {
			DiscManager DM = DiscManager.getDiscManager();
			if (DM != null) {
				Disc disc = DM.getCurrentDisc();
				if (disc != null)  {
					result = disc.getId();
					// An empty or null ID is replaced by "0" so that {disc} paths can still be
					// built.
					if ((result == null) || (result.length() == 0)) {
						Debug.log("PlayerInfo", Debug.WARNING, "Empty or null Disc ID returned.  Using '0'.");
						result = "0";
					}
				} else {
					Debug.log("PlayerInfo", Debug.ERROR, "Failed to acquire current Disc from DiscManager.");
				}
			} else {
				Debug.log("PlayerInfo", Debug.ERROR, "Failed to acquire DiscManager.");				
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}
	
	/** 
	 * Get platform disc root.
	 *
	 * @return the value of the bluray.vfs.root property
	 */
	public static String getDiscRoot () {
		String result = "";
		try {
			result = System.getProperty("bluray.vfs.root");
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}

	/** 
	 * Get system file separator.
	 * 
	 * @return
	 * The file.separator property or null.
	 */
	public static String getFileSeparator () {
		String result = null;
		try {
			result = System.getProperty("file.separator");
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * Get the system local storage support level.
	 * 
	 * <p>System property bluray.localstorage.level<br>
	 * 
	 * @return 
	 * local storage level or -1
	 */
	public static int getLocalStorageLevel () {
		int result = -1;
		try {
			String prop = System.getProperty("bluray.localstorage.level");
			if (prop != null) {
				// A non-numeric value throws NumberFormatException, which is caught and leaves -1.
				result = Integer.parseInt(prop);
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * Get system maximum interactive audio channels.
	 * 
	 * <p>System property bluray.audiomixing.channels<br>
	 * 
	 * @return 
	 * maximum number of channels or -1
	 */
	public static int getMaxInteractiveAudioChannels () {
		int result = -1;
		try {
			String prop = System.getProperty("bluray.audiomixing.channels");
			if (prop != null) {
				result = Integer.parseInt(prop);
			} else {
				Debug.log("PlayerInfo", Debug.ERROR, "Platform does not define maximum audio channels property.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Convert a content path into a platform path.
	 * The file path uses appropriate separators.
	 * 
	 * <p><b>Supported Substitutions</b><ul>
	 * <li>&#123;app&#125; Application ID
	 * <li>&#123;disc&#125; Disk ID
	 * <li>&#123;org&#125; Organization ID
	 * </ul><br>
	 *
	 * @return
	 * A file path, or null.
	 */
	public static String getPlatformPath (String path) {
		String result = null;
		try {
			if (path != null) {
				// initialize
				StringBuffer buffer = new StringBuffer(path.length() << 1);
				StringBuffer subs = new StringBuffer(7); // {xxxx}
				boolean slashSep = true;
				int i = 0;

				// apply mappings in order; only apply 1 match
				for (int index = 0 ; index < pathMappings.length ; index++ ) {
					// Only the first matching entry applies, so mapping order decides the result.
					// "/" is checked before the scheme prefixes, but none of them start with '/'.
					if (path.startsWith(pathMappings[index][0])) {
						buffer.append(pathMappings[index][1]);
						i = pathMappings[index][0].length();
						slashSep = (index == 1); // "ada://"
						break;
					}
				}

				// get the required separator
				char separator = (slashSep) ? '/' : getFileSeparator().charAt(0);

				// default root or nothing
				if (i == 0) {
					// An i of 0 means no prefix matched, so the whole path is taken as relative to
					// the disc root. For example, "BDMV/a" becomes disc root + '/' + "BDMV/a".
					buffer.append(getDiscRoot()).append(separator);
				}

				// map substitution variables and '/'
				char[] chars = path.toCharArray();
				for (; i < chars.length; i++) {
					switch (chars[i]) {
					case '{':
						subs.setLength(0);
						// acquire substitution token
						try {
							// Copies from '{' up to, but not including, '}', and leaves i on the
							// '}'. If the closing brace is missing, reading past the array end
							// throws IndexOutOfBoundsException.
							do {
								subs.append(chars[i++]);
							} while (chars[i] != '}');
							// The loop stops before the closing brace, so it is added here to
							// complete the token, such as "{app}".
							subs.append('}');
						} catch (IndexOutOfBoundsException e) { // '{' without a closing '}'
							throw new IllegalArgumentException("Invalid path: " + path);
						}
						// map value
						String token = subs.toString();
						if ("{app}".equals(token)) {
							// If setXletContext has not supplied the ID, it is fetched once from
							// the running xlet and then cached in the static field for later
							// calls.
							if (applicationId == null && BDJXlet.instance != null) {
								applicationId = BDJXlet.instance.getApplicationID();
							}
							if (applicationId != null) {
								buffer.append(applicationId);
							} else {
								throw new IllegalStateException("Application ID unknown.");
							}
						} else if ("{disc}".equals(token)) {
							// The disc ID is not cached; it is read again for every {disc} token,
							// so a disc change is picked up.
							String discID = getDiscID();
							if (discID != null) {
								buffer.append(discID);
							} else {
								throw new IllegalStateException("Disc ID unknown.");
							}
						} else if ("{org}".equals(token)) {
							if (organizationId == null && BDJXlet.instance != null) {
								organizationId = BDJXlet.instance.getOrganizationID();
							}
							if (organizationId != null) {
								buffer.append(organizationId);
							} else {
								throw new IllegalStateException("Organization ID unknown.");
							}
						} else 
							throw new IllegalArgumentException("Unrecognized path substitution variable: " + token);
						// i still points at '}', so the for loop's increment moves past it.
						break;
					case '/':
						buffer.append(separator);
						break;
					default:
						buffer.append(chars[i]);
					}
				}

				// output
				result = buffer.toString();
			} else {
				Debug.log("PlayerInfo", Debug.ERROR, "No path specified");						
			}
		} catch (Throwable e) {
			Debug.printStackTrace(e);
		}	
		return result;
	}

	/**
	 * Convert a content path into a platform URL.
	 * Non-http paths are mapped to file scheme URLs.
	 *
	 * @return
	 * A URL, or null.
	 */
	public static URL getPlatformURL (String urlPath) {
		URL result = null;
		try {
			if (urlPath != null) {

				// http and https URLs, including jar over http or https, pass through unchanged.
				// Every other form is mapped through getPlatformPath into a file URL.
				if ((!urlPath.startsWith("http://")) && (!urlPath.startsWith("https://")) && (!urlPath.startsWith("jar:http://")) && (!urlPath.startsWith("jar:https://"))) {
					// acquire (and preserve) any jar entry path
					String urlJarPath = "";
					if (urlPath.startsWith("jar:")) {
						int index = urlPath.indexOf('!');
						// The jar entry part is kept from '!' onward, including the '!'. For
						// example, "jar:/BDMV/JAR/x.jar!/a.class" becomes "jar:file:" + mapped
						// "/BDMV/JAR/x.jar" + "!/a.class".
						if (index >= 0) {
							// jar entry path
							urlJarPath = urlPath.substring(index);
						} else {
							// Without '!', everything after "jar:" is treated as the file path.
							index = urlPath.length();
						}

						// file path
						urlPath = getPlatformPath(urlPath.substring("jar:".length(), index));
						urlPath = (urlPath == null) ? null : "jar:" + "file:" + urlPath + urlJarPath;
					} else {
						urlPath = getPlatformPath(urlPath);
						urlPath = (urlPath == null) ? null : "file:" + urlPath;
					}
				}

				// output; a path that getPlatformPath could not map gives null
				if (urlPath != null) {
					result = new URL(urlPath);
				}
			} else {
				Debug.log("PlayerInfo", Debug.ERROR, "No path specified.");
			}
		} catch (MalformedURLException e) {
			Debug.log("PlayerInfo", Debug.ERROR, "Malformed URL: " + Debug.quote(urlPath));
			Debug.printStackTrace(e);
		} catch (Throwable e) {
			Debug.printStackTrace(e);
		}		
		return result;
	}	

	/**
	 * Determine if the implementation is Profile 1.1 compatible.
	 * 
	 * <p>Both of the following properties must be present with a value greater than zero.
     * <ul>
     * <li>bluray.p1.version.major
     * <li>bluray.p1.version.minor
	 * </ul><br>
	 *
	 * @return true if both version values are greater than zero
	 */
	public static boolean isProfile1_1Compatible() {
		boolean result = false;
		int major = 0;
		int minor = 0;
		try {
			// major version
			String sval = System.getProperty("bluray.p1.version.major");
			// Integer.parseInt(null) throws NumberFormatException, so a missing property leaves
			// the values at 0 and the result false. If only minor is missing, major may be set
			// while minor stays 0.
			major = Integer.parseInt(sval);

			// minor version
			sval = System.getProperty("bluray.p1.version.minor");
			minor = Integer.parseInt(sval);
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}

		// Both parts must be at least 1, so version 1.0 is not counted as compatible.
		if ((major > 0) && (minor > 0)) {
			result = true;
		}
		return result;
	}	
	
	/**
	 * Determine if the implementation is Profile 2 compatible.
	 * 
	 * <p>System property bluray.profile.2<br>
	 *
	 * @return true if the property is YES
	 */
	public static boolean isProfile2Compatible () {
		String prop = null;
		try {
			prop = System.getProperty("bluray.profile.2");
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return "YES".equals(prop);
	}	

	/**
	 * Determine if the implementation is Profile 5 compatible.
	 * 
	 * <p>System property bluray.profile.5<br>
	 *
	 * @return true if the property is YES
	 */
	public static boolean isProfile5Compatible () {
		String prop = null;
		try {
			prop = System.getProperty("bluray.profile.5");
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return "YES".equals(prop);
	}

	/**
	 * Set the application and organization IDs from the Xlet context.
	 * These are used by the {app} and {org} path variables.
	 * 
	 * @param context
	 */
	public static void setXletContext (XletContext context) {
		try {
			if (context != null) {
				// If the dvb.app.id property is null, toString throws before either field is
				// assigned, and both IDs keep their previous values.
				applicationId  =  context.getXletProperty("dvb.app.id").toString();
				organizationId =  context.getXletProperty("dvb.org.id").toString();
			}
		} catch (Throwable e) {
			Debug.printStackTrace(e);
		}
	}

	/**
	 * Determine if the implementation supports the extended event manager.
	 * 
	 * <p>System property bluray.event.extension<br>
	 *
	 * @return true if the property is YES
	 */
	public static boolean supportsEventExtension () {
		boolean result = false;
		try {
			String prop = System.getProperty("bluray.event.extension");
			if (prop != null) {
				// The comparison is case-sensitive, so only the exact value "YES" enables the
				// extension.
				result = prop.equals("YES");
			} else {
				Debug.log("PlayerInfo", Debug.ERROR, "Platform does not support extended events.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return result;
	}
}
