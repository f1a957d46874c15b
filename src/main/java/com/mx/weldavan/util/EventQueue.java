package com.mx.weldavan.util;

import java.util.EventObject;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Queues events and dispatches them to an EventTriggerMap on a daemon thread.
 */
public class EventQueue {

  /**
   * List of triggers to execute for a given object.
   */
  private EventTriggerMap triggerMap;

  /**
   * Inner class thread/runnable construct for dequeuing and dispatching.
   */
  private EventDispatcher dispatcher;

  /**
   * Constructor
   */
  public EventQueue(EventTriggerMap triggerMap) {
    this.triggerMap = triggerMap;
    dispatcher = new EventDispatcher();
    Thread thread = new GxfcThread(dispatcher, "EventQueueManager");
    // As a daemon, the dispatcher does not keep the JVM alive; events still queued at exit are
    // never dispatched.
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Constructor for optional threadName
   */
  public EventQueue(EventTriggerMap triggerMap, String threadName) {
    this.triggerMap = triggerMap;
    dispatcher = new EventDispatcher();
    Thread thread = new GxfcThread(dispatcher, threadName);
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Dispose the event queue and thread.
   */
  public void dispose() {
    if (dispatcher != null) {
      dispatcher.stop();
      // After dispose, addEvent() silently drops events.
      dispatcher = null;
    }
  }

  /**
   * Add an event to the queue.
   * @param event the event to add to the queue.
   */
  public void addEvent(EventObject event) {
    if (dispatcher != null) {
      dispatcher.enqueue(event);
    }
  }

  /**
   * Redirect interface to trigger map.
   * @return the trigger map that this event queue is using.
   */
  public EventTriggerMap getTriggerMap() {
    return triggerMap;
  }

  /** Redirect interface to trigger map.
   * @param triggerMap the trigger map to set.
   */
  public void setTriggerMap(EventTriggerMap triggerMap) {
    this.triggerMap = triggerMap;
  }

  /**
   * De-queue and dispatch is handled asynchronously.  This object services the
   * queue using a synchronized wait()/notify() signature.
   */
  private final class EventDispatcher implements Runnable {

    /**
     * A list of events that haven't been processed.
     */
    private LinkedList pending;

    /**
     * Synchronization constraint that guards access to the its list.
     */
    private Object lock = new Object();

    /**
     * Volatile flag for stopping this background processor.
     */
    private volatile boolean stopped = false;

    /**
     * Constructor
     */
    private EventDispatcher() {

    }

    /**
     * Implementation of the Runnable interface
     */
    public final void run() {
      EventObject event = null;
      while (!stopped) {
        event = null;
        synchronized (lock) {
          try {
            // pending is created on first enqueue. removeFirst() throws on an empty list, and that
            // is treated as no event.
            event = pending != null ? (EventObject)pending.removeFirst() : null;
          }
          catch (NoSuchElementException nsee) {
          }
          // stopped is checked again under the lock, so a stop() that came after the loop check
          // is not waited through.
          if (event == null && !stopped) {
            try {
              // wait() releases the lock until enqueue() or stop() notifies. A spurious wakeup
              // just loops back and rechecks.
              lock.wait();
            }
            catch (InterruptedException e) {
              // stopped, so, exit.
              stopped = true;
            }
          }
        }
        // The trigger runs outside the lock, so enqueue() is not blocked while it executes. An
        // event taken after stop is dropped.
        if (event != null && triggerMap != null && !stopped) {
          triggerMap.triggerEvent(event);
        }
      }
    }

    /**
     * Stop is invoked to exit the event loop and stop queueing events.
     */
    private void stop() {
      // The flag is set before notifying, so the woken loop sees it and exits instead of waiting
      // again.
      stopped = true;
      synchronized (lock) {
        lock.notify();
      }
    }

    /**
     * Enqueue an event to be dispatched.  Event ordering is preserved by
     * adding to the tail of a LinkedList
     * @param event the event to enqueue
     */
    private void enqueue(EventObject event) {
      synchronized (lock) {
        if (pending == null) {
          pending = new LinkedList();
        }
        pending.addLast(event);
        // A single notify is enough because only one dispatcher thread waits on this lock.
        lock.notify();
      }
    }
  }

}
