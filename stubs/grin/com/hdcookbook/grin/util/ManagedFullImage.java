/*
 * Stand-in for GRIN's ManagedFullImage (com.hdcookbook.grin.util), written from this project's
 * callers. It decodes the file that AssetFinder finds for its name.
 */
package com.hdcookbook.grin.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

/**
 * An image read from its own file.
 */
public class ManagedFullImage extends ManagedImage {

    private final String name;
    private int prepared = 0;
    private Image image = null;

    ManagedFullImage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized void prepare() {
        prepared++;
    }

    public void unprepare() {
        boolean unloaded = false;
        synchronized (this) {
            if (prepared > 0 && --prepared == 0 && image != null) {
                image.flush();
                image = null;
                unloaded = true;
            }
        }
        if (unloaded) {
            AssetFinder.notifyUnloaded(this);
        }
    }

    public synchronized boolean isLoaded() {
        return image != null;
    }

    public void load(Component comp) {
        synchronized (this) {
            if (prepared == 0 || image != null) {
                return;
            }
            URL url = AssetFinder.tryURL(name);
            if (url == null) {
                return;
            }
            // the platform's toolkit decodes and the tracker waits for it; as in
            // GUI.getImageResource, a width still unknown after the wait is the one failure
            // (the player may flag a completed image as errored)
            Image loaded = Toolkit.getDefaultToolkit().createImage(url);
            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(loaded, 0);
            try {
                tracker.waitForAll();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
            if (loaded.getWidth(null) < 0) {
                loaded.flush();
                return;
            }
            image = loaded;
        }
        AssetFinder.notifyLoaded(this);
    }

    public synchronized int getWidth() {
        return (image == null) ? -1 : image.getWidth(null);
    }

    public synchronized int getHeight() {
        return (image == null) ? -1 : image.getHeight(null);
    }

}
