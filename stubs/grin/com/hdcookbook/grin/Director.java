/*
 * Stand-in for GRIN's Director (com.hdcookbook.grin), written from this project's callers.
 * GRIN is served by no registry; see README.md.
 */
package com.hdcookbook.grin;

/**
 * Base class of a show's director. XShowManager creates it by class name.
 */
public class Director {

    /**
     * Creates a director; subclasses need a public no-argument constructor too.
     */
    public Director() {
    }
}
