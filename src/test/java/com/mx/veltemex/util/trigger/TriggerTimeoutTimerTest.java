/*
 * Counts the TriggerTimeoutEvents that reach a queue through a trigger matching every event, to
 * check that restarting a paused timer leaves it paused until resume.
 */
package com.mx.veltemex.util.trigger;

import static org.junit.Assert.assertEquals;

import com.mx.veltemex.event.TriggerTimeoutEvent;
import com.mx.weldavan.util.EventQueue;
import com.mx.weldavan.util.EventTrigger;
import com.mx.weldavan.util.EventTriggerMap;

import java.util.EventObject;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Trigger timeout job: TriggerTimeoutTimer posts a TriggerTimeoutEvent to its queue when its
 * time is up, and a pause holds the time left until resume.
 */
public class TriggerTimeoutTimerTest {

    @Test(timeout = 20000)
    public void aTimerStartedAgainWhilePausedPausesAgain() throws Exception {
        final AtomicInteger fired = new AtomicInteger();
        EventTriggerMap map = new EventTriggerMap();
        map.addTrigger(new EventTrigger(TriggerTimeoutEvent.class) {
            public boolean isTrigger(EventObject e) {
                return true;
            }

            public boolean execute(EventObject e) {
                fired.incrementAndGet();
                return false;
            }
        });
        EventQueue queue = new EventQueue(map);
        TriggerTimeoutTimer timer = new TriggerTimeoutTimer(queue);
        timer.startTriggerTimeoutTimer(60000);
        timer.pauseTriggerTimeoutTimer();
        // The restart sets 200 ms while paused, and the second pause holds that time.
        timer.startTriggerTimeoutTimer(200);
        timer.pauseTriggerTimeoutTimer();
        // 600 ms is three times the 200 ms left, so any firing while paused would be counted.
        Thread.sleep(600);
        assertEquals("paused", 0, fired.get());
        timer.resumeTriggerTimeoutTimer();
        // Resume lets the 200 ms run out, giving exactly one event within 600 ms.
        Thread.sleep(600);
        assertEquals("resumed", 1, fired.get());
        queue.dispose();
    }
}
