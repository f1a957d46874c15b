package com.mx.cyridor.GrinXML;

import com.hdcookbook.grin.Director;
import com.hdcookbook.grin.util.AssetFinder;
import com.mx.garleno.ui.TextAnimation;
import com.mx.veltemex.event.EventManager;
import com.mx.veltemex.xplayer.XPlayerCommand;
import com.mx.veltemex.xshow.XShowManager;
import com.mx.weldavan.bluray.ui.GUI;
import com.mx.weldavan.bluray.xlet.BDJXlet;
import com.mx.weldavan.debug.Debug;
import com.mx.weldavan.debug.DebugListener;
import com.mx.weldavan.util.EventQueue;
import com.mx.weldavan.util.EventTrigger;
import com.mx.weldavan.util.EventTriggerMap;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventObject;

import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.havi.ui.HScene;

/**
 * Xlet that puts itself in a full-screen HScene, runs GRIN shows through XShowManager and queues
 * key presses for EventTriggerMap triggers. Setup runs on the base class thread in onThreadInit,
 * and teardown in onThreadDestroy.
 */
public class GenericXlet extends BDJXlet implements DebugListener,
		UserEventListener {

	/* -----------------------------------------------------------/
	;								Xlet Context
	;   -----------------------------------------------------------*/

	/* used to get application's configuration
	 * (eg. parameters, application id, file system root) */
	public static XletContext context = null;

	/* -----------------------------------------------------------/
	;								GRIN Constants
	;   -----------------------------------------------------------*/
	/**
	 * An array of scene/director pairs to load.
	 **/
	public static final String[] GRIN_SHOWIDS = { "LoaderShow" }; // Update GRIN_SHOW_MAIN if you change the order here.
	/**
	 * The id of the 'main show' in GRIN_SHOWIDS.
	 **/
	public static final String GRIN_SHOW_MAIN = GRIN_SHOWIDS[0];
	/**
	 * The show segment to start when starting the show id
	 * at the corresponding index in GRIN_SHOWIDS.
	 **/
	public static String[] grin_segment_initialsegment = { "sg.preload" }; 
	/**
	 * The GRIN files to load, one per show id in GRIN_SHOWIDS.
	 **/
	private static String[] grin_files = {"loader.grn" };
	/**
	 * The director types to load from GRIN files. A director type must be a
	 * name that's looked up by class loader.
	 **/
	private static final String[] GRIN_DIRECTOR_TYPES = { Director.class.getName() };
	/**
	 * GRIN show frame rate passed to the show manager.
	 **/
	private static int grin_framerate = 24024;
	/**
	 * File search paths needed to looks for file names in GRIN scripts.
	 * 'grin_filesearchpath_langs' lists the language directories added
	 * below the application's jar directory.
	 **/
	private static final String[] GRIN_JARSEARCHPATHS = new String[0];	
	/**
	 * Stays null until setFileSearchPaths fills it.
	 */
	private static String[] grin_filesearchpaths = null; // Updated after defaults are applied
	/**
	 * Repeated entries produce one directory, because setFileSearchPaths skips paths already
	 * listed.
	 */
	private static String[] grin_filesearchpath_langs = { "ENG", "ENG" };
	/**
	 * An array of image map resource names to load.
	 **/
	private static String[] grin_imagemaps = { "images.map" };
	private static final int GPR_DEBUG_DISABLE = 4000;

	/* -----------------------------------------------------------/
	;								OSD Constants
	;   -----------------------------------------------------------*/
	/** Debug trace category name */
	private final static String DEBUG_TAG = "GenericXlet";
	/** Height of the OSD debugger */
	private static final int DEBUG_WINDOW_HEIGHT = 320;
	/** Width of the OSD debugger */
	private static final int DEBUG_WINDOW_WIDTH = 960;
	/** Point size of the OSD debugger font */
	private static final int DEBUG_WINDOW_FONTSIZE = 12;
	/** Flag indiciating when the OSD debug window is visible */
	private static boolean osdVisible = false;
	/**
	 * Virtual key code to toggle on screen debugger.
	 **/
	private static final int ONSCREEN_DEBUGGER_VK = 0x30;

	/* -----------------------------------------------------------/
	;								Parameter Constants
	;   -----------------------------------------------------------*/
	private static final String GRINFILE_PARAM  = "-SHOWFILE:";
	private static final String FRAMERATE_PARAM = "-FPS:";
	private static final String INITSEG_PARAM   = "-SEGMENT:";
	private static final String LANG_PARAM      = "-LANG:";	
	private static final String ONSCREEN_DEBUG_PARAM = "-OSD:";

	/* -------------------------------------------------------/
	;									Serialization ID
	;   -------------------------------------------------------*/
	private static final long serialVersionUID = 7578101212129523834L;

	/* -------------------------------------------------------/
	;									Private Members
	;   -------------------------------------------------------*/

	private HScene scene;
	private XShowManager showManager = null; 					/* manages a GRIN show (e.g. run on the BD-J Xlet event thread) */
	private EventTriggerMap trigmap = null;						/* watches for user input */
	private EventQueue eventq = null;							/* queue user events to be processed by event thread */

	/* optional on screen debugger */
	protected TextAnimation debugger = null;

	/* -----------------------------------------------------------/
	;							Constructors
	;    -----------------------------------------------------------*/

	public GenericXlet() {
		/* Set the Xlet thread name */
		setThreadName(DEBUG_TAG);
	}

	/* -----------------------------------------------------------/
	;						Initialization Methods
	;    -----------------------------------------------------------*/

	/**
	 * Sets the thread sleep interval.
	 */
	protected void onXletInit(XletContext xletContext)
			throws XletStateChangeException {
		setSleepInterval(1000);
	}

	/* -----------------------------------------------------------/
	;						Initialization Methods
	;    -----------------------------------------------------------*/

	/**
	 * Monitored by BDJXlet base class. This method is called by the base
	 * class when the Xlet is started by the application manager.
	 * 
	 * @param unconditional
	 *            not used
	 */
	protected void onXletStart(boolean unconditional)
			throws XletStateChangeException {
	}

	/* -----------------------------------------------------------/
	;						onXletPause() Runtime Method
	;    -----------------------------------------------------------*/

	/**
	 * Monitored by BDJXlet base class. This method is called by the base class
	 * when the Xlet is paused by the application manager.
	 */
	protected void onXletPause() { }

	/* -----------------------------------------------------------/
	;						onXletDestroy() Public Method
	;    -----------------------------------------------------------*/

	/**
	 * Monitored by BDJXlet base class. This method is called by the base
	 * class when the Xlet is destroyed by the application manager.
	 * 
	 * @param unconditional
	 *            not used
	 */
	protected void onXletDestroy(boolean unconditional)
			throws XletStateChangeException {
	}

	/* -----------------------------------------------------------/
	;								Monitored By Base Class
	;    -----------------------------------------------------------*/

	/**
	 * Monitored by XShowManager thread. Called by base class when the thread is
	 * started. This method needs to set the first scene of your project.
	 */
	protected void onThreadInit() {
		// Order matters. The scene must exist before the show manager starts drawing into this
		// container. initEventQueue creates trigmap, which initUserEventTrigger needs. Listener
		// registration comes last so no key press arrives before eventq exists.
		try {
			/* Get the Xlet context for system configuration */
			context = getContext();			
			initScene();
			initShowManager();
			initDebugger();
			initEventQueue();
			initUserEventTrigger();
			initUserEventRepository();
		} catch (Exception x) {
			// Any exception stops the Xlet, and the remaining init steps are skipped.
			Debug.log(DEBUG_TAG, Debug.ERROR, "Application failed to start.");
			stop();
		}
	}

	/* -----------------------------------------------------------/
	;						Monitored By Base Class
	;    -----------------------------------------------------------*/

	/**
	 * Monitored by XShowManager thread. Called by base class while the thread
	 * is running. Subclasses can override this method to implement custom
	 * behavior.
	 */
	protected void onThreadLoop() throws InterruptedException
	{
		// No-op
	}

	/* -----------------------------------------------------------/
	;						Monitored By Base Class
	;    -----------------------------------------------------------*/

	/**
	 * Monitored by XShowManager thread. Called by base class when the thread is
	 * stopping. This method needs to dispose of resources created in
	 * onInitThread() (if any). This method needs to unset the first scene of
	 * your project.
	 */
	protected void onThreadDestroy() {
		// Release xlet members' resources
		EventManager.stop();
		// The listener is removed first so no event is queued while the queue is disposed. The
		// debugger leaves the show manager before the manager stops. The scene goes last because
		// this container is its child.
		destroyUserEventRepository();
		destroyEventQueue();
		destroyDebugger();
		destroyShowManager();
		shutdownExtensions(); 
		destroyScene();
	}

	/* -----------------------------------------------------------/
	;						Public Instance Methods
	;    -----------------------------------------------------------*/

	/* (non-Javadoc)
	 * @see com.mx.weldavan.debug.DebugListener#traceLog(java.lang.String, java.lang.String)
	 */
	public void traceLog(String tag, String msg) {
		// Errors are swallowed so a trace message can never throw back into the Debug caller.
		try {
			/* Display if Trace window exists */
			if(debugger != null) { 
				debugger.addText(tag + ", " + msg); 
			}
		} catch(Exception ex) {
		}
	}


	/* -----------------------------------------------------------/
	;							UserAction Event Support Methods
	;    -----------------------------------------------------------*/

	/* (non-Javadoc)
	 * @see org.dvb.event.UserEventListener#userEventReceived(org.dvb.event.UserEvent)
	 */
	public void userEventReceived(UserEvent event) {
		// Only key presses are queued. Events arriving before initEventQueue or after
		// destroyEventQueue are dropped.
		if((event.getType() == KeyEvent.KEY_PRESSED) 
				&& (eventq != null)) {
			eventq.addEvent(event);
		}
	}
	/* -----------------------------------------------------------/
	;								Private Instance Methods
	;    -----------------------------------------------------------*/

	/**
	 * dispose of OSD if necessary.
	 */
	private synchronized void destroyDebugger() {

		// debugger is cleared even if removal or destroy throws.
		try {
			if(debugger != null) {
				Debug.removeDebugListener(this);
				if(showManager != null) { showManager.removeAnimationClient(debugger); }
				debugger.destroy();
			}
		} catch(Exception ex) {
			Debug.printStackTrace(ex);
		}
		debugger = null;
	}

	/**
	 * Dispose of event queue if necessary.
	 */
	private synchronized void destroyEventQueue() {

		/* Dispose the event queue, then remove event triggers. NOTE:
		 * 1. All trigger managers should remove all event triggers
		 *    as necessary
		 * 2. All actions executed for event triggers must release
		 *	  its shared resources as necessary on "exit" or "stop"
		 *	  condition. 
		 **/
		if(eventq != null) {
			// The queue is disposed before its triggers are cleared.
			eventq.dispose();
			eventq = null;
		}
		if(trigmap != null) {
			trigmap.clearTriggers();
			trigmap = null;
		}
	}

	/**
	 * dispose of scene if necessary.
	 */
	private synchronized void destroyScene() {

		try {
			/* Remove all children of this container */
			this.removeAll();
			/* Remove all children of the scene and dispose it */
			if(scene != null) {
				scene.removeAll();
				scene.dispose();
				scene = null;
			}
		} catch(Exception ex) {
			Debug.printStackTrace(ex);
		}
	}

	/**
	 * Stop the show manager.
	 */
	private synchronized void destroyShowManager() {
		/* Release and dispose GRIN show */
		try {
			// showManager is released even when stop throws.
			if(showManager != null) {
				showManager.stop();
			}
		} catch(Exception ex) {
			Debug.printStackTrace(ex);
		}
		showManager = null;
	}

	/**
	 * Remove this Xlet as user event listener.
	 */
	private synchronized void destroyUserEventRepository() {
		try {
			// Runs even when registration never happened; any error is only logged.
			org.dvb.event.EventManager.getInstance().removeUserEventListener(this);
		} catch(Exception ex) {
			Debug.printStackTrace(ex); 
		}
	}


	/**
	 * Hook for an on screen debugger; nothing is set up here.
	 */
	private void initDebugger() {
	}

	/**
	 * Add this object as scene's root container and show scene.
	 */
	private void initScene() {
		/* Clean and/or create the instance of our scene */
		if (scene != null) { destroyScene(); }
		/* Create an xlet's scene */
		Dimension resolution = GUI.getScreenResolution();
		// The scene covers the full screen resolution. If creation fails, init still continues
		// without the scene.
		scene = GUI.createHScene(0, 0, resolution.width, resolution.height, null);
		if (scene != null)
		{
			this.setBounds(0, 0, resolution.width, resolution.height);
			scene.add(this);
			scene.show();
		}
		else {
			Debug.log(DEBUG_TAG, Debug.ERROR, "Unable to create scene.");
		}
	}

	/**
	 * Create application's GRIN show and register event mappers.
	 * NOTE: set imagemap names before calling start
	 */
	private void initShowManager() throws IOException {
		boolean result;
		/* Show manager initialization */
		showManager = XShowManager.getInstance();
		// Search paths must be final before initialize, which receives grin_filesearchpaths.
		setFileSearchPaths();
		showManager.initialize(GRIN_JARSEARCHPATHS, grin_filesearchpaths, new String[] { });
		/* Get existing image map names */ 
		ArrayList imagemaps = new ArrayList(grin_imagemaps.length);
		// Only image maps that AssetFinder can locate are kept. The static array is overwritten
		// with that subset, so names not found here are gone for later calls.
		for(int i = 0; i < grin_imagemaps.length; i++) {
			URL url = AssetFinder.tryURL(grin_imagemaps[i]); 
			if(url != null) { imagemaps.add(grin_imagemaps[i]); }
		}
		grin_imagemaps = (String[])imagemaps.toArray(new String[imagemaps.size()]);
		showManager.setImageMaps(grin_imagemaps);

		// The show manager must be started before any loadShow call below. grin_framerate is
		// passed through as is.
		showManager.start(0, grin_framerate, this, null);
		/* Load and start each show */
		for(int i = 0; i < grin_files.length; i++) {
			// Each show loads on its own. A false result or an IOException is logged and the loop
			// moves on to the next show id.
			try {
				result = showManager.loadShow( 
						// Show Id
						GRIN_SHOWIDS[i],
						// GRIN file
						grin_files[i],
						// GRIN director class
						GRIN_DIRECTOR_TYPES[i],
						// optional show param
						null);
				/* Start the GRIN Show */
				if (result) {
					showManager.startShow(GRIN_SHOWIDS[i], grin_segment_initialsegment[i]);
				} else {
					Debug.log(DEBUG_TAG, Debug.ERROR, "Failed to load show: " + GRIN_SHOWIDS[i] + "(" + grin_files[i] + ")");
				}
			} catch(IOException ex) {
				Debug.printStackTrace(ex);
			}    
		}
	}

	/**
	 * Create KeyEvent queue and add custom trigger.
	 */
	private void initEventQueue() {

		trigmap = new EventTriggerMap();
		if(trigmap != null) {
			eventq = new EventQueue(trigmap);
		}
	}

	/**
	 * Register this Xlet as listener for user events.
	 */
	private void initUserEventRepository() {
		UserEventRepository urepo = new UserEventRepository("Debugger");
		urepo.addKey(ONSCREEN_DEBUGGER_VK);
		org.dvb.event.EventManager.getInstance().addUserEventListener(this, urepo);
	}

	/**
	 * Add an event trigger for key press user events.
	 */
	private void initUserEventTrigger() {
		// Matches the same key presses that userEventReceived lets into the queue.
		EventTrigger evtrig = new EventTrigger(UserEvent.class) {

			/* (non-Javadoc)
			 * @see com.mx.weldavan.util.EventTrigger#isTrigger(java.util.EventObject)
			 */
			public boolean isTrigger(EventObject event) {
				boolean result = false;
				if(event instanceof UserEvent) {
					UserEvent uevent = (UserEvent)event;
					if(uevent.getType() == KeyEvent.KEY_PRESSED) {
						result = true;
					}
				}
				return result;
			}

			/* (non-Javadoc)
			 * @see com.mx.weldavan.util.EventTrigger#execute(java.util.EventObject)
			 */
			public boolean execute(EventObject event) {
				boolean removeTrigger = false;
				int vkey = 0;
				UserEvent uevent;
				if ((event != null) && (event instanceof UserEvent)) {
					uevent = (UserEvent)event;				
					vkey = uevent.getCode();
				}
				return removeTrigger;
			}
		};
		// Needs trigmap, so initEventQueue must run first.
		trigmap.addTrigger(evtrig);
	}

	/**
	 * Configure Xlet's file search paths.
	 * Enforce default behavior: use default file search path "bd://BDMV/JAR/0<appid>"
	 */
	private void setFileSearchPaths() {
		ArrayList al = new ArrayList();
		/*  apply existing file search paths */
		if(grin_filesearchpaths != null) {
			for(int i = 0; i < grin_filesearchpaths.length; i++) { al.add(grin_filesearchpaths[i]); }
		}
		// Automatically add default file search path (if not specified) 
		// ie "bd://BDMV/JAR/0<appid>" + "/" + <language_code>
		String appId = getApplicationID();
		// With a null application id, only previously set paths are kept.
		if(appId != null) {
			// Jar local filepath
			String grinap = "bd://BDMV/JAR/0" + appId;
			if(!al.contains(grinap)) { al.add(grinap); }
			// Add language dirs in application dir
			for(int i = 0; i < grin_filesearchpath_langs.length; i++) {
				String langpath = grinap + "/" + grin_filesearchpath_langs[i];
				if(!al.contains(langpath)) { al.add(langpath); }
			}
		}
		// When the list is empty, grin_filesearchpaths keeps its previous value (null on the first
		// call).
		if (!al.isEmpty()) {
			grin_filesearchpaths = (String[])al.toArray(new String[al.size()]);
		} else {
			Debug.log(DEBUG_TAG, Debug.ERROR, "File search paths are empty.");
		}
	}

	/**
	 * Shutdown extension objects as needed
	 */
	private synchronized void shutdownExtensions() {
        /* Shutdown player commmand object before exiting app */
        try {
            // Errors are logged so the remaining teardown in onThreadDestroy still runs.
            XPlayerCommand.shutdown();
        } catch(Exception ex) {
            Debug.printStackTrace(ex);
        }
	}

}
