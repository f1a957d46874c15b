/*
 * Stand-in for GRIN's ImageManager (com.hdcookbook.grin.util), written from this project's
 * callers.
 */
package com.hdcookbook.grin.util;

import java.util.Hashtable;

/**
 * Hands out one ManagedImage per name, counting its users.
 */
public class ImageManager {

    private static final Hashtable images = new Hashtable();
    private static final Hashtable counts = new Hashtable();

    private ImageManager() {
    }

    /**
     * @param name the image's asset name.
     * @return the image of that name, shared with its other users.
     */
    public static synchronized ManagedImage getImage(String name) {
        ManagedImage image = (ManagedImage) images.get(name);
        if (image == null) {
            image = new ManagedFullImage(name);
            images.put(name, image);
            counts.put(name, Integer.valueOf(0));
        }
        counts.put(name, Integer.valueOf(((Integer) counts.get(name)).intValue() + 1));
        return image;
    }

    /**
     * Gives back an image from getImage; the last user's call forgets it.
     */
    public static synchronized void ungetImage(ManagedImage image) {
        String name = ((ManagedFullImage) image).getName();
        Integer count = (Integer) counts.get(name);
        if (count != null && images.get(name) == image) {
            if (count.intValue() <= 1) {
                images.remove(name);
                counts.remove(name);
            } else {
                counts.put(name, Integer.valueOf(count.intValue() - 1));
            }
        }
    }
}
