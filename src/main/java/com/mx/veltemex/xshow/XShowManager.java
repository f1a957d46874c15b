package com.mx.veltemex.xshow;

import com.hdcookbook.grin.Director;
import com.hdcookbook.grin.Feature;
import com.hdcookbook.grin.VelteMexHelper;
import com.hdcookbook.grin.Segment;
import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.animator.AnimationClient;
import com.hdcookbook.grin.animator.AnimationContext;
import com.hdcookbook.grin.animator.ClockBasedEngine;
import com.hdcookbook.grin.animator.DirectDrawEngine;
import com.hdcookbook.grin.animator.RepaintDrawEngine;
import com.hdcookbook.grin.commands.ActivatePartCommand;
import com.hdcookbook.grin.commands.SetVisualRCStateCommand;
import com.hdcookbook.grin.features.Assembly;
import com.hdcookbook.grin.input.RCHandler;
import com.hdcookbook.grin.input.VisualRCHandler;
import com.hdcookbook.grin.io.binary.GrinBinaryReader;
import com.hdcookbook.grin.util.AssetFinder;
import com.hdcookbook.grin.util.ManagedFullImage;
import com.mx.veltemex.event.XShowLoadEvent;
import com.mx.veltemex.xplayer.XPlayerCommand;
import com.mx.weldavan.bluray.player.PlayerInfo;
import com.mx.weldavan.debug.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.bluray.ui.event.HRcEvent;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.dvb.ui.DVBBufferedImage;
import org.dvb.ui.DVBGraphics;
import org.dvb.ui.FontFactory;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenDevice;
import org.havi.ui.event.HRcCapabilities;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;

/**
 * Main class responsible for loading, playing, and controlling xShow's.
 *
 */
