/*
 * Stand-in for GRIN's Command (com.hdcookbook.grin.commands), written from this project's callers.
 */
package com.hdcookbook.grin.commands;

import com.hdcookbook.grin.Show;

/**
 * A command of a show, run on the animation thread.
 */
public abstract class Command {

    /**
     * The show the command belongs to.
     */
    protected Show show;

    /**
     * @param show the show the command belongs to.
     */
    public Command(Show show) {
        this.show = show;
    }

    /**
     * Does the command's work.
     */
    public abstract void execute();

    /**
     * Runs the command for the show that executes it.
     *
     * @param caller the show running the command.
     */
    public void execute(Show caller) {
        execute();
    }
}
