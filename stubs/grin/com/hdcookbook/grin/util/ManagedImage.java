/*
 * Stand-in for GRIN's ManagedImage (com.hdcookbook.grin.util), written from this project's
 * callers.
 */
package com.hdcookbook.grin.util;

import java.awt.Component;

/**
 * An image whose loading is managed: prepared by its users, loaded on demand.
 */
public abstract class ManagedImage {

    /**
     * Marks one more user that wants the image loaded.
     */
    public abstract void prepare();

    /**
     * Marks one user less; the image is unloaded when none is left.
     */
    public abstract void unprepare();

    public abstract boolean isLoaded();

    /**
     * Loads the image now, when it is prepared.
     */
    public abstract void load(Component comp);

    /**
     * @return the width, or -1 while not loaded.
     */
    public abstract int getWidth();

    /**
     * @return the height, or -1 while not loaded.
     */
    public abstract int getHeight();
}
