package com.mx.weldavan.debug;

import java.lang.reflect.Method;

/**
 * <code>DVBTestLogger</code> is counterpart class to <code>Debug</code> that
 * logs output to DVBTest, falling back to System.out when DVBTest is not
 * available.
 */
public class DVBTestLogger {

    /**
     * Indicates if initialized.
     */
    private static boolean initialized = false;
    
    /**
     * The static logger.
     */
    private static Method logMethod = null;
    
    /**
     * the local arguments variables.
     */
    private static Object[] logArguments = null;
    
    /**
     * Looks up the DVBTest log method on first use, if available, and logs
     * the message.
     * 
     * @param id the id
     * @param message the message
     */
    public static void log(String id, String message) {

        // Every failure, including one in the fallback, is swallowed so logging never throws to
        // the caller.
        try {

        	if ( !DVBTestLogger.initialized ) {

        		try {
	
	                // Set first so the lookup is tried only once, even when it fails.
	                DVBTestLogger.initialized = true;
	                Class clazz = null;
	                
	                String className = "org.dvb.test.DVBTest";
	
	                if( (clazz = Class.forName( className )) != null ) {
	                	// Looks up the static log(String, String). stringClass caches the String
	                	// class after first use.
	                	DVBTestLogger.logMethod = clazz.getMethod( "log", (stringClass==null?(stringClass=classForName("java.lang.String")):stringClass), (stringClass==null?(stringClass=classForName("java.lang.String")):stringClass) );
	                	DVBTestLogger.logArguments = new Object[2];

	                }
        		}
        		
        		//Just catch and ignore all.
        		catch(Throwable x){}
                
            }

        	// The same argument array is reused on every call.
        	if(DVBTestLogger.logMethod != null){
	        	DVBTestLogger.logArguments[0] = id;
	        	DVBTestLogger.logArguments[1] = message;
	        	DVBTestLogger.logMethod.invoke( null, DVBTestLogger.logArguments);
        	}
        	else{
        		System.out.print(id);
        		System.out.print(", "); 
        		System.out.println(message); 
        	}
        }

        //Just catch and ignore all.
        catch(Throwable x){}
        
    }

    private static Class stringClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
