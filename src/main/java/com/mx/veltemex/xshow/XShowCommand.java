package com.mx.veltemex.xshow;

import com.hdcookbook.grin.Node;
import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.commands.Command;
import com.hdcookbook.grin.io.binary.GrinDataInputStream;
import com.mx.veltemex.GrinExtension;
import com.mx.veltemex.event.EventManager;
import com.mx.veltemex.event.XShowLoadEvent;
import com.mx.veltemex.util.trigger.ParameterKit;
import com.mx.veltemex.util.trigger.TriggerInfo;
import com.mx.weldavan.bluray.player.PlayerInfo;
import com.mx.weldavan.debug.Debug;
import com.mx.weldavan.util.EventTrigger;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;

/**
 * Provides commands for the managing the 
 * loading and control of GRIN shows. Additionally
 * there are commands for resource management and 
 * some animation control.
 * 
 */
public class XShowCommand extends Command
    implements Node, GrinExtension {
    
    //---------------------------------------------------------------------------------
    // Public Data
    //---------------------------------------------------------------------------------
    
    public static final int OP_LOADSHOW               =   0;
    /**
     * These codes are stored in the binary show data and read back by read(). Renumbering one
     * makes existing data decode as a different operation with a different field layout.
     */
    public static final int OP_STARTSHOW              =   1;
    public static final int OP_PLAYSEGMENT            =   2;
    public static final int OP_POPSEGMENT             =   3;
    public static final int OP_SETASSEMBLYPART        =   4;
    public static final int OP_SETVISUALRCSTATE       =   5;
    public static final int OP_STOPSHOW               =   6;
    public static final int OP_ADDFILESEARCHPATH      =   7;
    public static final int OP_ADDIMAGEMAP            =   8;
    public static final int OP_ADDJARSEARCHPATH       =   9;
    public static final int OP_REMOVEFILESEARCHPATH   =  10;
    public static final int OP_REMOVEIMAGEMAP         =  11;
    public static final int OP_REMOVEJARSEARCHPATH    =  12;
    public static final int OP_SEGMENTDONE            =  13;
    public static final int OP_SYNCDISPLAY            =  14;
    public static final int OP_REGISTERFONT           =  15;
    public static final int OP_ADDTRIGGER             =  16;
    public static final int OP_REMOVETRIGGER          =  17;
    
    //---------------------------------------------------------------------------------
    // Protected Data
    //---------------------------------------------------------------------------------
    
    protected int        operation           = -1;
    protected String     id                  = null;
    protected String     name                = null;
    protected boolean    background          = false;
    protected String     state               = null;
    protected String     directorClassName   = null;
    protected String     showClassName       = null;
    protected boolean    threaded            = false;
    protected boolean    activate            = false;
    protected String     triggerId           = null;

    /**
     * Filled only by the OP_ADDTRIGGER layout. triggerId is filled only by OP_REMOVETRIGGER.
     */
    protected TriggerInfo[] triggerInfo      = null;

    //---------------------------------------------------------------------------------
    // Private Data
    //---------------------------------------------------------------------------------
    
    /**
     * These three are created lazily by addTriggers and shared by every instance. shutdown()
     * clears only the listener.
     */
    static private Hashtable eventClassMap = null;
    static private XShowEventListener eventListener = null;
    
    //---------------------------------------------------------------------------------
    // XShowCommand
    //---------------------------------------------------------------------------------
    
    /**
     * Creates a command for the given show.
     * 
     * @param show the Show to add the command to.
     */
    public XShowCommand(Show show) {
        super(show);
    }

    //---------------------------------------------------------------------------------
    // readInstanceData
    //---------------------------------------------------------------------------------
    
    /*
     * Read in the instance data.
     * 
     * @see com.hdcookbook.grin.Node#readInstanceData(com.hdcookbook.grin.io.binary.GrinDataInputStream, int)
     */
    public void readInstanceData(GrinDataInputStream dataIn, int version) throws IOException {
        // The superclass fields come first in the stream, so this call must stay ahead of read().
        // Swapping the two would misalign every field that follows.
        dataIn.readSuperClassData(this);
        
        read(dataIn);
    }

    //---------------------------------------------------------------------------------
    // execute
    //---------------------------------------------------------------------------------
    
    /**
     * Execute a command based on the operation.
     * 
     * (non-Javadoc)
     * @see com.hdcookbook.grin.commands.Command#execute()
     */
    public void execute() {
        // Any failure, Error included, is printed and swallowed, so a failing operation never
        // propagates into the show's command processing.
        try {
            // Each case reads only the fields its layout filled in. Fields that were not read stay
            // null or false.
            switch(operation) {
                case OP_LOADSHOW:
                    loadShow(id, name, directorClassName, showClassName, threaded);
                    break;

                case OP_STARTSHOW:
                    // The background flag is passed on as stopOthers.
                    startShow(id, name, background);
                    break;

                case OP_PLAYSEGMENT:
                    // The activate flag is passed on as stopOthers.
                    playSegment(id, name, activate);
                    break;

                case OP_POPSEGMENT:
                    popSegment(id);
                    break;

                case OP_SETASSEMBLYPART:
                    setAssemblyPart(id, name, state);
                    break;

                case OP_SETVISUALRCSTATE:
                    setVisualRCState(id, name, state, activate);
                    break;

                case OP_STOPSHOW:
                    stopShow(id);
                    break;

                case OP_ADDFILESEARCHPATH:
                    // For the path and image map operations, the name field carries the path or
                    // map name.
                    addFileSearchPath(name);
                    break;

                case OP_ADDIMAGEMAP:
                    addImageMap(name);
                    break;

                case OP_ADDJARSEARCHPATH:
                    addJarSearchPath(name);
                    break;

                case OP_REMOVEFILESEARCHPATH:
                    removeFileSearchPath(name);
                    break;

                case OP_REMOVEIMAGEMAP:
                    removeImageMap(name);
                    break;

                case OP_REMOVEJARSEARCHPATH:
                    removeJarSearchPath(name);
                    break;

                case OP_SEGMENTDONE:
                    segmentDone(id);
                    break;

                case OP_SYNCDISPLAY:
                    syncDisplay(id);
                    break;

                case OP_REGISTERFONT:
                    registerFont(id, name);
                    break;

                case OP_ADDTRIGGER:
                    // triggerInfo is null when nothing was read. An empty array simply adds
                    // nothing.
                    if(triggerInfo != null) {
                        addTriggers(triggerInfo);
                    }
                    break;

                case OP_REMOVETRIGGER:
                    // triggerId is set only by the OP_REMOVETRIGGER layout.
                    EventManager.removeEventTrigger(triggerId);
                    break;

                default:
                    Debug.log("XShowCommand", Debug.ERROR, "Unknown operation " + String.valueOf(operation));
                    break;
                
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
    }

    //---------------------------------------------------------------------------------
    // addTriggers
    //---------------------------------------------------------------------------------
    
    /**
     * Add the trigger.
     * @param triggerInfo the trigger descriptions.
     * @return true if one or more triggers were added.
     */
    protected boolean addTriggers(TriggerInfo[] triggerInfo) {
        // Returns true when at least one trigger was added. A null array, an empty array, or one
        // holding only existing ids returns false.
        boolean added = false;
        if(triggerInfo != null) {
            for(int i=0; i<triggerInfo.length; i++) {
                TriggerInfo info = triggerInfo[i];
                String id = info.id;
                // The check runs once for each entry. When the same id appears twice in one array,
                // the first entry is added and the later ones are logged and skipped.
                if(!EventManager.triggerExists(id)) {
                    //  Initialize the Event listeners. 
                    if(eventListener == null) {
                        eventListener = new XShowEventListener();
                        XShowManager.getInstance().addXshowListener(eventListener);
                    }
                    
                    //  Initialize the known type hash table.
                    if(eventClassMap == null) {
                        Hashtable map = new Hashtable();
                        eventClassMap = map;
                        synchronized(map) {
                            eventClassMap.put("XShowLoadEvent", 
                                    XShowLoadEvent.class);
                        }
                    }

                    // This must run after the map above exists, because toEventClasses reads
                    // eventClassMap without a null check.
                    Class[] eventClasses = toEventClasses(info.events);
                    EventManager.addEventTrigger(id, 
                        new XShowEventTrigger(eventClasses, info.oneTime, this.show, info.commands, info.param1, info.paramStr));
                    added = true;
                } else {
                    Debug.log("XShowCommand", Debug.ERROR, "Event trigger " + Debug.quote(id) + " already exists.");
                }
            }
        }
        return added;
    }

    //---------------------------------------------------------------------------------
    // read
    //---------------------------------------------------------------------------------
    
    /**
     * Reads the commands data elements from the stream.
     * 
     * @param dataIn the data input stream.
     * @throws IOException if the stream could not be read.
     */
    protected void read(GrinDataInputStream dataIn) throws IOException {
        // With a null stream every field keeps its default. Operation stays -1, so execute only
        // logs an unknown operation.
        if(dataIn != null) {
            // The first int selects the layout of the rest of the record. An operation code the
            // switch below does not list, including an unknown one, falls into the shared default
            // layout.
            operation          = dataIn.readInt();

            switch(operation) {
                case OP_ADDTRIGGER: {
                        // The count comes straight from the stream. A negative value makes the
                        // array allocation throw NegativeArraySizeException, and zero yields an
                        // empty array, so execute adds no triggers.
                        int count = dataIn.readInt();
                    
                        triggerInfo = new TriggerInfo[count];
                        for(int i=0; i<count; i++) {
                            triggerInfo[i] = TriggerInfo.read(dataIn);
                        }
                    }
                    break;

                case OP_REMOVETRIGGER:
                    triggerId = dataIn.readString();
                    break;

                default:
                    // Every operation other than the two trigger operations shares this one fixed
                    // layout: id, name, background, state, activate, directorClassName,
                    // showClassName, threaded. All eight fields are read even when the operation
                    // uses only one of them, so the writer must emit every field in this exact
                    // order for each such command.
                    id                 = dataIn.readString();
                    name               = dataIn.readString();
                    background         = dataIn.readBoolean();
                    state              = dataIn.readString();
                    activate           = dataIn.readBoolean();
                    directorClassName  = dataIn.readString();
                    showClassName      = dataIn.readString();
                    threaded           = dataIn.readBoolean();
                    break;
            }
       
        }
    }

    //---------------------------------------------------------------------------------
    // Static Methods
    //---------------------------------------------------------------------------------
    
    //---------------------------------------------------------------------------------
    // addFileSearchPath
    //---------------------------------------------------------------------------------
    /**
     * Public static interface to add a file search path to 
     * management layer.
     * 
     * @param path the path to search.
     */
    public static void addFileSearchPath(String path) {
        try {
            // A null path is ignored. Like the other static helpers, this one swallows any
            // Throwable, so callers get no failure signal.
            if(path != null) {
                XShowManager manager = XShowManager.getInstance();
                if(manager != null) {
                    manager.addFileSearchPath(path);
                }
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
    }

    //---------------------------------------------------------------------------------
    // addImageMap
    //---------------------------------------------------------------------------------
    /**
     * Public static interface to add a image map to the management 
     * layer.
     * 
     * @param name the image map name.
     */
    public static void addImageMap(String name) {
        try {
            if(name != null) {
                XShowManager manager = XShowManager.getInstance();
                if(manager != null) {
                    manager.addImageMap(name);
                }
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
    }

    //---------------------------------------------------------------------------------
    // addJarSearchPath
    //---------------------------------------------------------------------------------
    /**
     * Public static interface to add a JAR search path to the
     * management layer.
     * 
     * @param path the JAR path to search.
     */
    public static void addJarSearchPath(String path) {
        try {
            if(path != null) {
                XShowManager manager = XShowManager.getInstance();
                if(manager != null) {
                    manager.addJarSearchPath(path);
                }
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
    }

    //---------------------------------------------------------------------------------
    // loadShow
    //---------------------------------------------------------------------------------
    
    /**
     * Public static interface to load a grin show.
     * 
     * @see XShowManager    
     * @param showId the id of the GRIN show to load
     * @param openJarPath the directory containing the show's JAR file.
     * @param directorClassName the name of the director class to load.
     * @param showClassName the name of the ShowControl class to load.
     * @param threadSafe true if the load should be threaded.
     */
    public static void loadShow(
        String    showId, 
        String    openJarPath, 
        String    directorClassName,
        String    showClassName,
        boolean   threadSafe) {
        
        // Unlike the path helpers, this one passes null arguments straight to the manager.
        try {
            XShowManager manager = XShowManager.getInstance();
            if(manager != null) {
                manager.loadShow(showId, openJarPath, directorClassName, showClassName, threadSafe);
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
    }
    
    //---------------------------------------------------------------------------------
    // playSegment
    //---------------------------------------------------------------------------------
    
    /**
     * Public static interface to play a GRIN segment.
     * 
     * @see XShowManager
     * @param showId the ID of the show.
     * @param segment the name of the segment to run.
     * @param stopOthers if true, other running segments will be stoped.
     * @return true if the segment was started.
     */
    public static boolean playSegment(String showId, String segment, boolean stopOthers) {
        // Returns false when there is no manager or when the call throws, so false does not tell
        // those cases apart from a refusal.
        boolean started = false;
        try {
            XShowManager manager = XShowManager.getInstance();
            if(manager != null) {
                started = manager.playSegment(showId, segment, stopOthers);
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
        return started;
    }
    
    //---------------------------------------------------------------------------------
    // popSegment
    //---------------------------------------------------------------------------------
    
    /**
     * Public static interface to pop a specific segment
     * 
     * @see XShowManager
     * @param showId the ID of the show.
     * @return true if the show was popped. 
     */
    public static boolean popSegment(String showId) {
        boolean popped = false;
        try {
            XShowManager manager = XShowManager.getInstance();
            if(manager != null) {
                popped = manager.popSegment(showId);
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
        return popped;
    }
    
    //---------------------------------------------------------------------------------
    // registerFont
    //---------------------------------------------------------------------------------
    
    /**
     * Public static interface to register a font to a GRIN show.
     * 
     * @see XShowManager
     * @param showId the ID of the show.
     * @param fontPath the platform path to the font. 
     */
    public static void registerFont(String showId, String fontPath) {
        
        try {
            // A null show ID or font path is a silent no-op.
            if(showId != null && fontPath != null) {
                // The font path is first turned into a platform URL. If that URL is null, nothing
                // is registered and nothing is reported.
                URL fontURL = PlayerInfo.getPlatformURL(fontPath);
                if(fontURL != null) {
                    XShowManager manager = XShowManager.getInstance();
                    if(manager != null) {
                        manager.registerFont(showId, fontURL);
                    }
                }
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
    }

    //---------------------------------------------------------------------------------
    // removeEventTrigger
    //---------------------------------------------------------------------------------
    
    /**
     * Public static interface to remove a trigger.
     * 
     * @see XShowManager    
     * @param trigger the EventTrigger to remove.
     */
    public static boolean removeEventTrigger(EventTrigger trigger) {
        // Unlike the other static helpers, this call is not wrapped in a try/catch, so anything
        // EventManager throws reaches the caller.
        return EventManager.removeEventTrigger(trigger);
    }

    //---------------------------------------------------------------------------------
    // removeFileSearchPath
    //---------------------------------------------------------------------------------
    
    /**
     * Public static interface to remove a search path.
     * 
     * @see XShowManager
     * @param path the search path to remove.
     */
    public static void removeFileSearchPath(String path) {
        
        try {
            if(path != null) {
                XShowManager manager = XShowManager.getInstance();
                if(manager != null) {
                    manager.removeFileSearchPath(path);
                }
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
    }
    
    //---------------------------------------------------------------------------------
    // removeImageMap
    //---------------------------------------------------------------------------------
    
    /**
     * Public static interface to remove a image map from the 
     * management layer.
     * 
     * @see XShowManager
     * @param name the name of the image map.
     */
    public static void removeImageMap(String name) {
        
        try {
            if(name != null) {
                XShowManager manager = XShowManager.getInstance();
                if(manager != null) {
                    manager.removeImageMap(name);
                }
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
    }

    //---------------------------------------------------------------------------------
    // removeJarSearchPath
    //---------------------------------------------------------------------------------
    
    /**
     * Public static interface to remove a JAR search path from the 
     * management layer.
     * 
     * @see XShowManager
     * @param path the path to remove.
     */
    public static void removeJarSearchPath(String path) {
        
        try {
            if(path != null) {
                XShowManager manager = XShowManager.getInstance();
                if(manager != null) {
                    manager.removeJarSearchPath(path);
                }
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
    }

    //---------------------------------------------------------------------------------
    // segmentDone
    //---------------------------------------------------------------------------------
    
    /**
     * Public static interface to signal segment completion to the
     * management layer.
     * 
     * @see XShowManager
     * @param showId the ID of the show.
     */
    public static boolean segmentDone(String showId) {
        boolean done = false;
        try {
            XShowManager manager = XShowManager.getInstance();
            if(manager != null) {
                done = manager.segmentDone(showId);
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
        return done;
    }
    
    //---------------------------------------------------------------------------------
    // setAssemblyPart
    //---------------------------------------------------------------------------------
    
    /**
     * Public static interface to set an assembly part.
     * 
     * @see XShowManager
     * @param showId the ID of the show.
     * @param id the element id.
     * @param stateName the name of the state.
     */
    public static boolean setAssemblyPart(String showId, String id, String stateName) {
        boolean set = false;
        try {
            XShowManager manager = XShowManager.getInstance();
            if(manager != null) {
                set = manager.setAssemblyPart(showId, id, stateName);
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
        return set;
    }

    //---------------------------------------------------------------------------------
    // setVisualRCState
    //---------------------------------------------------------------------------------
    
    /**
     * Public static interface to set a visual RC state.
     * 
     * @see XShowManager
     * @param showId the ID of the show.
     * @param id the element id.
     * @param stateName the name of the state.
     * @param animate if true the state will be animated.
     * @return true if the state was set.
     */
    public static boolean setVisualRCState(
        String  showId, 
        String  id, 
        String  stateName,
        boolean animate)
    {
        boolean set = false;
        try {
            XShowManager manager = XShowManager.getInstance();
            if(manager != null) {
                set = manager.setVisualRCState(showId, id, stateName, animate);
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
        return set;
    }
    
    //---------------------------------------------------------------------------------
    // startShow
    //---------------------------------------------------------------------------------
    
    /**
     * Public static interface to start a GRIN show.
     * 
     * @see XShowManager
     * @see XShowManager#loadShow
     * @param showId the ID of the show.
     * @param segment the name of the segment to run.
     * @param stopOthers if true, other running segments will be stoped.
     * @return true if the show was started.
     */
    public static boolean startShow(String showId, String segment, boolean stopOthers) {
        boolean started = false;
        
        try {
            XShowManager manager = XShowManager.getInstance();
            if(manager != null) {
                started = manager.startShow(showId, segment, stopOthers);
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
        return started;
    }
    
    //---------------------------------------------------------------------------------
    // stopShow
    //---------------------------------------------------------------------------------
    
    /**
     * Public static interface to stop a GRIN show.
     * 
     * @see XShowManager
     * @see XShowManager#loadShow
     * @param showId the ID of the show.
     * @return true if the show was stopped.
     */
    public static boolean stopShow(String showId) {
        boolean stopped = false;
        
        try {
            XShowManager manager = XShowManager.getInstance();
            if(manager != null) {
                stopped = manager.stopShow(showId);
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
        return stopped;
    }
    
    //---------------------------------------------------------------------------------
    // syncDisplay
    //---------------------------------------------------------------------------------
    
    /**
     * Requests a display sync from the management layer.
     * 
     * @see XShowManager#syncDisplay
     * @param showID the id of the show.
     * @return the result of the manager's request, false if an error occured.
     */
    public static boolean syncDisplay(String showID) {
        boolean queued = false;
        try {
            XShowManager manager = XShowManager.getInstance();
            if(manager != null) {
                queued = manager.syncDisplay(showID);
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
        return queued;
    }
    
    //---------------------------------------------------------------------------------
    // Utility Methods
    //---------------------------------------------------------------------------------
    
    /**
     * Converts the known event names to classes.
     * 
     * @param events the known event names.
     * @return an array of code wide classes mapped to the given event names.
     */
    private static Class[] toEventClasses(String[] events) {
        // A null input gives null, while no matches give an empty array. Unknown names are dropped
        // without a log entry, and a Class[] value is flattened into the result. For example,
        // {"XShowLoadEvent", "Other", null} gives {XShowLoadEvent.class}.
        Class[] eventClasses = null;
        
        if(events != null) {
            ArrayList list = new ArrayList();
            for(int i=0; i<events.length; i++) {
                if(events[i] != null) {
                    // eventClassMap is non-null here only because addTriggers creates it before
                    // calling this method.
                    Object object = eventClassMap.get(events[i]);
                    if(object != null) {
                        if(object instanceof Class[]) {
                            Class[] classes = (Class[])object;
                            for(int j=0; j<classes.length; j++) {
                                list.add(classes[j]);
                            }
                        } else if(object instanceof Class) {
                            list.add(object);
                        } else {
                            // This log entry appears only for a map value that is neither a Class
                            // nor a Class[], not for a name that is absent from the map.
                            Debug.log("XShowCommand", Debug.ERROR, "Unrecognized event type: " + events[i]);
                        }
                    }
                }
            }
            eventClasses = (Class[])list.toArray(new Class[list.size()]);
        }
        return eventClasses;
    }
    
    //---------------------------------------------------------------------------------
    // shutdown
    //---------------------------------------------------------------------------------
    
    /**
     * Removes the show event listener from the manager.
     */
    protected static void shutdown() {
        try {
            if(eventListener != null) {
                // Triggers already added stay with the event manager. They receive no further load
                // events until addTriggers registers a new listener.
                XShowManager.getInstance().removeXshowListener(eventListener);
                eventListener = null;
            }
        } catch(Throwable t) {
            Debug.printStackTrace(t);
        }
    }

    //=================================================================================
    // XShowEventTrigger
    //=================================================================================
    
    /**
     * Runs a sequence of GRIN commands.
     */
    private static class XShowEventTrigger extends EventTrigger {
        private Show show = null;
        private boolean oneTime = false;
        private Command[] commands = null;
        private int[] paramInts = null;
        private String paramStr = null;
        
        /** Creates a new instance of EventTrigger */
        private XShowEventTrigger(Class[] eventClasses, boolean oneTime, Show show, Command[] commands, int[] paramInts, String paramStr) {
            super(eventClasses);
            this.oneTime = oneTime;
            this.show = show;
            this.commands = commands;
            this.paramInts = paramInts;
            this.paramStr = paramStr;
        }
        
        /**
         * Tests to see if the given event is a show load event that matches
         * this trigger's parameters.
         * 
         * @param object the event to test.
         * @return true if the given event matches the trigger.
         */
        public boolean isTrigger(EventObject object) {
            boolean isTrigger = false;
            
            // Only load events can match, whatever classes were handed to the superclass. The
            // instanceof test is also false for null.
            if(object != null && object instanceof XShowLoadEvent) {
                boolean success = ((XShowLoadEvent)object).getSuccess();
                String showID = ((XShowLoadEvent)object).getShowId();
                
                // The show ID must equal paramStr exactly, and a null paramStr never matches.
                // paramInts, checked through ParameterKit, decides which load outcome fires the
                // trigger.
                if(ParameterKit.checkParameter(paramInts, success) && showID != null && showID.equals(paramStr)) {
                    isTrigger = true;
                }
            }
            return isTrigger;
        }
        
        /**
         * Runs the commands.
         * @param object the object to use when running the trigger's commands.
         * @return true if the trigger should be removed.
         */
        public boolean execute(EventObject object) {
            // A trigger with no show or no commands still matches and is still reported as
            // handled.
            if((this.show != null) && (commands != null)) {
                show.runCommands(commands);
            }
            // Returning oneTime tells the event manager to drop this trigger after it fires once.
            // The value is returned even when no commands were run.
            return oneTime;
        }
    }

    //=================================================================================
    // XShowEventListener
    //=================================================================================
    
    /**
     * Provides the listener conduit for show events. The listener
     * will post show loaded events to the event mananger.
     */
    private static class XShowEventListener
        implements XShowListener {
        
        /**
         * Posts the load event to the event manager.
         * @param event the event to post.
         */
        public void showLoadFinished(XShowLoadEvent event) {
            // Every load result is forwarded, failed loads included. Filtering on success happens
            // later, in isTrigger.
            EventManager.addEvent(event);
        }
    }
}
