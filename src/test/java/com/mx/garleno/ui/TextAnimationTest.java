/*
 * Checks TextAnimation on a real surface. The manager is started in direct-draw mode on a
 * Container whose getGraphics paints into a BufferedImage, and the test polls that image's pixels
 * to see the box, its two lines, hiding and showing. A second test paints one frame by hand,
 * without the engine.
 */
package com.mx.garleno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mx.veltemex.xshow.XShowManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * TextAnimation job: a text overlay that the show engine draws as an AnimationClient added
 * through XShowManager.addAnimationClient; lines added, the oldest dropped past capacity,
 * hidden and shown again.
 */
public class TextAnimationTest {

    /**
     * Counts the pixels in the w by h rectangle at (x, y) whose ARGB value equals rgb exactly.
     */
    static int count(BufferedImage img, int x, int y, int w, int h, int rgb) {
        int n = 0;
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                n += img.getRGB(i, j) == rgb ? 1 : 0;
            }
        }
        return n;
    }

    /** Waits until the box's pixel at (12, 12) is rgb and the box holds more than ink white pixels. */
    static boolean waitFor(BufferedImage img, int rgb, int ink) throws InterruptedException {
        // Polls every 20 ms for at most 5 s, since frames are drawn apart from the test's thread.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
            if (img.getRGB(12, 12) == rgb && count(img, 10, 10, 180, 80, Color.WHITE.getRGB()) > ink) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test(timeout = 20000)
    public void engineDrawsLinesAndHidesAndShowsThem() throws Exception {
        final BufferedImage surface = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        // Hands the engine the test's image as its drawing target.
        Container screen = new Container() {
            public Graphics getGraphics() {
                return surface.createGraphics();
            }
        };
        screen.setSize(200, 100);
        XShowManager manager = XShowManager.getInstance();
        try {
            manager.initialize(null, null, (String) null);
            manager.start(XShowManager.TYPE_DIRECT_DRAW, 60060, screen, null);
            // A box at (10, 10) sized 180 by 80, with a blue fill, white text and room for 2
            // lines.
            TextAnimation text = new TextAnimation(10, 10, 180, 80, 0, Color.BLUE, Color.WHITE, 2);
            manager.addAnimationClient(text);
            text.addText("one");
            text.addText("two");
            text.addText("three");
            // Three lines into a capacity of 2 drop the oldest, "one".
            assertEquals("two\nthree\n", text.getText());
            assertTrue("box with its lines", waitFor(surface, Color.BLUE.getRGB(), 20));
            assertEquals(Color.YELLOW.getRGB(), surface.getRGB(10, 10));
            // (5, 5) lies outside the box and keeps the image's initial transparent 0.
            assertEquals(0, surface.getRGB(5, 5));
            // the newest line at the bottom, the one before it above
            assertTrue(count(surface, 10, 65, 180, 25, Color.WHITE.getRGB()) > 10);
            assertTrue(count(surface, 10, 40, 180, 25, Color.WHITE.getRGB()) > 10);

            text.setVisible(false);
            // An ink of -1 makes the count check always pass, so this waits only for (12, 12) to
            // turn transparent.
            assertTrue("hidden", waitFor(surface, 0, -1));
            assertEquals(0, count(surface, 10, 10, 180, 80, Color.WHITE.getRGB()));
            text.setVisible(true);
            assertTrue("shown again", waitFor(surface, Color.BLUE.getRGB(), 20));
        } finally {
            manager.stop();
        }
    }

    @Test
    public void drawsTextInItsForeground() throws Exception {
        BufferedImage surface = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        TextAnimation text = new TextAnimation(10, 10, 180, 80, 0, Color.BLUE, Color.RED, 2);
        // No engine here: initialize and paintFrame are called directly, with a clip covering the
        // whole image.
        text.initialize(new Container());
        text.addText("red");
        Graphics2D g = surface.createGraphics();
        g.setClip(0, 0, 200, 100);
        text.paintFrame(g);
        // Counts only inside the box less its outer pixel ring, where the red text is drawn.
        assertTrue(count(surface, 11, 11, 178, 78, Color.RED.getRGB()) > 10);
    }
}
