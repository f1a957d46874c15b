/*
 * Stand-in for GRIN's AssetFinder (com.hdcookbook.grin.util), written from this project's
 * callers. A name is looked up through the helper's tryURLHelper first, then under each jar
 * search prefix as a resource of the xlet's own jar, then in each search directory.
 */
package com.hdcookbook.grin.util;

import java.awt.Font;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds the assets of shows; a subclass set with setHelper adapts it to the platform.
 */
public class AssetFinder {

    private static AssetFinder helper = null;
    private static String[] jarPaths = new String[0];
    private static File[] filePaths = new File[0];

    protected AssetFinder() {
    }

    public static synchronized void setHelper(AssetFinder newHelper) {
        helper = newHelper;
    }

    /**
     * @param jarPrefixes resource prefixes in the xlet's jar, or null.
     * @param dirs directories, or null.
     */
    public static synchronized void setSearchPath(String[] jarPrefixes, File[] dirs) {
        jarPaths = (jarPrefixes == null) ? new String[0] : (String[]) jarPrefixes.clone();
        filePaths = (dirs == null) ? new File[0] : (File[]) dirs.clone();
    }

    /**
     * Image maps are accepted and not used: the stand-in's images are read from their own
     * files.
     *
     * @param maps the image map names, or null.
     */
    public static void setImageMap(String[] maps) {
    }

    /**
     * @param name an asset name.
     * @return its URL, or null when it is not found.
     */
    public static URL tryURL(String name) {
        AssetFinder h;
        String[] jars;
        File[] dirs;
        synchronized (AssetFinder.class) {
            h = helper;
            jars = jarPaths;
            dirs = filePaths;
        }
        URL url = (h == null) ? null : h.tryURLHelper(name);
        for (int i = 0; url == null && i < jars.length; i++) {
            url = AssetFinder.class.getResource(jars[i] + name);
        }
        for (int i = 0; url == null && i < dirs.length; i++) {
            File f = new File(dirs[i], name);
            if (f.exists()) {
                try {
                    url = f.toURI().toURL();
                } catch (MalformedURLException ex) {
                    // not a usable file name
                }
            }
        }
        return url;
    }

    /**
     * @param name an asset name.
     * @return its URL, or null (and a message) when it is not found.
     */
    public static URL getURL(String name) {
        URL url = tryURL(name);
        if (url == null) {
            System.err.println("AssetFinder: asset not found: " + name);
        }
        return url;
    }

    /**
     * @return the font from the helper, or a plain AWT font.
     */
    public static Font getFont(String name, int style, int size) {
        AssetFinder h = helper;
        Font f = (h == null) ? null : h.getFontHelper(name, style, size);
        return (f == null) ? new Font(name, style, size) : f;
    }

    /**
     * Helper hook: a URL for the name, or null to search on.
     */
    protected URL tryURLHelper(String name) {
        return null;
    }

    /**
     * Helper hook: a font, or null for a plain AWT font.
     */
    protected Font getFontHelper(String name, int style, int size) {
        return null;
    }

    /**
     * Helper hook: an image has been loaded.
     */
    protected void notifyLoadedHelper(ManagedFullImage image) {
    }

    /**
     * Helper hook: an image has been unloaded.
     */
    protected void notifyUnloadedHelper(ManagedFullImage image, int wanted, int budget) {
    }

    static void notifyLoaded(ManagedFullImage image) {
        AssetFinder h = helper;
        if (h != null) {
            h.notifyLoadedHelper(image);
        }
    }

    static void notifyUnloaded(ManagedFullImage image) {
        AssetFinder h = helper;
        if (h != null) {
            h.notifyUnloadedHelper(image, 0, 0);
        }
    }
}
