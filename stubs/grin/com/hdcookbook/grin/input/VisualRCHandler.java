/*
 * Stand-in for GRIN's VisualRCHandler (com.hdcookbook.grin.input), written from this project's
 * callers. Key handling is the plainest that works: the arrows move between the states in
 * order, ENTER runs the commands of the current state.
 */
package com.hdcookbook.grin.input;

import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.commands.Command;

/**
 * A handler with named states, each with the commands it runs when activated.
 */
public class VisualRCHandler extends RCHandler {

    private final String[] stateNames;
    private final Command[][] stateCommands;
    private int state = 0;

    /**
     * @param name the handler's name.
     * @param stateNames the state names.
     * @param stateCommands the commands of each state.
     */
    public VisualRCHandler(String name, String[] stateNames, Command[][] stateCommands) {
        super(name);
        this.stateNames = stateNames;
        this.stateCommands = stateCommands;
    }

    /**
     * @param name a state name.
     * @return the state's index, or -1 when there is none of that name.
     */
    public int lookupState(String name) {
        for (int i = 0; i < stateNames.length; i++) {
            if (stateNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the state; -1 keeps the current one. An activated state runs its commands when
     * runCommands is set.
     */
    public synchronized void setState(boolean activated, int newState, boolean runCommands,
            Show show) {
        if (newState != -1) {
            state = newState;
        }
        if (activated && runCommands) {
            show.runCommands(stateCommands[state]);
        }
    }

    public synchronized boolean handleKeyPressed(int code, Show show) {
        switch (code) {
        case 37: // left
        case 38: // up
            if (state > 0) {
                state--;
            }
            return true;
        case 39: // right
        case 40: // down
            if (state < stateNames.length - 1) {
                state++;
            }
            return true;
        case 10: // enter
            show.runCommands(stateCommands[state]);
            return true;
        default:
            return false;
        }
    }

    public boolean handleKeyReleased(int code, Show show) {
        return false;
    }
}
