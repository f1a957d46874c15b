package com.mx.weldavan.bluray.xlet;

import com.mx.weldavan.debug.Debug;
import com.mx.weldavan.util.GxfcThread;

import java.awt.Container;

import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

/**
 * <code>BDJXlet</code> is an abstract class for creating a blu-ray bdj
 * application.
 * 
 * An <code>BDJXlet</code> instance to implement <code>javax.tv.xlet.Xlet</code>
 * interface methods <code>initXlet(XletContext)</code>, <code>startXlet()</code>,
 * <code>pauseXlet()</code>, and <code>destroyXlet(boolean)</code>.
 * 
 * Implement <code>BDJXlet</code> methods <code>onXletInit(XletContext)</code>,
 * <code>onXletStart(boolean)</code>, <code>onXletPause()</code>,
 * <code>onXletDestroy(boolean)</code>, <code>onThreadInit()</code>,
 * <code>onThreadLoop()</code>, and <code>onThreadDestroy()</code>. Code your
 * methods to perform specific actions per <code>Xlet</code> life cycle event
 * called.
 */
public abstract class BDJXlet extends Container implements Runnable, Xlet {

    /**
     * Constant to indicate the playback of the current title.
     */
    public static final int CURRENT_TITLE = -1;
    /**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	
    /**
     * Set in initXlet and cleared in destroyXlet.
     */
    public static BDJXlet instance = null;

    /**
     * The context.
     */
    private XletContext        context;

    /**
     * Indicates if xlet was started.
     */
    private boolean           started;

    /**
     * Indicates if xlet is being destroyed.
     */
    private boolean           destroying;

    /**
     * Indicates if xlet has been destroyed.
     */
    private boolean           destroyed;

    /**
     * The main thread.
     */
    private Thread            mainThread;

    /**
     * The main thread name.
     */
    private String            threadName = "Main";

    /**
     * Indicates if stop() has been called.
     */
    private volatile boolean  stopRequested;

    /**
     * The main thread sleep interval in milliseconds. Defaults to 1000 milliseconds;
     * a negative value disables sleeping.
     */
    private volatile int      sleepInterval = 1000;

    /**
     * Access lock.
     */
    private Object            lock          = new Object();

    /**
     * The title number that is to be started when the main thread exits.
     */
    private int               pendingTitle  = Integer.MIN_VALUE;

    /**
     * Force a restart of the title.
     */
    private boolean           pendingRestart;

    /*
     * Set the Xlet's context.
     */
    public void initXlet( XletContext context ) throws XletStateChangeException {
		// Any failure while setting up debugging is swallowed so it cannot abort init. A missing
		// app or org id property makes toString throw, which skips the Debug setup.
		try{
				
			{
				String [] args = null;
				String appId = null;
				String orgId = null;

				if( context != null ){
					args = (String [])context.getXletProperty( "javax.tv.xlet.args" );
					appId = context.getXletProperty( "dvb.app.id" ).toString();
					orgId = context.getXletProperty( "dvb.org.id" ).toString();
					
				}
				
				
				Debug.setDebug( appId, orgId, args );
				
				Debug.start(this);
	        }
	    }
		catch( Throwable x ){}

        // State is reset on every init, and onXletInit runs last so it sees the new context.
        BDJXlet.instance = this;
        this.context = context;
        this.started = false;
        this.destroying = false;
        this.destroyed = false;
        this.stopRequested = false;
        this.onXletInit( context );
    }

    /*
     * Create and start a program's main thread. After this method is called, the
     * Xlet state is changed to the Active state.
     */
    public void startXlet() throws XletStateChangeException {
        // Passing the previous started value lets the subclass tell a first start from a later
        // one.
        this.onXletStart( this.started );
        this.started = true;
        // A new main thread is created unless the one from an earlier start still runs, as on a
        // resume after pauseXlet.
        if( this.mainThread == null || !this.mainThread.isAlive() ) {
            Debug.log( "BDJXlet", Debug.INFO, "Creating and starting main thread." );
            this.mainThread = new GxfcThread( this, this.threadName );
            this.mainThread.start();
        }
    }

    /*
     * Pause and resume resource usage.
     */
    public void pauseXlet() {
        this.onXletPause();
    }

    /*
     * Release all resources and be prepared to be garbage-collected.
     */
    public void destroyXlet( boolean unconditional ) throws XletStateChangeException {

        if( !this.destroyed ) {
            // onXletDestroy runs before destroying is set, so isDestroying() is still false inside
            // it.
            this.onXletDestroy( unconditional );
            this.destroying = true;

            if( this.mainThread != null && this.mainThread.isAlive() ) {
            	Debug.log( "BDJXlet", Debug.INFO, "Interrupting thread." );
            	// Interrupting breaks the main thread out of its sleep so it reaches its finally
            	// block promptly.
            	this.mainThread.interrupt();

            }

            // wait until the main thread, when one was started, has finished its cleanup
            if( this.mainThread != null ) synchronized( this.lock ) {

                // Waits until the finally block in run() clears destroying, or has already ended
                // the thread without seeing it set. An interrupt of this wait is ignored and the
                // wait goes on.
                while( this.destroying && !this.destroyed ) {
                    try {
                        this.lock.wait();
                    } catch( InterruptedException x ) {

                    }
                }
            }
        }
        // Cleared even when the xlet was already destroyed.
        BDJXlet.instance = null;
        System.gc();
    }

