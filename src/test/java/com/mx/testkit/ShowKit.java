/*
 * Builds shows and runs them without the player. manager initializes XShowManager with the shows
 * search folder, file writes show files under the disc root, and read parses ShowWriter bytes
 * straight into a Show. frames and await advance the shows by calling nextFrame, and log captures
 * Debug output.
 */
package com.mx.testkit;

import com.hdcookbook.grin.Director;
import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.io.binary.GrinBinaryReader;
import com.mx.veltemex.xshow.XShowManager;
import com.mx.weldavan.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.bluray.system.RegisterAccess;

/**
 * Shared setup of the plain-JVM show tests: a disc folder (bluray.vfs.root) with a "shows"
 * folder for show files, the manager initialized as GenericXlet.initShowManager does, and the
 * frames the engine would run, run by hand (the engine's start needs the player: HScreen and
 * org.dvb.event.EventManager load org.videolan.Logger on a plain JVM).
 */
public final class ShowKit {

    /** The disc root the pom sets for tests, as the player sets it. */
    public static final File ROOT = new File(System.getProperty("bluray.vfs.root"));

    private ShowKit() {
    }

    /** The manager, initialized (not started) with the file search folder "shows". */
    public static XShowManager manager() {
        XShowManager m = XShowManager.getInstance();
        m.initialize(new String[0], new String[] { "shows" }, new String[] {});
        return m;
    }

    /** Writes the show file shows/name and returns name. */
    public static String file(String name, ShowWriter show) throws Exception {
        show.write(new File(ROOT, "shows/" + name));
        return name;
    }

    /** A show read by GrinBinaryReader, with the given segment activated. */
    public static Show read(ShowWriter w, String segment) throws Exception {
        Show show = new Show(new Director());
        new GrinBinaryReader(new ByteArrayInputStream(w.toBytes())).readShow(show);
        show.activateSegment(show.getSegment(segment), false);
        return show;
    }

    /** mov GPR n, immediate v. */
    public static byte[] mov(int n, int v) throws Exception {
        // Opcode 1 with argument type 2, the immediate type in XRegistersCommandTest's numbering.
        return ShowWriter.xregs(1, n, 2, v);
    }

    /** add GPR n, immediate 1. */
    public static byte[] inc(int n) throws Exception {
        // Opcode 2 adds, also with an immediate operand.
        return ShowWriter.xregs(2, n, 2, 1);
    }

    public static int gpr(int n) {
        return RegisterAccess.getInstance().getGPR(n);
    }

    /** Runs frames of the manager's shows until nothing is queued. */
    public static void frames(XShowManager m) throws Exception {
        // Always a fixed four rounds, each giving every show one nextFrame; the list is fetched
        // again each round, so a show added during a frame is run in the next round.
        for (int i = 0; i < 4; i++) {
            Show[] shows = m.getShows();
            for (int s = 0; s < shows.length; s++) {
                shows[s].nextFrame();
            }
        }
    }

    /** Runs frames until the condition holds; false after 5 s. */
    public static boolean await(XShowManager m, Callable<Boolean> c) throws Exception {
        // The condition is checked only after a batch of frames, so frames run at least once even
        // when it already holds.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            frames(m);
            if (c.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The messages Debug logs from now on, at levels up to ERROR. */
    public static List<String> log() {
        // Synchronized because the listener may be called from threads other than the test's.
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        // Debug is set up before the listener is added, so only messages logged after this call
        // are captured.
        Debug.setDebug("t", null, new String[] { "-D_INFO" });
        Debug.addDebugListener((tag, msg) -> log.add(msg));
        return log;
    }
}
