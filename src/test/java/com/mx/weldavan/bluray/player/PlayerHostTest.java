/*
 * Builds the staged files, runs PlayerHostXlet inside the player through Host.run, and asserts
 * that every named check printed "CHECK name ok". The names must match the xlet's own list and
 * order of checks.
 */
package com.mx.weldavan.bluray.player;

import static org.junit.Assert.assertTrue;

import com.mx.testkit.Host;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Player library jobs that need the real player, run inside libbluray by PlayerHostXlet:
 * registers and preference setters (PlayerStatus), disc id, storage and properties
 * (PlayerInfo), locators and the service context (BDJMF), sound loading (InteractiveAudioPlayer),
 * background and video devices.
 */
public class PlayerHostTest {

    @Test
    public void playerLibraryRunsInThePlayer() throws Exception {
        // PlayerHostXlet reads these files under BDMV/JAR/04000 of the disc root: a one-byte text
        // file, a 44-byte wav and a 4×4 png.
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        files.put("a.txt", new byte[1]);
        files.put("a.wav", new byte[44]);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        files.put("a.png", png.toByteArray());
        String out = Host.run(PlayerHostXlet.class.getName(), new String[0], files, 6);
        for (String name : new String[] {"gpr", "psr", "prefs", "paths", "storage", "properties",
            "locators", "serviceContext", "soundByLocator", "soundByUrl", "background", "video"}) {
            // The whole output is the assertion message, so a failure shows every CHECK line
            // together with its FAIL reason.
            assertTrue(out, out.contains("CHECK " + name + " ok"));
        }
    }
}
