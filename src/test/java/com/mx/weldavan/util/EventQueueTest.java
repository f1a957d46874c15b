/*
 * Tests EventQueue, EventTriggerMap and GxfcThread through their public calls. The first two tests
 * build an EventTriggerMap from anonymous EventTrigger subclasses and feed events to an
 * EventQueue. They then check the shared log list, which is synchronized because triggers append
 * to it from the queue's thread while the test thread reads it. The third test registers
 * fatal-error listeners on GxfcThread through static calls, so the listener list outlives the test
 * and must be cleared in finally.
 */
package com.mx.weldavan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Event queue job: EventQueue dispatches events in order on its own thread to the
 * EventTriggers of their class in an EventTriggerMap; a trigger whose execute returns true is
 * removed; dispose drops pending events; an error escaping a GxfcThread reaches its fatal-error
 * listeners.
 */
public class EventQueueTest {

    static class Ping extends EventObject {
        Ping(Object src) {
            super(src);
        }
    }

    static class Pong extends Ping {
        Pong(Object src) {
            super(src);
        }
    }

    final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /** Logs name:source@thread; executes (and so leaves) on the source "last". */
    EventTrigger trigger(final String name, Class<?>... types) {
        return new EventTrigger(types) {
            public boolean isTrigger(EventObject e) {
                // Returning false for the source "skip" keeps such an event from execute, so it
                // adds no log line and removes no trigger.
                return !"skip".equals(e.getSource());
            }

            public boolean execute(EventObject e) {
                log.add(name + ":" + e.getSource() + "@" + Thread.currentThread().getName());
                return "last".equals(e.getSource());
            }
        };
    }

    @Test(timeout = 20000)
    public void dispatchesInOrderToTriggersOfTheEventClass() throws Exception {
        EventTriggerMap map = new EventTriggerMap();
        map.addTrigger(trigger("ping", Ping.class));
        map.addTrigger(trigger("both", Ping.class, Pong.class));
        map.addTrigger(trigger("done", EventObject.class));
        EventQueue queue = new EventQueue(map, "Q");
        queue.addEvent(new Ping("1"));
        queue.addEvent(new Ping("skip"));
        queue.addEvent(new Pong("2"));
        queue.addEvent(new Ping("last"));
        queue.addEvent(new Ping("3"));
        queue.addEvent(new EventObject("end"));
        // Polls for up to 5 seconds until all six expected lines have arrived.
        for (long end = System.currentTimeMillis() + 5000; log.size() < 6
                && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
        // Trace: "1" reaches ping and both. "skip" is rejected by isTrigger. Pong "2" reaches only
        // both, so the test expects classes to match exactly: ping gets no Pong and done gets no
        // Ping. "last" reaches ping and both, whose true result removes them, so "3" finds no
        // trigger left. "end" reaches done. Every line ends in @Q, the name given as the
        // constructor's second argument.
        assertEquals(List.of("ping:1@Q", "both:1@Q", "both:2@Q", "ping:last@Q", "both:last@Q",
                "done:end@Q"), log);
        // The test expects false for a trigger that was never added to the map.
        assertFalse(map.removeTrigger(trigger("x", Ping.class)));
        queue.dispose();
        queue.addEvent(new EventObject("after"));
        Thread.sleep(100);
        // An event added after dispose must not be dispatched, so the log stays at six lines.
        assertEquals(6, log.size());
    }

    @Test(timeout = 20000)
    public void disposeDropsPendingEvents() throws Exception {
        // inside signals that execute has started on "first". release holds execute there, so
        // "pending" is queued while the queue's thread is still busy.
        final CountDownLatch inside = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        EventTriggerMap map = new EventTriggerMap();
        map.addTrigger(new EventTrigger(EventObject.class) {
            public boolean isTrigger(EventObject e) {
                return true;
            }

            public boolean execute(EventObject e) {
                log.add((String) e.getSource());
                inside.countDown();
                try {
                    release.await();
                } catch (InterruptedException ex) {
                    // An interrupt ends the wait, and returning true removes the trigger.
                    return true;
                }
                return false;
            }
        });
        EventQueue queue = new EventQueue(map);
        queue.addEvent(new EventObject("first"));
        assertTrue(inside.await(5, TimeUnit.SECONDS));
        queue.addEvent(new EventObject("pending"));
        // dispose runs before release, so when execute returns the queue is already disposed and
        // must skip "pending".
        queue.dispose();
        release.countDown();
        // 200 ms gives a queue that is still running time to dispatch "pending", which would then
        // show up in the log.
        Thread.sleep(200);
        assertEquals(List.of("first"), log);
    }

    @Test(timeout = 20000)
    public void errorEscapingAThreadReachesItsListeners() throws Exception {
        final Error boom = new Error("boom");
        final List<Object> heard = Collections.synchronizedList(new ArrayList<>());
        // bad throws from its callback. The test still expects good to hear T1, so one throwing
        // listener must not keep the error from the others.
        GxfcThreadFatalErrorListener bad = (t, th) -> {
            throw new IllegalStateException();
        };
        // The first argument is the throwable and the second the thread. good records the thread
        // name for the expected error, and otherwise the throwable itself, so an unexpected value
        // shows up in the assertion.
        GxfcThreadFatalErrorListener good = (t, th) -> heard.add(t == boom ? th.getName() : t);
        GxfcThread.addFatalErrorListener(bad);
        GxfcThread.addFatalErrorListener(good);
        try {
            Thread t = new GxfcThread(() -> {
                throw boom;
            }, "T1");
            t.start();
            t.join(5000);
            // Removing good before T2 starts means T2's error must go unheard, so heard stays at
            // the single entry "T1".
            GxfcThread.removeFatalErrorListener(good);
            t = new GxfcThread(() -> {
                throw boom;
            }, "T2");
            t.start();
            t.join(5000);
            assertEquals(List.of("T1"), heard);
        } finally {
            GxfcThread.removeFatalErrorListener(bad);
            GxfcThread.removeFatalErrorListener(good);
        }
    }
}
