/*
 * Stand-in for GRIN's AnimationContext (com.hdcookbook.grin.animator), written from this
 * project's callers.
 */
package com.hdcookbook.grin.animator;

/**
 * The owner of an animation engine; the engine calls both methods from its thread before
 * the first frame.
 */
public interface AnimationContext {

    public void animationInitialize() throws InterruptedException;

    public void animationFinishInitialization();
}
