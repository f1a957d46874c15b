/*
 * Stand-in for GRIN's Feature (com.hdcookbook.grin), written from this project's callers.
 * The stand-in draws no features; a feature only has its name.
 */
package com.hdcookbook.grin;

/**
 * A named visual element of a show.
 */
public class Feature {

    private final String name;

    /**
     * @param name the feature's name in its show.
     */
    public Feature(String name) {
        this.name = name;
    }

    /**
     * @return the feature's name.
     */
    public String getName() {
        return name;
    }
}
