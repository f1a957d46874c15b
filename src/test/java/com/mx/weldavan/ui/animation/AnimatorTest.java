package com.mx.weldavan.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mx.weldavan.bluray.ui.animation.BDJAnimator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Animator job: a BDJAnimator on an off-screen surface runs its animations frame by frame.
 */
public class AnimatorTest {

    /** BDJAnimator whose screen is an off-screen image. */
    static BDJAnimator onSurface(final BufferedImage surface) {
        BDJAnimator animator = new BDJAnimator(surface.getWidth(), surface.getHeight(),
                Animator.FRAMERATE_60_000, false) {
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
        animator.add(box);

        animator.start();
        waitFor(animator, 10);
        assertTrue(animator.isStarted());
        assertTrue(box.getFrame() >= 9);
        assertEquals(Color.RED.getRGB(), surface.getRGB(12, 12));
        assertEquals(0, surface.getRGB(40, 40));

        animator.pause();
        assertTrue(animator.isPaused());
        long paused = animator.getFrame();
        Thread.sleep(200);
        assertTrue(animator.getFrame() <= paused + 1);

        animator.resume();
        waitFor(animator, paused + 10);
        assertFalse(animator.isPaused());
        assertTrue(animator.getFrame() >= paused + 10);

        animator.pause();
        Thread.sleep(100);
        animator.stop();
        animator.dispose();
        assertFalse(animator.isStarted());
    }
}