public class XShowManager implements AnimationContext, UserEventListener,
        HScreenConfigurationListener {

    /** Animation engine type not specified. */
    public static final int TYPE_UNSPECIFIED = -1;

    /** Animation engine type for Direct Drawing (used most often). */
    public static final int TYPE_DIRECT_DRAW = 0;

    /** Animation engine type for Repaint (for xShow debugging). */
    public static final int TYPE_REPAINT_DRAW = 1;

    /**
     * The single manager, created by getInstance and never replaced.
     */
    private static XShowManager instance = null;

    /* Clock-base Animation Engine */
    private ClockBasedEngine engine;

    /**
     * Meaningful only while an engine is running; getEngineType hides it otherwise.
     */
    private int engineType;

    /* For pausing and resuming animation */
    private boolean paused = false;

    /* Animation Clients (xShows) */
    private AnimationClient[] clients;

    /* Asset locations */
    private String[] jarSearchPaths;

    private File[] fileSearchPaths;

    private String[] imageMaps;

    /* Shows */
    private Hashtable shows;

    /**
     * Reverse of shows, mapping each Show to its id; both tables always change together.
     */
    private Hashtable showIds;

    /* Display */
    private HScreen screen;

    private Container container;

    private Rectangle bounds;

    /**
     * Maps font id to FontFactory; filled by registerFont and read by XShowAssetFinder.
     */
    private Hashtable fontFactories;

    /* Whether key released events are passed on to the shows */
    private boolean sendKeyReleased = true;

    /* XShowManager State */
    private boolean initialized = false;

    /**
     * Guards the client list, both show tables, the search lists and the engine's lifecycle.
     */
    private final Object lock = new Object();

    /**
     * True after stop has run, until the next start.
     */
    private boolean stopped = false;

    /**
     * Static, so listeners belong to the class rather than to one manager.
     */
    private static Vector showListeners = new Vector();

    /**
     * Singleton method to fetch the XShowManager instance.
     *
     * @return the shared XShowManager.
     */
    public static synchronized XShowManager getInstance() {
        // Created on first call. The method is synchronized, so concurrent first calls all get the
        // same instance.
        if (instance == null) {
            instance = new XShowManager();
        }
        return instance;
    }

    /**
     * Clients, shows, showIds and fontFactories start non-null and empty. The search paths and
     * image maps stay null until initialize or an add method sets them.
     */
    private XShowManager() {
        clients = new AnimationClient[0];
        shows = new Hashtable();
        showIds = new Hashtable();
        fontFactories = new Hashtable();
    }

    /**
     * If stop was never called, it runs when the manager is collected. stop checks the flag again
     * under the same reentrant lock.
     */
    protected void finalize() {
        synchronized (lock) {
            if (!stopped)
                stop();
        }
    }

    /*-----------------*/
    /* AnimationClient */
    /*-----------------*/

    /**
     * Prepares all the registered AnimationClients for when the animation
     * thread starts.
     *
     * @throws InterruptedException Thrown if the engine is in a shutdown state.
     */
    public void animationInitialize() throws InterruptedException {
        // The list is copied under the lock and handed to the engine outside it. checkDestroy
        // throws InterruptedException once the engine has been destroyed, which ends
        // initialization before any client is set up.
        AnimationClient[] cloned = null;
        synchronized (lock) {
            cloned = clients.clone();
        }

        engine.checkDestroy();
        engine.initClients(cloned);

        // start() assigns container and bounds before it calls engine.initialize, so both are set
        // by the time the engine uses them here.
        engine.initContainer(container, bounds);
    }

    /**
     * Signal AnimationClients that non-critical initialization, like loading
     * images, should be completed.
     */
    public void animationFinishInitialization() {

        // The default graphics device is watched for configuration changes, and report() then
        // repaints the container. stop() removes this listener again.
        screen = HScreen.getDefaultHScreen();

        HScreenDevice device;
        if (screen != null) {
            device = screen.getDefaultHGraphicsDevice();
            if (device != null) {
                device.addScreenConfigurationListener(this);
            }
        }

        // The DVB EventManager delivers to userEventReceived only the keys held in this
        // repository.
        UserEventRepository user = new UserEventRepository("GrinInput");

        user.addAllColourKeys();

        user.addAllNumericKeys();

        user.addAllArrowKeys();

        /* Further remote control keys handled by the shows */
        user.addKey(HRcEvent.VK_POPUP_MENU);
        user.addKey(KeyEvent.VK_ENTER);
        user.addKey(HRcEvent.VK_PLAY);
        user.addKey(HRcEvent.VK_STOP);
        user.addKey(HRcEvent.VK_FAST_FWD);
        user.addKey(HRcEvent.VK_REWIND);
        user.addKey(HRcEvent.VK_TRACK_NEXT);
        user.addKey(HRcEvent.VK_TRACK_PREV);
        user.addKey(KeyEvent.VK_PAUSE);
        user.addKey(HRcEvent.VK_STILL_OFF);
        user.addKey(HRcEvent.VK_SECONDARY_AUDIO_ENABLE_DISABLE);
        user.addKey(HRcEvent.VK_SECONDARY_VIDEO_ENABLE_DISABLE);
        user.addKey(HRcEvent.VK_PG_TEXTST_ENABLE_DISABLE);

        EventManager.getInstance().addUserEventListener(this, user);

        container.requestFocus();
    }

    /* ------------------------------- */
    /* HScreenConfigurationListener */
    /* ------------------------------*/

    public void report(HScreenConfigurationEvent e) {
        if (container != null) {
            container.repaint();
        }
    }

    /* ------------------------- */
    /* UserEventListener Methods */
    /* ------------------------- */

    public void userEventReceived(UserEvent event) {
        int eventVal = event.getType();

        // Only pressed events are dispatched, plus released events while sendKeyReleased is set;
        // other types are dropped, and so is everything while paused. isPaused is false when no
        // engine runs, so keys are still dispatched then.
        if (!isPaused()
                && (eventVal == KeyEvent.KEY_PRESSED || (eventVal == KeyEvent.KEY_RELEASED && sendKeyReleased))) {
            // The clients are copied under the lock and dispatched without it, so show code never
            // runs while this manager's lock is held.
            AnimationClient[] cloned = null;
            synchronized (lock) {
                cloned = clients.clone();
            }

            Show show = null;
            int code = event.getCode();
            switch (eventVal) {
            case KeyEvent.KEY_PRESSED:

                // Clients are offered the key from last to first, and the first show whose handler
                // returns true consumes it. Non-Show clients are skipped. Example: with clients
                // [A, B, C], C is asked first, then B, then A.
                for (int j = cloned.length - 1; j >= 0; j--) {
                    if (cloned[j] != null && cloned[j] instanceof Show) {
                        show = (Show) cloned[j];
                        if (show != null) {
                            if (show.handleKeyPressed(code)) {
                                break;
                            }
                        }
                    }
                }
                break;
            case KeyEvent.KEY_RELEASED:

                for (int j = cloned.length - 1; j >= 0; j--) {
                    if (cloned[j] != null && cloned[j] instanceof Show) {
                        show = (Show) cloned[j];
                        if (show != null) {
                            if (show.handleKeyReleased(code)) {
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /* -------------------------*/
    /* XShowManager Methods */
    /* ------------------------*/

    /**
     * Add an animation client.
     *
     * @param client to be added
     */
    public void addAnimationClient(AnimationClient client) {
        if (client == null)
            return;

        synchronized (lock) {
            // The client array is never changed in place. Every update builds a new array and
            // swaps the field, so a copy taken earlier stays stable. No duplicate check is made:
            // the same client can be added twice.
            AnimationClient[] temp = new AnimationClient[clients.length + 1];

            for (int i = 0; i < clients.length; i++) {
                temp[i] = clients[i];
            }

            temp[clients.length] = client;
            clients = temp;

            // A running engine is handed its own copy of the new list. While stopped, the list is
            // only stored, and animationInitialize passes it to the next engine.
            if (isRunning()) {
                AnimationClient[] cloned = clients.clone();
                engine.resetAnimationClients(cloned);
            }
        }
    }

    /**
     * Add an animation client at the start or the end of the client list.
     *
     * @param client to be added
     * @param start <code>true</code> if the client should be added as the
     *                first client; <code>false</code> if the client should
     *                just be added to the end.
     */
    public void addAnimationClient(AnimationClient client, boolean start) {
        if (client == null)
            return;

        synchronized (lock) {
            // Example: for clients [A, B] and new client C, start true gives [C, A, B] and start
            // false gives [A, B, C].
            AnimationClient[] temp = new AnimationClient[clients.length + 1];
            int idx = clients.length;

            if (start) {
                idx = 0;

                for (int i = 1; i < temp.length; i++) {
                    temp[i] = clients[i - 1];
                }
            } else {
                for (int i = 0; i < clients.length; i++) {
                    temp[i] = clients[i];
                }
            }

            temp[idx] = client;
            clients = temp;

            if (isRunning()) {
                AnimationClient[] cloned = clients.clone();
                engine.resetAnimationClients(cloned);
            }
        }
    }

    /**
     * Adds a file directory to the list of directories to search when looking
     * for asset files. This is added to the end of the list.
     *
     * @param path of directory to add to search paths.
     */
    public void addFileSearchPath(File path) {
        if (path == null) {
            return;
        }

        synchronized (lock) {
            if (fileSearchPaths != null) {
                File[] temp = new File[fileSearchPaths.length + 1];

                for (int i = 0; i < fileSearchPaths.length; i++) {
                    temp[i] = fileSearchPaths[i];
                }

                temp[fileSearchPaths.length] = path;
                fileSearchPaths = temp;
            } else {
                fileSearchPaths = new File[1];
                fileSearchPaths[0] = path;
            }

            // Both lists are always passed together, so AssetFinder gets the current jar and file
            // paths after every change.
            AssetFinder.setSearchPath(jarSearchPaths, fileSearchPaths);
        }
    }

    /**
     * Adds a file directory to the list of directories to search when looking
     * for asset files. This is added to the end of the list.
     *
     * @param path of directory to add to search paths.
     */
    public void addFileSearchPath(String path) {
        if (path == null) {
            return;
        }

        // The string goes through PlayerInfo.getPlatformPath, as in initialize and
        // removeFileSearchPath(String). A path added and later removed with the same string
        // therefore yields equal File objects.
        String platformPath = PlayerInfo.getPlatformPath(path);

        addFileSearchPath(new File(platformPath));
    }

    /**
     * Adds some file directory to the list of directories to search when
     * looking for asset files. These are added to the end of the list.
     *
     * @param path array of directories to add to search paths.
     */
    public void addFileSearchPaths(File[] path) {
        if (path == null || path.length <= 0) {
            return;
        }

        synchronized (lock) {
            if (fileSearchPaths != null) {
                int orgLength = fileSearchPaths.length;
                int tmpLength = path.length;

                File[] temp = new File[orgLength + tmpLength];

                for (int i = 0; i < orgLength; i++) {
                    temp[i] = fileSearchPaths[i];
                }

                for (int i = 0; i < tmpLength; i++) {
                    temp[orgLength + i] = path[i];
                }
                fileSearchPaths = temp;
            } else {
                // The first add copies the caller's array, so later changes to that array do not
                // leak into the search list.
                fileSearchPaths = path.clone();
            }

            AssetFinder.setSearchPath(jarSearchPaths, fileSearchPaths);
        }
    }

    /**
     * Adds the specified image map JAR file to the list of image maps for
     * asset look-up when xShows load sprite images.
     *
     * @param imageJar to add to the image maps paths.
     */
    public void addImageMap(String imageJar) {
        if (imageJar == null) {
            return;
        }

        synchronized (lock) {
            if (imageMaps != null) {
                String[] temp = new String[imageMaps.length + 1];

                for (int i = 0; i < imageMaps.length; i++) {
                    temp[i] = imageMaps[i];
                }

                temp[imageMaps.length] = imageJar;
                imageMaps = temp;
            } else {
                imageMaps = new String[1];
                imageMaps[0] = imageJar;
            }

            AssetFinder.setImageMap(imageMaps);
        }
    }

    /**
     * Adds the specified image map JAR files to the list of image maps for
     * asset look-up when xShows load sprite images.
     *
     * @param imageJar to add to the image maps paths.
     */
    public void addImageMaps(String[] imageJar) {
        if (imageJar == null || imageJar.length <= 0) {
            return;
        }

        synchronized (lock) {
            if (imageMaps != null) {
                int orgLength = imageMaps.length;
                int tmpLength = imageJar.length;
                String[] temp = new String[orgLength + tmpLength];

                for (int i = 0; i < orgLength; i++) {
                    temp[i] = imageMaps[i];
                }

                for (int i = 0; i < tmpLength; i++) {
                    temp[orgLength + i] = imageJar[i];
                }
                imageMaps = temp;
            } else {
                imageMaps = imageJar.clone();
            }
            AssetFinder.setImageMap(imageMaps);
        }
    }

    /**
     * Adds the specified URI to the jar search paths. This is added to
     * the end of the list of search paths.
     *
     * @param uri representing the path to add to jar search paths.
     */
    public void addJarSearchPath(String uri) {
        if (uri == null) {
            return;
        }

        synchronized (lock) {
            if (jarSearchPaths != null) {
                String[] temp = new String[jarSearchPaths.length + 1];

                for (int i = 0; i < jarSearchPaths.length; i++) {
                    temp[i] = jarSearchPaths[i];
                }

                temp[jarSearchPaths.length] = uri;
                jarSearchPaths = temp;
            } else {
                jarSearchPaths = new String[1];
                jarSearchPaths[0] = uri;
            }
            AssetFinder.setSearchPath(jarSearchPaths, fileSearchPaths);
        }
    }

    /**
     * Adds the specified URIs to the jar search paths. These are added to
     * the end of the list of search paths.
     *
     * @param uri representing the paths to add to jar search paths.
     */
    public void addJarSearchPaths(String[] uri) {
        if (uri == null || uri.length <= 0) {
            return;
        }

        synchronized (lock) {
            if (jarSearchPaths != null) {
                int orgLength = jarSearchPaths.length;
                int tmpLength = uri.length;
                String[] temp = new String[orgLength + tmpLength];

                for (int i = 0; i < orgLength; i++) {
                    temp[i] = jarSearchPaths[i];
                }

                for (int i = 0; i < tmpLength; i++) {
                    temp[orgLength + i] = uri[i];
                }
                jarSearchPaths = temp;
            } else {
                jarSearchPaths = uri.clone();
            }
            AssetFinder.setSearchPath(jarSearchPaths, fileSearchPaths);
        }
    }

    /**
     * A XShowListener is notified when a show has finished loading
     *
     * @param listener to add to list of XShowListener's.
     */
    public void addXshowListener(XShowListener listener) {
        if (listener != null && showListeners != null) {
            showListeners.add(listener);
        }
    }

    /**
     * Returns the type of animation engine being used for this XShowManager.
     *
     * @return the engine type of the animation engine for xShows.
     */
    public int getEngineType() {
        // Gives TYPE_UNSPECIFIED whenever no engine is running, even if start was earlier called
        // with a type.
        int type = TYPE_UNSPECIFIED;
        if (isRunning()) {
            type = engineType;
        }
        return type;
    }

    /**
     * Returns the File Paths used by the XShowManager to locate file
     * assets.
     *
     * @return a non-null File[] that contains the current file search paths.
     */
    public File[] getFileSearchPaths() {
        File[] path = null;
        if (fileSearchPaths != null) {
            synchronized (lock) {
                path = fileSearchPaths.clone();
            }
        } else {
            path = new File[0];
        }
        return path;
    }

    public int getImageBufferUsed() {
        return 0;
    }

    /**
     * Returns the Image Maps paths used for loading image assets in xShows.
     *
     * @return a non-null String[] that contains the image map paths.
     */
    public String[] getImageMaps() {
        String[] imageMap = null;
        if (imageMaps != null) {
            imageMap = imageMaps.clone();
        } else {
            imageMap = new String[0];
        }
        return imageMap;
    }

    /**
     * Returns the URI's (jar: or bd://) used by the XShowManager to locate
     * file assets.
     *
     * @return a non-null String[] that contains the current Jar search paths.
     */
    public String[] getJarSearchPaths() {
        String[] path = null;
        if (jarSearchPaths != null) {
            path = jarSearchPaths.clone();
        } else {
            path = new String[0];
        }
        return path;
    }

    /**
     * Returns whether the 'key released' event can be handled.
     *
     * @return <code>true</code> if key released can be handled; otherwise
     *          it will return <code>false</code>.
     */
    public boolean getSendKeyReleased() {
        return sendKeyReleased;
    }

    /**
     * Returns the actual Show object that is identified by the provided id.
     * This identifier is unique to this XShowManager. By default they are
     * the ID's specified in the Blu-ray Disc build system. However, the
     * application is free to assign any unique ID it wishes.
     *
     * @param showId by which the Show object can be found.
     * @return a valid Show object, or <code>null</code> if the specified ID
     *          is not in use.
     */
    public Show getShow(String showId) {
        Show show = null;
        if (showId != null) {
            synchronized (lock) {
                show = (Show) shows.get(showId);
            }
        }
        return show;
    }

    /**
     * Returns the ID used for the xShow represented by this Object.
     *
     * @param show by which the Show object can be found.
     * @return if the show could be found, it returns its current ID in this
     *          manager. If not, null is returned.
     */
    public String getShowID(Show show) {
        String showId = null;
        if (show != null && showIds != null) {
            synchronized (lock) {
                showId = (String) showIds.get(show);
            }
        }
        return showId;
    }

    /**
     * Returns the shows currently being managed by the XShowManager.
     *
     * @return all the shows being managed.
     */
    public Show[] getShows() {
        // Clients that are not Shows are left out, and the order follows the client list.
        Show[] activeShows = new Show[0];

        AnimationClient[] list = null;
        synchronized (lock) {
            if (clients != null) {
                list = clients.clone();
            }
        }

        if (list != null) {
            ArrayList temp = new ArrayList(list.length);
            for (int i = 0; i < list.length; i++) {
                if (list[i] != null && list[i] instanceof Show) {
                    temp.add(list[i]);
                }
            }
            activeShows = (Show[]) temp.toArray(new Show[temp.size()]);
        }
        return activeShows;
    }

    /**
     * One-time one initialization method for xShow support (per application
     * runtime).
     *
     * @param classURIs to search for any GrinView class files (String).
     * @param fileDirs to search for any loose xShow assets (String).
     * @param imageMap to search for any images in xShows.
     */
    public void initialize(String[] classURIs, String[] fileDirs, String imageMap) {
        // A null image map becomes an empty list, not a one-element list holding null.
        String[] map = new String[0];
        if (imageMap != null) {
            map = new String[]{imageMap};
        }

        initialize(classURIs, fileDirs, map);
    }

    /**
     * One-time one initialization method for xShow support (per application
     * runtime).
     *
     * @param classURIs to search for any GrinView class files (String).
     * @param fileDirs to search for any loose xShow assets (String).
     * @param imageMapList to search for any images in xShows.
     */
    public void initialize(String[] classURIs, String[] fileDirs, String[] imageMapList) {
        // This throws while an engine is running. When called again while stopped, it replaces all
        // three lists rather than appending to them.
        synchronized (lock) {
            if (isRunning()) {
                throw new IllegalStateException(
                        "Animation Engine is already running.");
            }

            if (classURIs != null) {
                jarSearchPaths = classURIs.clone();
            } else {
                jarSearchPaths = new String[0];
            }

           // Each directory string is converted by PlayerInfo.getPlatformPath before becoming a
           // File. A null or empty array leaves an empty list.
           if (fileDirs != null && fileDirs.length > 0) {
                fileSearchPaths = new File[fileDirs.length];

                for (int i=0; i < fileDirs.length; i++) {
                    String platformPath = PlayerInfo.getPlatformPath(fileDirs[i]);
                    fileSearchPaths[i] = new File(platformPath);
                }
            } else {
                fileSearchPaths = new File[0];
            }



            if (imageMapList != null) {
                imageMaps = imageMapList.clone();
            } else {
                imageMaps = new String[0];
            }

            // The helper is installed before the search paths are set, so every lookup after this
            // goes through XShowAssetFinder.
            AssetFinder.setHelper(new XShowAssetFinder());
            AssetFinder.setSearchPath(jarSearchPaths, fileSearchPaths);

            if (imageMaps != null)
                AssetFinder.setImageMap(imageMaps);

            // Nothing resets this flag, not even stop. After stop the manager can be started again
            // without calling initialize, and the search paths are kept.
            initialized = true;
        }
    }

    /**
     * Returns whether the XShowManager has been initialized for xShows. The
     * initialize() method takes the list of required search paths.
     *
     * @return true if it was initialized; otherwise false is returned.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns whether the XShowManager has been paused.
     *
     * @return true if it was paused; otherwise false is returned.
     */
    public boolean isPaused() {
        // The paused flag only counts while an engine is running.
        if (isRunning() && paused) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether the XShowManager is currently active or not.
     *
     * @return true if it is running; otherwise false is returned.
     */
    public boolean isRunning() {
        // A null engine, either never started or set to null by stop, counts as not running. So
        // does a destroyed engine, detected when checkDestroy throws.
        boolean engineRunning = false;
        synchronized (lock) {
            if (engine != null) {
                try {
                    engine.checkDestroy();
                    engineRunning = true;
                } catch (InterruptedException ie) {
                    // Graceful exit condition.
                }
            }
        }
        return engineRunning;
    }

    /**
     * Returns whether the xShow is loaded and registered as an Animation
     * client this the XShowManager.
     *
     * @param showId of xShow to verify active state
     * @return true if xShow is running; otherwise false is returned.
     */
    public boolean isShowRunning(String showId) {
        boolean running = false;
        if (showId != null) {
            Show show = getShow(showId);
            if (show != null) {
                running = isClientRegistered(show);
            }
        }
        return running;
    }

    /**
     * Loads a Grin Show from the specified URI. A blu-ray file system URI is
     * one that starts with the prefix <i>"bd://"</i> or <i>"buda://"</i>.
     *
     * @param showId for which this xShow will be identified as within this
     *          XShowManager or <code></code> if unassigned.
     * @param showURI of the xShow which should be loaded.
     * @return true if the xShow was loaded; otherwise it will return false.
     * @throw IOException is a resource could loaded.
     * @throw IllegalStateException if the XShowManager is not initialized.
     */
    public boolean loadShow(String showId, String showURI)
            throws IllegalStateException, IOException {
        return loadShow(showId, showURI, null, null);
    }

    /**
     * Loads a Grin Show from the specified URI. The director class specified
     * can be a subclass of the default {@link com.hdcookbook.grin.Director}. A
     * blu-ray file system URI is one that starts with the prefix <i>"bd://"</i>
     * or <i>"buda://"</i>.
     *
     * @param showId for which this xShow will be identified as within this
     *          XShowManager or <code></code> if unassigned.
     * @param showURI of the xShow which should be loaded.
     * @param directorClassname to instantiate for this xShow. This must be a
     *          subclass of the default {@link com.hdcookbook.grin.Director}
     * @return true if the xShow was loaded; otherwise it will return false.
     * @throw IOException is a resource could loaded.
     * @throw IllegalStateException if the XShowManager is not initialized.
     */
    public boolean loadShow(String showId, String showURI,
            String directorClassname) throws IllegalStateException, IOException {
        return loadShow(showId, showURI, directorClassname, null);
    }

    /**
     * Loads a Grin Show from the specified URI. The director class specified
     * can be a subclass of the default {@link com.hdcookbook.grin.Director}. A
     * blu-ray file system URI is one that starts with the prefix <i>"bd://"</i>
     * or <i>"buda://"</i>.
     *
     * @param showId for which this xShow will be identified as within this
     *          XShowManager or <code></code> if unassigned.
     * @param showURI of the xShow which should be loaded.
     * @param directorClassname to instantiate for this xShow. This must be a
     *          subclass of the default {@link com.hdcookbook.grin.Director}
     * @param showClassName representing a xShow class to instantiate.
     * @return true if the xShow was loaded; otherwise it will return false.
     * @throw IOException is a resource could loaded.
     * @throw IllegalStateException if the XShowManager is not initialized.
     */
    public boolean loadShow(String showId, String showURI,
            String directorClassname, String showClassName) throws IllegalStateException,
            IOException {

        boolean success = false;

        if (!isInitialized()) {
            throw new IllegalStateException("Show Manager has not been initialized.");
        }

        // This first check only avoids building and reading a show for an id already in use. It is
        // not final, because the table can change before the recheck below.
        boolean hasId = false;
        synchronized (lock) {
            hasId = shows.containsKey(showId);
        }

        if (!hasId) {
            Director dir = createDirector(directorClassname);
            Show show = createShow(showClassName, dir);

            URL resource = AssetFinder.getURL(showURI);
            if (resource != null && show != null) {
                BufferedInputStream showInput = null;
                try {
                    // The stream gets a 65536-byte buffer and is closed in the finally block even
                    // when readShow throws. A close failure is ignored so that it cannot hide the
                    // read's own outcome.
                    showInput = new BufferedInputStream(resource.openStream(),
                            65536);
                    GrinBinaryReader r = new GrinBinaryReader(showInput);
                    r.readShow(show);
                } finally {
                    if (showInput != null) {
                        try {
                            showInput.close();
                        } catch (Exception e) {
                            // ok to ignore, graceful exit condition
                        }
                        showInput = null;
                    }
                }
            }

            // The show was read without holding the lock, so another loader, such as an async one,
            // may have registered the same id meanwhile. The id is checked again here; if it is
            // taken, or the show file was not found, the show is dropped and the call reports false.
            synchronized (lock) {
                if (resource != null && !shows.containsKey(showId)) {
                    shows.put(showId, show);
                    showIds.put(show, showId);
                    success = true;
                }
            }
        } else {
            Debug.log("XShowManager", Debug.ERROR,
                    "Show ID already in use.");

        }

        // Listeners hear about every call that gets this far, including an id already in use or a
        // lost race. An IOException from reading propagates before this point, so no event is sent
        // for it.
        XShowLoadEvent event = new XShowLoadEvent(this, showId, success);
        notifyShowLoadListeners(event);

        return success;
    }

    /**
     * Loads a Grin Show from the specified URI.
     *
     * @param showId for which this xShow will be identified as within this
     *          XShowManager or <code></code> if unassigned.
     * @param showURI of the xShow which should be loaded.
     * @param directorClassname to instantiate for this xShow. This must be a
     *          subclass of the default {@link com.hdcookbook.grin.Director}
     * @param showClassName representing a xShow class to instantiate.
     * @param async indicates whether the load will be done asynchronously or
     *          synchronously. <code>true</code> if asynchronous; otherwise
     *          it should be false.
     * @throw IOException is a resource could loaded.
     * @throw IllegalStateException if the XShowManager is not initialized.
     */
    public void loadShow(String showId, String showURI,
            String directorClassname, String showClassName, boolean async) throws IllegalStateException,
            IOException {
        if (async) {
            // The loader is a daemon thread, so it never keeps the VM alive. Its name carries the
            // URI.
            Thread loader = new Thread("ShowLoader: " + showURI) {
                private final String capturedShowId = showId;

                private final String capturedShowPath = showURI;

                private final String capturedDirectorClassName = directorClassname;

                private final String capturedShowClassName = showClassName;

                private final XShowManager manager = XShowManager.this;

                // Any failure is only logged here, including IOException and
                // IllegalStateException. The caller learns the outcome from XShowListener events,
                // which arrive on this loader thread.
                public void run() {
                    try {
                        manager.loadShow(capturedShowId, capturedShowPath,
                                capturedDirectorClassName, capturedShowClassName);
                    } catch (Throwable t) {
                        Debug.printStackTrace(t);
                    }
                }
            };
            loader.setDaemon(true);
            loader.start();
        } else {
            // On the synchronous path exceptions reach the caller directly, and the boolean result
            // is discarded; listeners still receive it.
            loadShow(showId, showURI, directorClassname, showClassName);
        }
    }

    /**
     * Pauses the entire XShowManager. This would include any xTouch events,
     * xAction events, and all triggers which are currently active. As well as
     * the passing of time for any associated xShows and shapes.
     */
    public void pause() {
        // The trigger timeout timer in XPlayerCommand is paused too, when one exists, so triggers
        // stop together with the shows.
        if (!paused && engine != null) {
            engine.pause();
            if (XPlayerCommand.triggerTimeoutTimer != null) {
                XPlayerCommand.triggerTimeoutTimer.pauseTriggerTimeoutTimer();
            }
            paused = true;
        }
    }

    /**
     * Plays a segment of a loaded Grin Show. The show with the specified id
     * must be active.
     *
     * @param showId of the xShow to manipulate.
     * @param segment that should be played.
     * @param restart flag indicating whether the segment should be restarted.
     * @return <code>true</code> if the segment was played.
     */
    public boolean playSegment(String showId, String segment, boolean restart) {
        boolean played = false;
        if (showId != null && segment != null) {
            // Only a show that is currently a client can play a segment. A loaded but unstarted
            // show is logged and gives false.
            Show show = getShow(showId);
            if (show != null && isClientRegistered(show)) {
                played = activateSegmentByName(show, segment, restart);
            } else {
                Debug.log("XShowManager", Debug.ERROR,
                        "Show not found or is inactive: " + Debug.quote(showId));
            }
        }
        return played;
    }

    /**
     * Makes the specified xShow segment active for the specified xShow. This
     * should only be called for a xShow which is 'paused'. If there are
     * multiple active segments, it will return to the previously paused one.
     * Otherwise, it will be the last segment.
     *
     * @param showId of the xShow to manipulate.
     * @return true if the segment was popped; otherwise it returns false.
     */
    public boolean popSegment(String showId) {
        boolean pop = false;
        if (showId != null) {
            Show show = getShow(showId);
            if (show != null) {
                // Unlike playSegment, this does not require the show to be a registered client.
                show.activateSegment(null, false);
                pop = true;
            } else {
                Debug.log("XShowManager", Debug.ERROR,
                        "Show not found: " + Debug.quote(showId));
            }
        }
        return pop;
    }

    /**
     * Removes the provided XShowListener object from the list.
     *
     * @param listener to be removed from notification list.
     */
    public void removeXshowListener(XShowListener listener) {
        if (listener != null && showListeners != null) {
            showListeners.remove(listener);
        }
    }

    /**
     * Registers a URL pointing to a font which should be used to render
     * styled text.
     *
     * @param fontId to associate with the font.
     * @param url pointing to the actual font.
     */
    public boolean registerFont(String fontId, URL url) {
        boolean registered = false;
        try {
            if (fontId != null && url != null && fontFactories != null) {
                // Hashtable methods lock the table itself, so this check and put cannot interleave
                // with other access to the same table.
                synchronized (fontFactories) {
                    // The first font registered under an id wins. A later registration returns
                    // false and keeps the old factory, and any failure building the FontFactory is
                    // logged and reported as false.
                    if (!fontFactories.containsKey(fontId)) {
                        FontFactory fp = new FontFactory(url);
                        fontFactories.put(fontId, fp);
                        registered = true;
                    }
                }
            }
        } catch (Throwable t) {
            Debug.printStackTrace(t);
        }
        return registered;
    }

    /**
     * Removes an animation client.
     *
     * @param client to remove.
     * @return true if the client was removed; otherwise false is returned.
     */
    public boolean removeAnimationClient(AnimationClient client) {
        boolean removed = false;
        if (client == null) {
            return removed;
        }

        synchronized (lock) {
            // Every entry that is the same object is dropped, compared by identity rather than
            // equals. A client added twice therefore disappears entirely, and removed is true if
            // at least one entry matched.
            ArrayList temp = new ArrayList(clients.length);

            for (int i = 0; i < clients.length; i++) {
                if (clients[i] != client) {
                    temp.add(clients[i]);
                } else {
                    removed = true;
                }
            }

            clients = (AnimationClient[]) temp.toArray(new AnimationClient[temp.size()]);

            /* Reset clients only if AnimationEngine is active */
            if (isRunning()) {
                engine.resetAnimationClients(clients);
            }
        }
        return removed;
    }

    /**
     * Removes a file directory from the list of directories to search when
     * looking for assets.
     *
     * @param path to remove.
     */
    public void removeFileSearchPath(File path) {
        if (path == null) {
            return;
        }

        synchronized (lock) {
            File[] temp;
            if (fileSearchPaths != null) {
                int index = -1;
                int orgLength = fileSearchPaths.length;

                // Only the first equal entry is removed. File.equals compares abstract pathnames,
                // not the files on disk.
                for (int n = 0; n < orgLength; n++) {
                    if (fileSearchPaths[n].equals(path)) {
                        index = n;
                        break;
                    }
                }

                if (index != -1) { // If found, remove it
                    int tempIdx = 0;
                    temp = new File[orgLength - 1];

                    for (int i = 0; i < orgLength; i++) {
                        if (i != index)
                            temp[tempIdx++] = fileSearchPaths[i];
                    }
                    fileSearchPaths = temp;
                }
            } else {
                // With no list yet, an empty one is created, so from here on the finder never
                // receives null for file paths.
                fileSearchPaths = new File[0];
            }
            AssetFinder.setSearchPath(jarSearchPaths, fileSearchPaths);
        }
    }

    /**
     * Removes a file directory from the list of directories to search when
     * looking for assets.
     *
     * @param path to remove.
     */
    public void removeFileSearchPath(String path) {
        if (path == null) {
            return;
        }

        String platformPath = PlayerInfo.getPlatformPath(path);
        removeFileSearchPath(new File(platformPath));
    }

    /**
     * Removes a set of file directory from the list of directories to search
     * when looking for assets.
     *
     * @param path to remove.
     */
    public void removeFileSearchPaths(File[] path) {
        if (path == null) {
            return;
        }

        synchronized (lock) {
            File[] temp;
            if (fileSearchPaths != null) {
                int orgLength = fileSearchPaths.length;
                ArrayList found = new ArrayList();
                // For each requested path only its first matching index not yet recorded is
                // recorded. Example: for the list [a, b, c, d, e] and request [b, d], indices 1 and
                // 3 are recorded and the new list is [a, c, e].
                for (int i = 0; i < path.length; i++) {
                    for (int n = 0; n < orgLength; n++) {
                        if (fileSearchPaths[n].equals(path[i]) && !found.contains(new Integer(n))) {
                            found.add(new Integer(n));
                            break;
                        }
                    }
                }

                if (found.size() > 0) { // If found, remove it
                    int tempIdx = 0;
                    temp = new File[orgLength - found.size()];
                    for (int j = 0; j < orgLength; j++) {
                        boolean removed = false;
                        // An entry is dropped when its index is among those recorded. This is a
                        // linear scan, so the cost grows with list length times the number found.
                        for (int n = 0; !removed && n < found.size(); n++) {
                            int index = ((Integer) found.get(n)).intValue();
                            removed = index == j;
                        }
                        if (!removed)
                            temp[tempIdx++] = fileSearchPaths[j];
                    }
                    fileSearchPaths = temp;
                }
            } else {
                fileSearchPaths = new File[0];
            }
            AssetFinder.setSearchPath(jarSearchPaths, fileSearchPaths);
        }
    }

    /**
     * Removes the image map from the image map paths.
     *
     * @param imageJar to be removed from image map paths
     */
    public void removeImageMap(String imageJar) {
        if (imageJar == null) {
            return;
        }

        synchronized (lock) {
            String[] temp;
            if (imageMaps != null) {
                int index = -1;
                int orgLength = imageMaps.length;

                for (int n = 0; n < orgLength; n++) {
                    if (imageMaps[n].equals(imageJar)) {
                        index = n;
                        break;
                    }
                }

                // If found, remove it
                if (index != -1) {
                    int tempIdx = 0;
                    temp = new String[orgLength - 1];

                    for (int i = 0; i < orgLength; i++) {
                        if (i != index) {
                            temp[tempIdx++] = imageMaps[i];
                        }
                    }
                    imageMaps = temp;
                }
            } else {
                imageMaps = new String[0];
            }
            AssetFinder.setImageMap(imageMaps);
        }
    }

    /**
     * Removes the image maps from the image map paths.
     *
     * @param imageJar array of image map paths to be removed
     */
    public void removeImageMaps(String[] imageJar) {
        if (imageJar == null) {
            return;
        }

        synchronized (lock) {
            String[] temp;
            if (imageMaps != null) {
                int orgLength = imageMaps.length;
                ArrayList found = new ArrayList();
                for (int i = 0; i < imageJar.length; i++) {
                    for (int n = 0; n < orgLength; n++) {
                        // Matching uses String.equals, so the names must match exactly, including
                        // case.
                        if (imageMaps[n].equals(imageJar[i]) && !found.contains(new Integer(n))) {
                            found.add(new Integer(n));
                            break;
                        }
                    }
                }

                // If found, remove it!
                if (found.size() > 0) {
                    int tempIdx = 0;
                    temp = new String[orgLength - found.size()];
                    for (int j = 0; j < orgLength; j++) {
                        boolean removed = false;
                        for (int n = 0; !removed && n < found.size(); n++) {
                            int index = ((Integer) found.get(n)).intValue();
                            removed = index == j;
                        }
                        if (!removed)
                            temp[tempIdx++] = imageMaps[j];
                    }
                    imageMaps = temp;
                }
            } else {
                imageMaps = new String[0];
            }
            AssetFinder.setImageMap(imageMaps);
        }
    }

    /**
     * Removes a URI from the jar search paths.
     *
     * @param uri to remove.
     */
    public void removeJarSearchPath(String uri) {
        if (uri == null) {
            return;
        }

        synchronized (lock) {
            String[] temp;
            if (jarSearchPaths != null) {
                int index = -1;
                int orgLength = jarSearchPaths.length;

                for (int n = 0; n < orgLength; n++) {
                    if (jarSearchPaths[n].equals(uri)) {
                        index = n;
                        break;
                    }
                }

                if (index != -1) { // If found, remove it!
                    int tempIdx = 0;
                    temp = new String[orgLength - 1];

                    for (int i = 0; i < orgLength; i++) {
                        if (i != index) {
                            temp[tempIdx++] = jarSearchPaths[i];
                        }
                    }
                    jarSearchPaths = temp;
                }
            } else {
                jarSearchPaths = new String[0];
            }

            AssetFinder.setSearchPath(jarSearchPaths, fileSearchPaths);
        }
    }

    /**
     * Removes URIs from the jar search paths.
     *
     * @param uri to remove.
     */
    public void removeJarSearchPaths(String[] uri) {
        if (uri == null) {
            return;
        }

        synchronized (lock) {
            String[] temp;
            if (jarSearchPaths != null) {
                int orgLength = jarSearchPaths.length;
                ArrayList found = new ArrayList();
                for (int i = 0; i < uri.length; i++) {
                    for (int n = 0; n < orgLength; n++) {
                        if (jarSearchPaths[n].equals(uri[i]) && !found.contains(new Integer(n))) {
                            found.add(new Integer(n));
                            break;
                        }
                    }
                }

                // If found, remove it!
                if (found.size() > 0) {
                    int tempIdx = 0;
                    temp = new String[orgLength - found.size()];
                    for (int j = 0; j < orgLength; j++) {
                        boolean removed = false;
                        for (int n = 0; !removed && n < found.size(); n++) {
                            int index = ((Integer) found.get(n)).intValue();
                            removed = index == j;
                        }
                        if (!removed) {
                            temp[tempIdx++] = jarSearchPaths[j];
                        }
                    }
                    jarSearchPaths = temp;
                }
            } else {
                jarSearchPaths = new String[0];
            }
            AssetFinder.setSearchPath(jarSearchPaths, fileSearchPaths);
        }
    }

    /**
     * Forces the next frame to be painted fully.
     */
    public void repaintFrame() {
        if (engine != null) {
            engine.paintNextFrameFully();
        }
    }

    /**
     * Resumes the entire XShowManager. This would include any xTouch events,
     * xAction events, and all triggers which are currently active. As well as
     * the passing of time for any associated xShows and shapes.
     */
    public void resume() {
        if (paused && engine != null) {
            // Resuming calls start on the same engine; no new engine is created.
            engine.start();
            if (XPlayerCommand.triggerTimeoutTimer != null) {
                XPlayerCommand.triggerTimeoutTimer.resumeTriggerTimeoutTimer();
            }
            paused = false;
        }
    }

    /**
     * Sends the specified xShow and segment a 'segment done'
     * signal for active segment.
     *
     * @param showId of the xShow to manipulate.
     * @return <code>true</code> if the segment name was found and it
     *     was active for the xShow with the corresponding showId;
     *      otherwise it returns <code>false</code>.
     */
    public boolean segmentDone(String showId) {
        boolean found = false;
        if (showId != null) {
            Show show = getShow(showId);
            if (show != null) {
                found = _segmentDone(show);
            } else {
                Debug.log("XShowManager", Debug.ERROR,
                        "Show not found: " + Debug.quote(showId));
            }
        }

        return found;
    }

    /**
     * Sets a part of an Assembly feature in a loaded Show to visible.
     *
     * @param showId of the xShow to manipulate.
     * @param assemblyName or feature name defined as an Assembly.
     * @param partName that should be identified in the Assembly and set as
     *          visible.
     * @return <code>true</code> if the name was successfully set; otherwise
     *          <code>false</code> is returned.
     */
    public boolean setAssemblyPart(String showId, String assemblyName,
            String partName) {
        boolean set = false;
        if (showId != null && assemblyName != null && partName != null) {
            Show show = getShow(showId);
            if (show != null) {
                Feature feature = show.getFeature(assemblyName);
                // A feature with this name that is not an Assembly is treated as not found.
                if (feature != null && feature instanceof Assembly) {
                    Assembly assembly = (Assembly) feature;
                    Feature part = assembly.findPart(partName);
                    if (part != null) {
                        ActivatePartCommand command = new ActivatePartCommand(
                                show, assembly, part);
                        show.runCommand(command);
                        set = true;
                    } else {
                        Debug.log("XShowManager",
                                Debug.ERROR, "Part not found in show: "
                                        + Debug.quote(partName));
                    }
                } else {
                    Debug.log("XShowManager",
                            Debug.ERROR, "Assembly not found in show:"
                                    + Debug.quote(assemblyName));
                }
            } else {
                Debug.log("XShowManager", Debug.ERROR,
                        "Show not found: " + Debug.quote(showId));
            }
        }
        return set;
    }

    /**
     * Sets and replaces the list of File Paths used by the XShowManager to
     * locate file assets.
     *
     * @param path to replace current file search paths.
     */
    public void setFileSearchPaths(File[] path) {
        // The list is replaced by a copy of the caller's array, and null clears it.
        if (path != null) {
            fileSearchPaths = path.clone();
        } else {
            fileSearchPaths = new File[0];
        }
        AssetFinder.setSearchPath(jarSearchPaths, fileSearchPaths);
    }

    /**
     * Sets the Image Maps used for loading image assets in xShows.
     *
     * @param imageJar containing the image map paths.
     */
    public void setImageMaps(String[] imageJar) {
        if (imageJar != null) {
            imageMaps = imageJar.clone();
        } else {
            imageMaps = new String[0];
        }
        AssetFinder.setImageMap(imageMaps);
    }

    /**
     * Sets and replaces the list of URI's used by the XShowManager to
     * locate jar assets.
     *
     * @param uri to replace current jar search paths.
     */
    public void setJarSearchPaths(String[] uri) {
        if (uri != null) {
            jarSearchPaths = uri.clone();
        } else {
            jarSearchPaths = new String[0];
        }
        AssetFinder.setSearchPath(jarSearchPaths, fileSearchPaths);
    }

    /**
     * Sets whether a 'key released' event should be broadcast.
     *
     * @param flag specifies whether the 'key released' should be processed.
     */
    public void setSendKeyReleased(boolean flag) {
        sendKeyReleased = flag;
    }

    /**
     * Sets a visual RC handler state such that the specified visual RC
     * Handler changes to the named state (or may be turned off or on).
     *
     * @param showId of the xShow to manipulate.
     * @param handlerName of the visual RC handler feature.
     * @param stateName that will be changed for the specified RC handler.
     * @param doingActions indicates whether the state is acting upon all (or
     *          no) actions for all of its associated features.
     * @return <code>true</code> if the named visual RC handler state was set
     *          <code>false</code> otherwise.
     */
    public boolean setVisualRCState(String showId, String handlerName,
            String stateName, boolean doingActions) {
        boolean set = false;
        if (showId != null && handlerName != null) {
            Show show = getShow(showId);
            if (show != null) {
                RCHandler handler = show.getRCHandler(handlerName);
                if (handler != null && handler instanceof VisualRCHandler) {
                    VisualRCHandler vh = (VisualRCHandler) handler;
                    // With a null stateName the command runs whatever index lookupState returns.
                    // Otherwise an unknown state (-1) is logged and nothing runs.
                    int stateIdx = vh.lookupState(stateName);
                    if (stateIdx != -1 || stateName == null) {
                        SetVisualRCStateCommand command = new SetVisualRCStateCommand(
                                show, doingActions, stateIdx, vh, true);
                        show.runCommand(command);
                        set = true;
                    } else {
                        Debug.log("XShowManager",
                                Debug.ERROR, "State not found in show: "
                                        + Debug.quote(stateName));
                    }
                } else {
                    Debug.log("XShowManager",
                            Debug.ERROR,
                            "Visual RC Handler not found in show:"
                                    + Debug.quote(handlerName));
                }
            } else {
                Debug.log("XShowManager", Debug.ERROR,
                        "Show not found: " + Debug.quote(showId));
            }
        }
        return set;
    }

    /**
     * Starts the XShowManager. If this is called while it is already
     * running, nothing is changed and a message is logged.
     *
     * @param engineType of the animation engine.
     *          {@link #TYPE_DIRECT_DRAW} or {@link #TYPE_REPAINT_DRAW}
     * @param fps frames per second (example: 15, 30, etc).
     * @param surface representing a handle to a surface on which the engine
     *          will paint.
     * @param bounds is optional and the desired bounds within the provided
     *          surface. if <code>null</code>is provided the entire surface
     *          will be used as a bounding area.
     * @throw IllegalStateException if the XShowManager is started but is
     *          uninitialized.
     * @throw IllegalArgumentException if the engine type is not supported.
     * @throw NullPointerException if the surface is null.
     */
    public void start(int engineType, int fps, Container surface,
            Rectangle bounds) {
        // Taking the lock again inside itself is allowed because Java monitors are reentrant.
        synchronized (lock) {
            if (!isInitialized()) {
                throw new IllegalStateException(
                        "Show Manager has not been initialized.");
            }

            // A second start while running only logs a message. Its arguments are ignored,
            // including a different engine type, fps or surface.
            if (!isRunning()) {
                if (surface == null) {
                    throw new NullPointerException("No container specified.");
                }

                synchronized (lock) {
                    stopped = false;
                    switch (engineType) {
                    case TYPE_DIRECT_DRAW:
                        engine = new DirectDrawEngine();
                        break;
                    case TYPE_REPAINT_DRAW:
                        engine = new RepaintDrawEngine();
                        break;
                    default:
                        throw new IllegalArgumentException(
                                "Unrecognized animation engine type.");
                    }

                    this.engineType = engineType;
                    container = surface;

                    // The caller's Rectangle is copied, so later changes to it do not move the
                    // drawing area. Without one, the container's bounds at this moment are used,
                    // and later resizing is not followed.
                    if (bounds != null) {
                        this.bounds = new Rectangle(bounds);
                    } else {
                        this.bounds = container.getBounds();
                    }

                    engine.setFps(fps);
                    // This manager is passed as the engine's AnimationContext, and the engine
                    // calls back animationInitialize and animationFinishInitialization on it.
                    engine.initialize(this);
                    engine.start();
                }

            } else {
                Debug.log("XShowManager", Debug.WARNING,
                        "Animation engine is already running.");
            }
        }
    }

    /**
     * Start a show - this puts an instance of the specified show in the
     * list of active clients which will receive callbacks from the
     * animation engine.
     *
     * @param showId of the xShow to manipulate.
     * @return <code>true</code> if the xShow was started; otherwise it returns
     *          <code>false</code>.
     */
    public boolean startShow(String showId) {
        return startShow(showId, null);
    }

    /**
     * Start a show - this puts an instance of the specified show in the
     * list of active clients which will receive callbacks from the
     * animation engine.
     *
     * @param showId of the xShow to manipulate.
     * @param startAtStart - whether the show should be started at start
     *          or end of the animation client list.
     * @return <code>true</code> if the xShow was started; otherwise it returns
     *          <code>false</code>.
     */
    public boolean startShow(String showId, boolean startAtStart) {
        return startShow(showId, null, startAtStart);
    }

    /**
     * Start a show - this puts an instance of the specified show in the
     * list of active clients which will receive callbacks from the
     * animation engine.
     *
     * @param showId of the xShow to manipulate.
     * @param initialSegment segment name that should be started at show
     *          initialization time.
     * @return <code>true</code> if the xShow was started; otherwise it returns
     *          <code>false</code>.
     */
    public boolean startShow(String showId, String initialSegment) {
        boolean started = false;
        if (showId != null) {
            synchronized (lock) {
                Show show = getShow(showId);
                if (show != null) {
                    boolean isClient = false;
                    // The show is added only if it is not already a client, so starting it twice
                    // does not duplicate it.
                    for (int i = 0; i < clients.length; i++) {
                        if (show == clients[i]) {
                            // active show is OK
                            isClient = true;
                            break;
                        }
                    }
                    if (!isClient) {
                        // addAnimationClient takes the same lock again, which reentrancy allows.
                        addAnimationClient(show);
                        started = true;
                    }
                    // With an initial segment, the result becomes whether that segment was found,
                    // even if the show was just added. Without one, a show that was already a
                    // client gives false.
                    if (initialSegment != null) {
                        started = activateSegmentByName(show, initialSegment,
                                false);
                    }
                } else {
                    Debug.log("XShowManager",
                            Debug.ERROR,
                            "Show not found: " + Debug.quote(showId));
                }
            }
        }
        return started;
    }

    /**
     * Start a show - this puts an instance of the specified show in the
     * list of active clients which will receive callbacks from the
     * animation engine.
     *
     * @param showId of the xShow to manipulate.
     * @param initialSegment segment name that should be started at show
     *          initialization time.
     * @param startAtStart - whether the show should be started at start
     *          or end of the animation client list.
     * @return <code>true</code> if the xShow was started; otherwise it returns
     *          <code>false</code>.
     */
    public boolean startShow(String showId, String initialSegment,
            boolean startAtStart) {
        boolean started = false;
        if (showId != null) {
            synchronized (lock) {
                Show show = getShow(showId);
                if (show != null) {
                    boolean isClient = false;
                    for (int i = 0; i < clients.length; i++) {
                        if (show == clients[i]) {
                            // active show is OK
                            isClient = true;
                            break;
                        }
                    }
                    if (!isClient) {
                        // startAtStart places the show in the first slot of the client list,
                        // otherwise at the end.
                        addAnimationClient(show, startAtStart);
                        started = true;
                    }
                    if (initialSegment != null) {
                        started = activateSegmentByName(show, initialSegment,
                                false);
                    }
                } else {
                    Debug.log("XShowManager",
                            Debug.ERROR,
                            "Show not found: " + Debug.quote(showId));
                }
            }
        }
        return started;
    }

    /**
     * Clean up this XShowManager. In addition to other cleanup, any currently
     * registered animation clients will be stopped. The XShowManager will stop
     * its current animation engine, turning off the repaint time and
     * interrupting the animation thread, thread will no longer be usable
     */
    public void stop() {
        synchronized (lock) {
            if (!stopped) {
                // Shutdown order is: commands, then the event and screen listeners, then the show
                // tables, then the engine and client list. Every step after the command shutdown
                // is wrapped separately, so a failure in one still lets the rest run and stopped
                // still ends up true.
                XShowCommand.shutdown();

                try {
                    EventManager.getInstance().removeUserEventListener(this);
                } catch (Throwable t) {
                    Debug.printStackTrace(t);
                }

                try {
                    if (screen != null) {
                        HScreenDevice device = screen.getDefaultHGraphicsDevice();
                        if (device != null) {
                            device.removeScreenConfigurationListener(this);
                        }
                    }
                } catch (Throwable t) {
                    Debug.printStackTrace(t);
                }
                screen = null;

                try {
                    synchronized (lock) {
                        if (shows != null) {
                            shows.clear();
                        }

                        if (showIds != null) {
                            showIds.clear();
                        }
                    }
                } catch (Throwable t) {
                    Debug.printStackTrace(t);
                }

                try {
                    synchronized (lock) {
                        if (engine != null)
                            engine.destroy();
                        clients = new AnimationClient[0];
                    }
                } catch (Throwable t) {
                    Debug.printStackTrace(t);
                }

                // With engine null, isRunning is false and a later start builds a new engine.
                engine = null;
                paused = false;
                stopped = true;
            }
        }
    }

    /**
     * Stops the specified show - this removes the xShow from the
     * list of active clients which will receive callbacks from the
     * animation engine.
     *
     * @param showId of the xShow to manipulate.
     * @return <code>true</code> if the xShow was stopped; otherwise it returns
     *          <code>false</code>.
     */
    public boolean stopShow(String showId) {
        boolean ended = false;
        if (showId != null) {
            Show show = null;
            synchronized (lock) {
                // The show leaves both id tables as well as the client list, so it must be loaded
                // again before it can be started. An unknown id is logged and gives false.
                show = (Show) shows.remove(showId);
                if (show != null) {
                    showIds.remove(show);
                    removeAnimationClient(show);
                    ended = true;
                } else {
                    Debug.log("XShowManager",
                            Debug.ERROR,
                            "Show not found: " + Debug.quote(showId));
                }
            }
        }
        return ended;
    }

    /**
     * Sends the specified xShow 'sync display' signal.
     *
     * @param showId of the xShow to manipulate.
     * @return <code>true</code> if the xShow was found; otherwise it
     *          returns <code>false</code>.
     */
    public boolean syncDisplay(String showId) {
        boolean found = false;
        if (showId != null) {
            Show show = getShow(showId);
            if (show != null) {
                found = _syncDisplay(show);
            } else {
                Debug.log("XShowManager", Debug.ERROR,
                        "Show not found: " + Debug.quote(showId));
            }
        }
        return found;
    }

    private static Director createDirector(String directorClassname) {
        Director dir = null;

        if (directorClassname != null) {
            try {
                // Any failure with the named class is logged and the base Director is used
                // instead. This covers a missing class, one that is not a Director, and one whose
                // no-argument constructor cannot be called.
                Class directorClass = Class.forName(directorClassname);
                if (directorClass != null) {
                    dir = (Director) directorClass.newInstance();
                }
            } catch (Throwable t) {
                Debug.printStackTrace(t);
            }
        }

        if (dir == null) { // Default Director Class
            dir = new Director();
        }
        return dir;
    }

    private static Show createShow(String showClassName, Director dir) {
        Show show = null;

        if (showClassName != null) {
            try {
                Class showClass = Class.forName(showClassName);
                if (showClass != null) {
                    // The class needs a constructor taking exactly a Director. If it has none, or
                    // instantiation fails, the failure is logged and a plain Show is built.
                    Constructor constructor = showClass.getDeclaredConstructor(Director.class);
                    if (constructor != null) {
                        show = (Show) constructor.newInstance(dir);
                    }
                } else {
                    show = new Show(dir);
                }
            } catch (Throwable t) {
                Debug.printStackTrace(t);
            }
        }

        if (show == null) { // Default Show Class
            show = new Show(dir);
        }
        return show;
    }

    /**
     * Membership is by object identity, checked under the lock.
     */
    private boolean isClientRegistered(AnimationClient client) {
        boolean registered = false;
        if (client != null) {
            synchronized (lock) {
                for (int i = 0; i < clients.length; i++) {
                    if (clients[i] == client) {
                        registered = true;
                        break;
                    }
                }
            }
        }
        return registered;
    }

    /**
     * Activates the named segment of the show, if the show has such a
     * segment.
     */
    private static boolean activateSegmentByName(Show show, String name,
            boolean continueMusic) {
        boolean activated = false;
        if (show != null && name != null) {
            // A show with no segment of this name gives false and nothing is activated.
            Segment seg = show.getSegment(name);
            if (seg != null) {
                show.activateSegment(seg, continueMusic);
                activated = true;
            }
        }
        return activated;
    }

    /**
     * The command goes through the show with runCommand. The result is true whenever a show is
     * given; it does not tell whether a segment was active.
     */
    private static boolean _segmentDone(Show show) {
        boolean sent = false;
        if (show != null) {
            VelteMexHelper helper = new VelteMexHelper(show);
            helper.setCommandNumber(VelteMexHelper.SEGMENT_DONE);
            show.runCommand(helper);
            sent = true;
        }
        return sent;
    }

    private static boolean _syncDisplay(Show show) {
        boolean sent = false;
        if (show != null) {
            VelteMexHelper helper = new VelteMexHelper(show);
            helper.setCommandNumber(VelteMexHelper.SYNC_DISPLAY);
            show.runCommand(helper);
            sent = true;
        }
        return sent;
    }

    private static void notifyShowLoadListeners(XShowLoadEvent event) {
        if (showListeners.size() > 0 && event != null && showListeners != null) {
            // Listeners are copied to an array first, so a listener may add or remove listeners
            // during its own callback without breaking this loop.
            Object[] listeners = showListeners.toArray();

            for (int i = 0; i < listeners.length; i++) {
                XShowListener listener = (XShowListener) listeners[i];
                if (listener != null) {
                    listener.showLoadFinished(event);
                }
            }
        }
    }

    /**
     * Static accessor through which the inner asset finder reaches the font table.
     */
    static Hashtable getFontFactories(XShowManager m) {
        return m.fontFactories;
    }

    /**
     * AssetFinder helper that supplies DVB image buffers, fonts and platform URLs to GRIN.
     * initialize installs it.
     */
    class XShowAssetFinder extends AssetFinder {
        private final XShowManager manager = XShowManager.this;

        private FontFactory fontFactory;

        XShowAssetFinder() {
            super();
        }

        /**
         * The component is ignored; every buffer is a DVBBufferedImage of the requested size.
         */
        protected Image createCompatibleImageBufferHelper(Component comp, int width, int height) {
            return new DVBBufferedImage(width, height);
        }

        protected Graphics2D createGraphicsFromImageBufferHelper(Image image) {
            // The image must come from createCompatibleImageBufferHelper, or this cast throws
            // ClassCastException. The result is cast through Object, so it compiles whatever
            // DVBGraphics is declared to extend, but at run time it must be a Graphics2D.
            DVBGraphics g = ((DVBBufferedImage) image).createGraphics();
            return (Graphics2D) (Object) g;
        }

        protected void destroyImageBufferHelper(Image bbuff) {
            ((DVBBufferedImage) bbuff).dispose();
        }

        protected int getColorKeyCodeHelper(Color color) {
            int keyCode = -1;
            // Checks key codes 403 to 406 inclusive and returns the first whose remote-control
            // representation colour is this very Color object. The test uses ==, so an equal but
            // separate Color gives -1.
            for (int k = HRcEvent.VK_COLORED_KEY_0; k <= HRcEvent.VK_COLORED_KEY_3; k++) {
                if (color == HRcCapabilities.getRepresentation(k).getColor()) {
                    keyCode = k;
                    break;
                }
            }
            return keyCode;
        }

        protected Font getFontHelper(String name, int style, int size) {
            Font f = null;
            try {
                // Plain SansSerif comes straight from Font. Any other name or style uses the
                // FontFactory registered under that name, or else a shared default factory. An
                // exception is logged and null returned.
                if ("SansSerif".equals(name) && style == Font.PLAIN) {
                    f = new Font(name, style, size);
                } else {
                    FontFactory fp = (FontFactory) getFontFactories(manager).get(name);
                    if (fp == null) {
                        // The default FontFactory is created at most once per finder, under the
                        // finder's own monitor.
                        synchronized (this) {
                            if (fontFactory == null) {
                                fontFactory = new FontFactory();
                            }
                        }
                        fp = fontFactory;
                    }
                    f = fp.createFont(name, style, size);
                }
            } catch (Exception e) {
                Debug.printStackTrace(e);
            }
            return f;
        }

        /**
         * Load and unload notifications are accepted and ignored.
         */
        protected void notifyLoadedHelper(ManagedFullImage image) {
        }

        protected void notifyUnloadedHelper(ManagedFullImage image, int wanted,
                int budget) {
        }

        protected URL tryURLHelper(String uri) {
            URL url = null;
            // Only these scheme prefixes, matched case-sensitively, become URLs through
            // PlayerInfo.getPlatformURL. Any other string, including a plain file path, gives
            // null.
            if (uri != null && (uri.startsWith("jar:")
                    || uri.startsWith("http://") || uri.startsWith("https://")
                    || uri.startsWith("ada://") || uri.startsWith("bd://")
                    || uri.startsWith("buda://"))) {
                url = PlayerInfo.getPlatformURL(uri);
            }
            return url;
        }
    } 

}