    /*
     * This method provides the thread initialization, looping, and termination.
     * Once stopRequested is set to true by the stop() method, the looping stops
     * and onThreadDestroy() is executed. After cleanup, either a waiting
     * destroyXlet() call is released or the xlet notifies its own destruction.
     */
    public void run() {
        String msg = "";

        try {

            this.onThreadInit();

            // stop() is only seen between iterations, so the exit can lag by one onThreadLoop call
            // plus one sleep.
            while( !this.stopRequested ) {
                this.onThreadLoop();

                // A negative interval skips sleeping; zero still calls sleep(0).
                if( this.sleepInterval >= 0 ) {
                    Thread.sleep( this.sleepInterval );
                }

            }

            msg = "Received signal to stop thread.";
            Debug.log( "BDJXlet", Debug.INFO, msg );

        } catch( InterruptedException x ) {

            //if isDestroying() is false, log a fatal message.
            if( !this.isDestroying() ) {
	  
	            msg = "Main thread interrupted, and !isDestroying().";
	            Debug.log( "BDJXlet", Debug.ERROR, msg );
	            Debug.printStackTrace( x );
            }
            //if isDestroying() is true, log an info message.
            else {
            	
	            msg = "Main thread interrupted due to destroyXlet() call.";
	            Debug.log( "BDJXlet", Debug.TRACE, msg );
            }

        } catch( Exception x ) {

            msg = "Caught exception.  Terminating main thread.";
            Debug.log( "BDJXlet", Debug.ERROR, msg );
            Debug.printStackTrace( x );

        }

        finally {

        	// Runs on every exit path, whether normal, interrupted or failed.
        	this.onThreadDestroy();
        	
            Debug.printThreads();
        	Debug.stop( this );
        	
            // Set before taking the lock so a later destroyXlet skips the wait.
            this.destroyed = true;

            synchronized( this.lock ) {

                // If destroyXlet is waiting, it is released and finishes the teardown. Otherwise
                // the thread ended on its own and the xlet destroys itself.
                if( this.destroying ) {
                    this.destroying = false;
                    this.lock.notifyAll();
                } else {

                    /*
                     * Start the pending title before exiting.
                     */
                    if( this.pendingTitle != Integer.MIN_VALUE ) {
                        // Integer.MIN_VALUE marks no pending title, which keeps it apart from
                        // CURRENT_TITLE.
                        this.startTitle( this.pendingTitle, this.pendingRestart );
                    }

                    this.context.notifyDestroyed();
                    System.gc();
                }
            }
            
        }
    }

    /*
     * Sets the stopRequested flag to true. This forces the main thread to exit the
     * loop and terminate.
     */
    public void stop() {

        // Has no effect unless the main thread is running.
        if( this.mainThread != null && this.mainThread.isAlive() ) {

        	Debug.log( "BDJXlet", Debug.INFO, "Sending signal to stop main thread." );
            this.stopRequested = true;

        }
    }

    /**
     * Start the provided title number.
     * 
     * @param titleNum the title number.
     */
    public void changeToTitle( int titleNum ) {
        // Starts the title at once, without stopping the main thread.
        this.startTitle( titleNum, false );
    }

    /*
     * Stops the main thread and starts the provided title number, with optional
     * restart, once the main thread has exited.
     */
    public void exitToTitle( int titleNum, boolean restart ) {

        // Stored before stop() so the finally block of the main thread finds them when the thread
        // exits.
        this.pendingTitle = titleNum;
        this.pendingRestart = restart;
        this.stop();

    }

    /**
     * Get the application ID.
     * 
     * @return the application ID.
     */
    public String getApplicationID() {
        String rtn = null;
        Object prop = null;

        // A missing property yields null.
        if( (prop = this.getContext().getXletProperty( "dvb.app.id" )) != null ) {
            rtn = prop.toString();
        }

        return rtn;
    }

    /**
     * Get the context.
     * 
     * @return the context.
     */
    public XletContext getContext() {
        return this.context;
    }

    /**
     * Get the organization ID.
     * 
     * @return the organization ID.
     */
    public String getOrganizationID() {
        String rtn = null;
        Object prop = null;

        if( (prop = this.getContext().getXletProperty( "dvb.org.id" )) != null )
            rtn = prop.toString();

        return rtn;
    }

