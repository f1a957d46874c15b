/*
 * Keeps one process-wide trigger timeout timer in a static field; shutdown cancels it and clears
 * the field, and does nothing when the field is already null, so a second call has no effect.
 */
package com.mx.veltemex.xplayer;

import com.mx.veltemex.util.trigger.TriggerTimeoutTimer;

/**
 * Holds the player's trigger timeout timer, which XShowManager pauses and resumes with the
 * shows, and releases it at shutdown.
 */
public class XPlayerCommand {

    /**
     * The trigger timeout timer; null while none is in use.
     */
    public static TriggerTimeoutTimer triggerTimeoutTimer = null;

    /**
     * Cancels and releases the trigger timeout timer.
     */
    public static void shutdown() {
        if (triggerTimeoutTimer != null) {
            triggerTimeoutTimer.cancelTriggerTimeoutTimer();
            triggerTimeoutTimer = null;
        }
    }
}
