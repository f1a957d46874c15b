/*
 * Stand-in for GRIN's ManagedFullImage (com.hdcookbook.grin.util), written from this project's
 * callers. It decodes the file that AssetFinder finds for its name.
 */
package com.hdcookbook.grin.util;

import java.awt.Component;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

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
            try {
                image = (url == null) ? null : ImageIO.read(url);
            } catch (IOException ex) {
                image = null;
            }
            if (image == null) {
                return;
            }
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
