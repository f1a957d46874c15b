/*
 * Stand-in for GRIN's RCHandler (com.hdcookbook.grin.input), written from this project's callers.
 */
package com.hdcookbook.grin.input;

import com.hdcookbook.grin.Show;

/**
 * A named remote control handler of a show.
 */
public abstract class RCHandler {

    private final String name;

    protected RCHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @return true when the handler used the key.
     */
    public abstract boolean handleKeyPressed(int code, Show show);

    /**
     * @return true when the handler used the key.
     */
    public abstract boolean handleKeyReleased(int code, Show show);
}
