/*
 * Runs a BDJAnimator whose getGraphics draws into a BufferedImage, so each frame's output can be
 * read back pixel by pixel. The tests wait on the animator's frame counter rather than fixed
 * delays, then check colours inside each animation's bounds. Pause, resume, stop and dispose are
 * exercised in that order. The timecode test sets FramePump's private frame rate and frame count
 * by reflection and reads getTimecode without starting the animator.
 */
package com.mx.weldavan.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mx.weldavan.bluray.ui.animation.BDJAnimator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

/**
 * Animator job: a BDJAnimator on an off-screen surface runs its animations frame by frame;
 * the stock animations draw their content; the timecode of the frame count.
 */
public class AnimatorTest {

    /** BDJAnimator whose screen is an off-screen image. */
    static BDJAnimator onSurface(final BufferedImage surface) {
        BDJAnimator animator = new BDJAnimator(surface.getWidth(), surface.getHeight(),
                Animator.FRAMERATE_60_000, false) {
            // Both overrides use the same image, so drawing and the graphics configuration match
            // the off-screen surface rather than a screen.
            public GraphicsConfiguration getGraphicsConfiguration() {
                return surface.createGraphics().getDeviceConfiguration();
            }

            public Graphics getGraphics() {
                return surface.createGraphics();
            }
        };
        animator.setSize(surface.getWidth(), surface.getHeight());
        return animator;
    }

