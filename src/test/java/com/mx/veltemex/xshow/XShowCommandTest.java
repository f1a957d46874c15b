/*
 * Builds show cmdC and a driver show cmdL with one segment per XShowCommand operation, then plays
 * those segments in order and checks what each did to cmdC, the asset search path and the image
 * map list. The order matters: each operation acts on the state the earlier ones left. The
 * sequence runs from loading cmdC through starting it, segment and handler changes, and path
 * additions and removals, to stopping it and an unknown operation.
 */
package com.mx.veltemex.xshow;

import static com.mx.testkit.ShowKit.gpr;
import static com.mx.testkit.ShowKit.mov;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hdcookbook.grin.Director;
import com.hdcookbook.grin.features.Assembly;
import com.hdcookbook.grin.util.AssetFinder;
import com.mx.testkit.ShowKit;
import com.mx.testkit.ShowWriter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * XShowCommand job: the operations 0 to 13 and an unknown one, read from a show file and run by
 * the show, on the manager initialized as GenericXlet does (sync display and font registration,
 * which need the player, are in XShowManagerHostTest; the trigger operations in
 * ShowLoadTriggerTest).
 */
public class XShowCommandTest {

    /**
     * Wraps one xshow command as a segment's command array; flag feeds both boolean positions.
     */
    static byte[][] x(int op, String id, String name, String state, boolean flag)
            throws Exception {
        return new byte[][] { ShowWriter.xshow(op, id, name, flag, state, flag, null, null, false) };
    }

    static void step(XShowManager m, String segment) throws Exception {
        // Plays without pushing, then runs frames so the command has run before the caller
        // asserts.
        assertTrue(m.playSegment("cmdL", segment, false));
        ShowKit.frames(m);
    }

    @Test
    public void showFileCommandsDriveTheShows() throws Exception {
        XShowManager m = ShowKit.manager();
        List<String> log = ShowKit.log();
        ShowKit.file("c.grn", new ShowWriter().assembly("asm", "p1", "p2")
                .handler("h", new String[] { "x", "y" }, new byte[][] { mov(700, 10) },
                        new byte[][] { mov(700, 11) })
                .segment("c1", new byte[][] { mov(701, 1) }, null, "c2")
                .segment("c2", new byte[][] { mov(701, 2) }, null, null));
        // Creates extra/x.txt under the show root, so adding the extra directory (operation 7)
        // makes x.txt findable and removing it (operation 10) hides it again.
        File extra = new File(ShowKit.ROOT, "extra/x.txt");
        extra.getParentFile().mkdirs();
        Files.write(extra.toPath(), new byte[1]);
        byte[][] add = { x(7, null, "extra", null, false)[0], x(8, null, "img.map", null, false)[0],
            x(9, null, "/com/mx/testkit/", null, false)[0] };
        byte[][] remove = { x(10, null, "extra", null, false)[0],
            x(11, null, "img.map", null, false)[0], x(12, null, "/com/mx/testkit/", null, false)[0] };
        ShowKit.file("cmdL.grn", new ShowWriter().segment("idle", null, null, null)
                .segment("load", x(0, "cmdC", "c.grn", null, false), null, null)
                .segment("start", x(1, "cmdC", "c1", null, false), null, null)
                .segment("play", x(2, "cmdC", "c2", null, true), null, null)
                .segment("pop", x(3, "cmdC", null, null, false), null, null)
                .segment("part", x(4, "cmdC", "asm", "p2", false), null, null)
                .segment("rc", x(5, "cmdC", "h", "y", true), null, null)
                .segment("done", x(13, "cmdC", null, null, false), null, null)
                .segment("add", add, null, null).segment("remove", remove, null, null)
                .segment("stop", x(6, "cmdC", null, null, false), null, null)
                .segment("bad", x(99, "cmdC", null, null, false), null, null));
        assertTrue(m.loadShow("cmdL", "cmdL.grn", Director.class.getName(), null));
        assertTrue(m.startShow("cmdL", "idle"));
        try {
            step(m, "load");
            assertNotNull(m.getShow("cmdC"));
            step(m, "start");
            assertTrue(m.isShowRunning("cmdC"));
            // c1 writes 1 to register 701 and names c2 as its next segment, which writes 2.
            assertEquals(1, gpr(701));
            step(m, "play");
            assertEquals(2, gpr(701));
            // Popping back to c1 reruns its command, so 701 returns from 2 to 1; ending c1 later
            // moves on to c2 and writes 2 again.
            step(m, "pop");
            assertEquals(1, gpr(701));
            step(m, "part");
            Assembly asm = (Assembly) m.getShow("cmdC").getFeature("asm");
            assertEquals("p2", asm.getCurrentPart().getName());
            // With its flag set, operation 5 runs state y's command by the next frames, writing 11
            // to register 700.
            step(m, "rc");
            assertEquals(11, gpr(700));
            step(m, "done");
            assertEquals(2, gpr(701));
            step(m, "add");
            assertNotNull(AssetFinder.tryURL("x.txt"));
            assertNotNull(AssetFinder.tryURL("ShowWriter.class"));
            assertTrue(Arrays.asList(m.getImageMaps()).contains("img.map"));
            step(m, "remove");
            assertNull(AssetFinder.tryURL("x.txt"));
            assertNull(AssetFinder.tryURL("ShowWriter.class"));
            assertFalse(Arrays.asList(m.getImageMaps()).contains("img.map"));
            step(m, "stop");
            assertNull(m.getShow("cmdC"));
            assertFalse(m.isShowRunning("cmdC"));
            step(m, "bad");
            // Operation 99 is checked only through the log line that names it.
            assertTrue(log.toString(), log.stream().anyMatch(s -> s.contains("Unknown operation 99")));
        } finally {
            // Stops both shows even after a failed assertion; stopping an absent show returns
            // false.
            m.stopShow("cmdL");
            m.stopShow("cmdC");
        }
    }
}
