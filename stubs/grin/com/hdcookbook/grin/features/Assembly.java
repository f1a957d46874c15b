/*
 * Stand-in for GRIN's Assembly (com.hdcookbook.grin.features), written from this project's
 * callers.
 */
package com.hdcookbook.grin.features;

import com.hdcookbook.grin.Feature;

/**
 * A feature made of named parts, one of which is visible at a time.
 */
public class Assembly extends Feature {

    private final Feature[] parts;
    private Feature currentPart;

    /**
     * @param name the assembly's name.
     * @param parts its parts; the first one is visible at first.
     */
    public Assembly(String name, Feature[] parts) {
        super(name);
        this.parts = parts;
        currentPart = (parts.length > 0) ? parts[0] : null;
    }

    /**
     * @param name a part name.
     * @return the part of that name, or null.
     */
    public Feature findPart(String name) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].getName().equals(name)) {
                return parts[i];
            }
        }
        return null;
    }

    public synchronized Feature getCurrentPart() {
        return currentPart;
    }

    public synchronized void setCurrentPart(Feature part) {
        currentPart = part;
    }
}
