/*
 * Runs one of two Show hooks as a GRIN command: setCommandNumber picks SYNC_DISPLAY or
 * SEGMENT_DONE, and execute calls show.syncDisplay or show.segmentDone on the show given to the
 * constructor.
 */
package com.hdcookbook.grin;

import com.hdcookbook.grin.commands.Command;

/**
 * Command through which XShowManager reaches the package-private display sync and segment
 * done hooks of a Show. It sits in GRIN's package for that reason.
 */
public class VelteMexHelper extends Command {

    /** Command number that syncs the show's display. */
    public static final int SYNC_DISPLAY = 0;

    /** Command number that ends the show's current segment. */
    public static final int SEGMENT_DONE = 1;

    /**
     * Starts at -1, which matches neither case, so execute does nothing until setCommandNumber is
     * called.
     */
    private int commandNumber = -1;

    /**
     * @param show the show the command runs on.
     */
    public VelteMexHelper(Show show) {
        super(show);
    }

    /**
     * @param number SYNC_DISPLAY or SEGMENT_DONE.
     */
    public void setCommandNumber(int number) {
        commandNumber = number;
    }

    public void execute() {
        switch (commandNumber) {
        case SYNC_DISPLAY:
            show.syncDisplay();
            break;
        case SEGMENT_DONE:
            show.segmentDone();
            break;
        default:
            break;
        }
    }
}