    /**
     * Check if the xlet is being destroyed.
     * 
     * @return true if being destroyed.
     */
    public boolean isDestroying() {
        return this.destroying;
    }

    /**
     * Checks <code>Xlet</code> arguments for ones that start with the specified
     * parameter and are longer than it, and returns the text that follows the
     * parameter in the last such argument.
     * 
     * For example, with the argument <code>"year_id=13"</code>, calling
     * <code>processParameter( context, "year_id=" )</code> returns <code>"13"</code>.
     * 
     * @param context the context.
     * @param param the parameter.
     * @return the text after the parameter, or null if none was found.
     */
    public String processParameter( XletContext context, String param ) {

        String rtn = null;
        int x;

        if( context != null ) {
            try {

                String[] args = (String[])context.getXletProperty( "javax.tv.xlet.args" );

                // Every argument is checked, so the last match wins. An argument equal to the
                // parameter is skipped. A null argument list throws here, is logged, and null is
                // returned.
                for( x = 0; x < args.length; x++ ) {

                    if( args[x].startsWith( param ) ) {

                        if( args[x].length() > param.length() ) {
                            rtn = args[x].substring( param.length() );
                        }
                    }
                }

            } catch( Exception x2 ) {
                Debug.log( "BDJXlet", Debug.ERROR, "Error processing xlet parameters." );
                Debug.printStackTrace( x2 );
            }
        }

        return rtn;
    }

    /**
     * Get the sleepInterval.
     * 
     * @return the sleepInterval The sleepInterval.
     */
    protected int getSleepInterval() {
        return this.sleepInterval;
    }

    /**
     * Get the threadName.
     * 
     * @return the threadName The threadName.
     */
    protected String getThreadName() {
        return this.threadName;
    }

    /**
     * Set the sleepInterval.
     * 
     * @param sleepInterval the sleepInterval to set
     */
    protected void setSleepInterval( int sleepInterval ) {
        this.sleepInterval = sleepInterval;
    }

    /**
     * Set the threadName.
     * 
     * @param threadName the threadName to set
     */
    protected void setThreadName( String threadName ) {
        this.threadName = threadName;

        try {

            // A running thread is renamed at once; otherwise the name applies when startXlet
            // creates the thread. Any failure to rename is ignored.
            if( this.mainThread != null && this.mainThread.isAlive() ) {
                this.mainThread.setName( threadName );
            }

        } catch( Throwable x ) {}
    }

    /**
     * Executed at the end of initXlet().
     * 
     * @param context The context of the <code>Xlet</code> instance.
     */
    protected abstract void onXletInit( XletContext context ) throws XletStateChangeException;

    /**
     * Executed at the beginning of startXlet(), before the main thread is created.
     * 
     * @param wasStarted true if was started.
     */
    protected abstract void onXletStart( boolean wasStarted ) throws XletStateChangeException;

    /**
     * Executed from pauseXlet().
     */
    protected abstract void onXletPause();

    /**
     * Executed from destroyXlet() right BEFORE Xlet is destroyed.
     * 
     * @param unconditional true forces termination.
     */
    protected abstract void onXletDestroy( boolean unconditional ) throws XletStateChangeException;

    /**
     * Code to be executed once, before the beginning of the main thread loop.
     */
    protected abstract void onThreadInit();

    /**
     * Code to be executed from main thread after its loop has ended. This code is
     * executed just once.
     */
    protected abstract void onThreadDestroy();

    /**
     * Code to be executed from within the main thread loop and each loop
     * iteration.
     */
    protected abstract void onThreadLoop() throws InterruptedException;

    /**
     * Start the title.
     * 
     * @param title the title number, or CURRENT_TITLE for the current title.
     * @param restart whether to restart the title.
     */
    private void startTitle( int title, boolean restart ) {

        ServiceContext serviceContext = null;
        ServiceContextFactory serviceContextFactory = ServiceContextFactory.getInstance();

        try {

            Title rootTitle = null;
            // The title context comes from this xlet's own context. With CURRENT_TITLE, the
            // service that context already presents is the one started.
            TitleContext rootTitleContext = (TitleContext)serviceContextFactory.getServiceContext( this.context );

            if( title != BDJXlet.CURRENT_TITLE ) {

                BDLocator btvLocator = new BDLocator( null, title, BDLocator.NOTLOCATED );
                SIManager siMgr = SIManager.createInstance();
                rootTitle = (Title)siMgr.getService( btvLocator );
            } else {

                /*
                 * Reuse the existing startup service.
                 */
                serviceContext = rootTitleContext;
                rootTitle = (Title)serviceContext.getService();

            }

            // An unknown title starts nothing, and any exception is swallowed.
            if( rootTitle != null ) {
                rootTitleContext.start( rootTitle, restart );
            }

        } catch( Exception x ) {}
    }

}
