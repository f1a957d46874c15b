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
	                	// Looks up the static log(String, String).
	                	DVBTestLogger.logMethod = clazz.getMethod( "log", String.class, String.class );

	                }
        		}
        		
        		//Just catch and ignore all.
        		catch(Throwable x){}
                
            }

        	// Each call has its own argument array, so concurrent calls do not mix.
        	if(DVBTestLogger.logMethod != null){
	        	DVBTestLogger.logMethod.invoke( null, new Object[] { id, message } );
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
}
