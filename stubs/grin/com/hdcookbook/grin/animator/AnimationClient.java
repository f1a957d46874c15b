/*
 * Stand-in for GRIN's AnimationClient (com.hdcookbook.grin.animator), written from this
 * project's callers.
 */
package com.hdcookbook.grin.animator;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.Hashtable;

/**
 * Something the animation engine drives every frame.
 */
public interface AnimationClient {

    /**
     * Called once on the engine thread with the component drawn into.
     */
    public void initialize(Component component) throws InterruptedException;

    /**
     * Called when the client leaves the engine.
     */
    public void destroy() throws InterruptedException;

    /**
     * Advances the client's model by one frame.
     */
    public void nextFrame() throws InterruptedException;

    /**
     * Called after nextFrame when the engine is on time.
     */
    public void setCaughtUp() throws InterruptedException;

    /**
     * Adds the areas this frame draws to.
     */
    public void addDisplayAreas(RenderContext context) throws InterruptedException;

    /**
     * Paints the frame; the clip is the area to draw.
     */
    public void paintFrame(Graphics2D g) throws InterruptedException;

    /**
     * Called after every client has painted.
     */
    public void paintDone();

    public void setDrawTargets(String[] targets);

    public String[] getDrawTargets();

    /**
     * Gives the index of each draw target name.
     *
     * @param targets draw target name to Integer index.
     */
    public void mapDrawTargets(Hashtable targets);
}
