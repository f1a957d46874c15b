/*
 * Stand-in for GRIN's Segment (com.hdcookbook.grin), written from this project's callers.
 */
package com.hdcookbook.grin;

import com.hdcookbook.grin.commands.Command;

/**
 * A named state of a show: the commands run when it is activated, the names of the
 * remote control handlers active in it and the segment that follows when it is done.
 */
public class Segment {

    final String name;
    final Command[] onEntry;
    final String[] rcHandlers;
    final String nextSegment;

    /**
     * @param name the segment name.
     * @param onEntry commands run on activation, or null.
     * @param rcHandlers names of its remote control handlers, or null.
     * @param nextSegment name of the segment that follows when it is done, or null.
     */
    public Segment(String name, Command[] onEntry, String[] rcHandlers, String nextSegment) {
        this.name = name;
        this.onEntry = onEntry;
        this.rcHandlers = rcHandlers;
        this.nextSegment = nextSegment;
    }

    /**
     * @return the segment's name.
     */
    public String getName() {
        return name;
    }
}
