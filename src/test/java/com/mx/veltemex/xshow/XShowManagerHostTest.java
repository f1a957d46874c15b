/*
 * Runs ShowHostXlet in the player with a renamed font file and LoaderShow's show file, then
 * requires a CHECK ok line for every step in the captured output. The show file supplies what the
 * xlet's steps poll for: register 20 from the segments, register 30 from handler h's states, an
 * Assembly, and the font and sync commands.
 */
package com.mx.veltemex.xshow;

import static com.mx.testkit.ShowKit.mov;
import static org.junit.Assert.assertTrue;

import com.mx.testkit.Host;
import com.mx.testkit.ShowWriter;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Show host job in the player: XShowManager initialized and started by GenericXlet's
 * initShowManager runs LoaderShow (with its XShowCommand registering a font) on the engine,
 * plays and pops segments, sets an Assembly part and a handler state, ends a segment, syncs the
 * display (XShowCommand operation 14), pauses and resumes (engine, keys, trigger timeout timer),
 * stops while paused and starts again (ShowHostXlet).
 */
public class XShowManagerHostTest {

    /** Debian's DejaVu Sans (brought by OpenJDK through fontconfig) renamed DejaVu Xans. */
    static byte[] font() throws Exception {
        // ISO-8859-1 maps each byte to one char and back, so the replacements edit raw bytes; both
        // names have the same length, so no offset in the file moves.
        byte[] ttf = Files.readAllBytes(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
        // The second replacement catches the name stored with a zero byte between its letters.
        String s = new String(ttf, StandardCharsets.ISO_8859_1).replace("DejaVu Sans",
                "DejaVu Xans").replace("D\0e\0j\0a\0V\0u\0 \0S", "D\0e\0j\0a\0V\0u\0 \0X");
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void startedManagerRunsTheShowsInThePlayer() throws Exception {
        byte[] font = ShowWriter.xshow(15, "DejaVu Xans", "bd://BDMV/JAR/04000/xans.ttf", false,
                null, false, null, null, false);
        Map<String, byte[]> files = new HashMap<>();
        files.put("xans.ttf", font());
        files.put("loader.grn", new ShowWriter().assembly("asm", "p1", "p2")
                .handler("h", new String[] { "a", "b" }, new byte[][] { mov(30, 1) },
                        new byte[][] { mov(30, 2) })
                .segment("sg.preload", new byte[][] { mov(20, 1), font }, new String[] { "h" },
                        "sg.two")
                .segment("sg.two", new byte[][] { mov(20, 2) }, null, null)
                .segment("sg.sync", new byte[][] { ShowWriter.xshow(14, "LoaderShow", null, false,
                        null, false, null, null, false) }, null, null).toBytes());
        String out = Host.run(ShowHostXlet.class.getName(), new String[0], files, 8);
        for (String c : new String[] { "started", "play", "pop", "part", "rcstate", "done",
            "sync", "pause", "resume", "font", "stop", "restart" }) {
            // Puts the whole output in the message so a missing step shows the CHECK lines around
            // it.
            assertTrue(c + "\n" + out, out.contains("CHECK " + c + " ok"));
        }
    }
}
