/*
 * Stand-in for GRIN's ActivatePartCommand (com.hdcookbook.grin.commands), written from this
 * project's callers.
 */
package com.hdcookbook.grin.commands;

import com.hdcookbook.grin.Feature;
import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.features.Assembly;

/**
 * Makes one part of an Assembly its visible part.
 */
public class ActivatePartCommand extends Command {

    private final Assembly assembly;
    private final Feature part;

    public ActivatePartCommand(Show show, Assembly assembly, Feature part) {
        super(show);
        this.assembly = assembly;
        this.part = part;
    }

    public void execute() {
        assembly.setCurrentPart(part);
    }
}