    static void waitFor(Animator animator, long frame) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms and gives up after five seconds without failing. The asserts after
        // each call catch a run that never got there.
        while (animator.getFrame() < frame && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @Test(timeout = 20000)
    public void runsPausesResumesAndDisposesWhilePaused() throws Exception {
        BufferedImage surface = new BufferedImage(64, 48, BufferedImage.TYPE_INT_ARGB);
        BDJAnimator animator = onSurface(surface);
        Animation box = new Animation();
        box.setBackground(Color.RED);
        box.setBounds(8, 8, 16, 16);
        assertTrue(animator.add(box));

        animator.start();
        waitFor(animator, 10);
        assertTrue(animator.isStarted());
        // The animation's own counter may trail the animator's by one frame, hence 9 rather than
        // 10.
        assertTrue(box.getFrame() >= 9);
        assertEquals(Color.RED.getRGB(), surface.getRGB(12, 12));
        // Nothing is drawn outside the box, so that pixel stays transparent zero.
        assertEquals(0, surface.getRGB(40, 40));

        animator.pause();
        assertTrue(animator.isPaused());
        long paused = animator.getFrame();
        Thread.sleep(200);
        // A frame already in progress when pause was called may still finish, so one more frame is
        // allowed.
        assertTrue(animator.getFrame() <= paused + 1);

        animator.resume();
        waitFor(animator, paused + 10);
        assertFalse(animator.isPaused());
        assertTrue(animator.getFrame() >= paused + 10);

        // Stopping and disposing while paused must still end the animator, so isStarted turns
        // false.
        animator.pause();
        Thread.sleep(100);
        animator.stop();
        animator.dispose();
        assertFalse(animator.isStarted());
    }

    /**
     * Counts the pixels in the w by h area at x,y that exactly equal the colour. Pixels blended at
     * glyph edges do not match, so the tests ask only for a minimum count.
     */
    static int count(BufferedImage img, int x, int y, int w, int h, Color c) {
        int n = 0;
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                n += img.getRGB(i, j) == c.getRGB() ? 1 : 0;
            }
        }
        return n;
    }

    @Test(timeout = 20000)
    public void stockAnimationsDrawTheirContent() throws Exception {
        BufferedImage surface = new BufferedImage(200, 250, BufferedImage.TYPE_INT_ARGB);
        BDJAnimator animator = onSurface(surface);
        // Only the memory animation sets its own foreground, and the text checks below look for
        // white, which is the animator's foreground.
        animator.setFont(new Font("Dialog", Font.BOLD, 16));
        animator.setBackground(Color.BLACK);
        animator.setForeground(Color.WHITE);
        SimpleTextAnimation text = new SimpleTextAnimation();
        text.setText("Hello");
        text.setOutlineColor(Color.RED);
        MultilineTextAnimation lines = new MultilineTextAnimation(2);
        lines.setText("one\r\ntwo\n\nthree");
        lines.setAlignment(SimpleTextAnimation.ALIGN_LEFT);
        TimeCodeAnimation timecode = new TimeCodeAnimation();
        DroppedFramesAnimation dropped = new DroppedFramesAnimation();
        dropped.setMode(DroppedFramesAnimation.MODE_AVERAGE_PLAYED);
        dropped.setFillColor(Color.BLUE);
        MemoryUsageAnimation memory = new MemoryUsageAnimation();
        memory.setFillColor(Color.GREEN);
        memory.setForeground(Color.YELLOW);
        Animation[] all = {text, lines, timecode, dropped, memory};
        int[] heights = {40, 60, 40, 40, 40};
        // y advances by each height plus a 5-pixel gap, so the animations start at y 0, 45, 110,
        // 155 and 200.
        for (int i = 0, y = 0; i < all.length; y += heights[i++] + 5) {
            all[i].setBounds(0, y, 200, heights[i]);
            animator.add(all[i]);
        }
        // Keeping two lines drops "one", and the empty line and the \r\n ending are not kept. Each
        // kept line ends in \n.
        assertEquals("two\nthree\n", lines.getText());
        animator.start();
        waitFor(animator, 10);

        // text: white glyphs inside a red two-pixel outline
        assertEquals(Color.RED.getRGB(), surface.getRGB(0, 0));
        assertEquals(Color.RED.getRGB(), surface.getRGB(1, 1));
        assertTrue(count(surface, 2, 2, 196, 36, Color.WHITE) > 20);
        // two lines kept, the newest at the bottom: ink in both halves, left aligned
        assertTrue(count(surface, 0, 45, 60, 28, Color.WHITE) > 10);
        assertTrue(count(surface, 0, 75, 60, 28, Color.WHITE) > 10);
        // No white pixel in x 120 to 199 of that area shows that the short lines sit at the left.
        assertEquals(0, count(surface, 120, 45, 80, 60, Color.WHITE));
        // the timecode is redrawn every frame
        int[] before = surface.getRGB(0, 110, 200, 40, null, 0, 200);
        Thread.sleep(150);
        assertFalse(Arrays.equals(before, surface.getRGB(0, 110, 200, 40, null, 0, 200)));
        assertTrue(count(surface, 0, 110, 200, 40, Color.WHITE) > 20);
        // played share: a bar from the left under the text
        assertEquals(Color.BLUE.getRGB(), surface.getRGB(2, 160));
        assertTrue(count(surface, 0, 155, 200, 40, Color.WHITE) > 20);
        // heap in use: a green bar from the left, yellow text
        assertEquals(Color.GREEN.getRGB(), surface.getRGB(0, 210));
        assertTrue(count(surface, 0, 200, 200, 40, Color.YELLOW) > 10);
        animator.dispose();
    }

    @Test
    public void timecodeFieldsStayInRange() throws Exception {
        BDJAnimator animator = onSurface(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB));
        // pump is Animator's private FramePump. Its frameCount and frameRate are set directly so
        // that getTimecode can be tried at chosen frame counts without running the animator.
        Field pump = Animator.class.getDeclaredField("pump");
        pump.setAccessible(true);
        Field frames = FramePump.class.getDeclaredField("frameCount");
        frames.setAccessible(true);
        Field rate = FramePump.class.getDeclaredField("frameRate");
        rate.setAccessible(true);
        Object p = pump.get(animator);
        // Each row holds a frame rate value, a frame count and the exact timecode expected,
        // covering the hour rollover and the return to 00:00:00:00.
        Object[][] known = {{30030, 45L, "00:00:01:15"}, {30000, 107892L, "00:59:59:29"},
            {30000, 107893L, "01:00:00:00"}, {60060, 5184000L, "00:00:00:00"},
            {24000, 2071528L, "23:59:59:23"}};
        for (Object[] k : known) {
            rate.set(p, k[0]);
            frames.set(p, k[1]);
            assertEquals(k[0] + "/" + k[1], k[2], animator.getTimecode());
        }
        int[] rates = {60000, 30000, 24000, 15000, 12000};
        for (int r : rates) {
            rate.set(p, r);
            // Every 13th frame count below 400000 is tried at each rate, and hours are not
            // checked.
            for (long f = 0; f < 400000; f += 13) {
                frames.set(p, f);
                String[] t = animator.getTimecode().split(":");
                String at = r + "/" + f + " " + Arrays.toString(t);
                assertTrue(at, Integer.parseInt(t[1]) < 60 && Integer.parseInt(t[2]) < 60);
                // (r+1000)/1001 in integer arithmetic gives the whole frames per second: 30000
                // gives 30, 24000 gives 24 and 12000 gives 12.
                assertTrue(at, Integer.parseInt(t[3]) < (r + 1000) / 1001);
            }
        }
        animator.dispose();
    }
}
