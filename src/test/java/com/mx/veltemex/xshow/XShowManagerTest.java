/*
 * Exercises XShowManager directly, running frames by hand after each action. It covers load
 * results reported to listeners, the start and refusal rules, and the order in which started shows
 * are offered keys. Each test loads its own show files under its own ids and stops them in
 * finally, so later tests do not find them.
 */
package com.mx.veltemex.xshow;

import static com.mx.testkit.ShowKit.gpr;
import static com.mx.testkit.ShowKit.mov;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hdcookbook.grin.Director;
import com.hdcookbook.grin.Show;
import com.mx.testkit.ShowKit;
import com.mx.testkit.ShowWriter;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dvb.event.UserEvent;
import org.junit.Test;

/**
 * Show host and remote key jobs, on the manager initialized as GenericXlet does, with frames
 * run by hand: loading shows and their load events, starting, refusals, and keys handed from
 * the last client to the first (engine start, pause and stop: XShowManagerHostTest).
 */
public class XShowManagerTest {

    /** A show that records the keys it is offered and uses only UP (38). */
    public static class KeyShow extends Show {
        /**
         * Static because the manager builds KeyShow instances itself from the class name, and
         * synchronized for reads from the test thread.
         */
        static final List<String> KEYS = Collections.synchronizedList(new ArrayList<String>());

        public KeyShow(Director d) {
            super(d);
        }

        public boolean handleKeyPressed(int code) {
            KEYS.add("P" + code);
            return code == 38;
        }

        public boolean handleKeyReleased(int code) {
            KEYS.add("R" + code);
            // Claims every release, so the key test's list shows only which releases were
            // delivered.
            return true;
        }
    }

    static void key(XShowManager m, int type, int code) throws Exception {
        // Sends a key event with no modifiers, then runs frames so its effects can be read.
        m.userEventReceived(new UserEvent(m, UserEvent.UEF_KEY_EVENT, type, code, 0, 0L));
        ShowKit.frames(m);
    }

    @Test
    public void loadsReportSuccessOrFailureToListeners() throws Exception {
        XShowManager m = ShowKit.manager();
        ShowKit.file("ld.grn", new ShowWriter().segment("s", null, null, null));
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        // Records the id, the result and the notifying thread, so the test can tell synchronous
        // loads, notified on the caller's thread, from the background one.
        XShowListener l = e -> events.add(e.getShowId() + "=" + e.getSuccess() + "@"
                + Thread.currentThread().getName());
        m.addXshowListener(l);
        String me = "@" + Thread.currentThread().getName();
        try {
            assertTrue(m.loadShow("ldA", "ld.grn"));
            Show a = m.getShow("ldA");
            // Loading an id already in use fails, reports false and keeps the first Show.
            assertFalse(m.loadShow("ldA", "ld.grn"));
            assertSame(a, m.getShow("ldA"));
            assertFalse("a missing show file is no loaded show", m.loadShow("ldC", "none.grn"));
            assertEquals(null, m.getShow("ldC"));
            assertEquals(List.of("ldA=true" + me, "ldA=false" + me, "ldC=false" + me), events);
            // With the fifth argument true, loadShow returns before loading; the event arrives
            // from a thread named after the file.
            m.loadShow("ldB", "ld.grn", null, null, true);
            assertTrue(ShowKit.await(m, () -> events.size() == 4));
            assertEquals("ldB=true@ShowLoader: ld.grn", events.get(3));
            assertTrue(m.getShow("ldB").getSegment("s") != null);
        } finally {
            m.removeXshowListener(l);
            m.stopShow("ldA");
            m.stopShow("ldB");
            m.stopShow("ldC");
        }
    }

    @Test
    public void startIsOnceAndUnknownNamesAreRefused() throws Exception {
        XShowManager m = ShowKit.manager();
        ShowKit.file("st.grn", new ShowWriter().feature("plain").assembly("asm", "p1")
                .handler("h", new String[] { "x" }, new byte[][] { mov(720, 1) })
                .segment("s", null, null, null));
        assertTrue(m.loadShow("stA", "st.grn"));
        try {
            // A loaded but unstarted show refuses segments.
            assertFalse("not started", m.playSegment("stA", "s", false));
            int clients = m.getShows().length;
            assertTrue(m.startShow("stA"));
            assertFalse(m.startShow("stA"));
            // Starting again with a segment succeeds, yet the client count grows by one only, so
            // the show is not added twice.
            assertTrue(m.startShow("stA", "s"));
            assertEquals(clients + 1, m.getShows().length);
            assertFalse(m.startShow("stA", "nope"));
            assertFalse(m.startShow("nope", "s"));
            assertFalse(m.playSegment("stA", "nope", false));
            assertFalse(m.setAssemblyPart("stA", "asm", "nope"));
            // Part and state changes are refused both for unknown names and for features of the
            // wrong kind, such as plain.
            assertFalse(m.setAssemblyPart("stA", "plain", "p1"));
            assertFalse(m.setVisualRCState("stA", "h", "nope", true));
            assertFalse(m.setVisualRCState("stA", "plain", "x", true));
            assertFalse(m.popSegment("nope") || m.segmentDone("nope") || m.syncDisplay("nope"));
            ShowKit.frames(m);
            // None of the refused calls ran handler h's command, which would have written 1.
            assertEquals(0, gpr(720));
        } finally {
            assertTrue(m.stopShow("stA"));
        }
        assertFalse(m.stopShow("stA"));
        assertFalse(m.isShowRunning("stA"));
    }

    @Test
    public void keysGoFromTheLastClientToTheFirstUntilOneUsesThem() throws Exception {
        XShowManager m = ShowKit.manager();
        ShowKit.file("keyA.grn", new ShowWriter()
                .handler("h", new String[] { "x", "y" }, new byte[][] { mov(710, 10) },
                        new byte[][] { mov(710, 11) })
                .segment("a", null, new String[] { "h" }, null));
        ShowKit.file("keyB.grn", new ShowWriter());
        assertTrue(m.loadShow("keyA", "keyA.grn"));
        assertTrue(m.loadShow("keyB", "keyB.grn", null, KeyShow.class.getName()));
        // keyB starts last, so it is offered each key first and keyA sees only what KeyShow
        // declines.
        m.startShow("keyA", "a");
        m.startShow("keyB");
        try {
            m.setVisualRCState("keyA", "h", "y", false);
            key(m, KeyEvent.KEY_PRESSED, 38);
            key(m, KeyEvent.KEY_PRESSED, 10);
            assertEquals("UP stayed with keyB, ENTER reached keyA's handler", 11, gpr(710));
            m.setSendKeyReleased(false);
            // With sending off, this release never reaches KeyShow; typed events never do either,
            // so only R39 is recorded.
            key(m, KeyEvent.KEY_RELEASED, 38);
            m.setSendKeyReleased(true);
            key(m, KeyEvent.KEY_RELEASED, 39);
            key(m, KeyEvent.KEY_TYPED, 40);
            assertEquals(List.of("P38", "P10", "R39"), KeyShow.KEYS);
        } finally {
            m.stopShow("keyA");
            m.stopShow("keyB");
        }
    }
}
