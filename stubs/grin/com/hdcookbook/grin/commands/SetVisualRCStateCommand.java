/*
 * Stand-in for GRIN's SetVisualRCStateCommand (com.hdcookbook.grin.commands), written from this
 * project's callers.
 */
package com.hdcookbook.grin.commands;

import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.input.VisualRCHandler;

/**
 * Sets the state of a VisualRCHandler, and whether it is activated.
 */
public class SetVisualRCStateCommand extends Command {

    private final boolean activated;
    private final int state;
    private final VisualRCHandler handler;
    private final boolean runCommands;

    /**
     * @param show the show.
     * @param activated whether the state is activated.
     * @param state the state index; -1 keeps the current state.
     * @param handler the handler.
     * @param runCommands whether an activated state runs its commands.
     */
    public SetVisualRCStateCommand(Show show, boolean activated, int state,
            VisualRCHandler handler, boolean runCommands) {
        super(show);
        this.activated = activated;
        this.state = state;
        this.handler = handler;
        this.runCommands = runCommands;
    }

    public void execute() {
        handler.setState(activated, state, runCommands, show);
    }
}
