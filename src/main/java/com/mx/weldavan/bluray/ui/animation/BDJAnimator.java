package com.mx.weldavan.bluray.ui.animation;

import com.mx.weldavan.ui.animation.Animator;

import java.awt.image.BufferedImage;

/**
 * Animator whose frame buffer is compatible with the current graphics configuration.
 */
public class BDJAnimator extends Animator {

    /**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Create an Animator.
     * 
     * @param width the width of the Animator.
     * @param height the height of the Animator.
     * @param fps the FPS.
     * @param repeat whether to repeat the animation.
     */
    public BDJAnimator(int width, int height, int fps, boolean repeat) {
        super(width, height, fps, repeat);
    }
    
    /**
     * {@inheritDoc}
     */
    protected BufferedImage createFrameBuffer(int width, int height) {
        // The frame buffer takes its pixel layout from the component's graphics configuration, so
        // drawing it to the screen needs no format conversion.
        return getGraphicsConfiguration().createCompatibleImage(width, height);        
    }
}
