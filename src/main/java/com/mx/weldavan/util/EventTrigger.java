package com.mx.weldavan.util;

import java.util.EventObject;

/**
 * A trigger that is executed for events of the types it supports.
 */

public abstract class EventTrigger {

  /**
   * The array of classes (event types) that this trigger supports.
   */
  private Class[] eventTypes = null;

  /**
   * Constructor
   * @param eventType the event type for this trigger.
   */
  public EventTrigger(Class eventType) {
    // A single type is wrapped in a one-element array, so EventTriggerMap handles both
    // constructors the same way.
    this.eventTypes = new Class[]{eventType};
  }

  /**
   * Constructor
   * @param eventTypes an array of valid event types for this trigger.
   */
  public EventTrigger(Class[] eventTypes) {
    // The array is stored as given, not copied.
    this.eventTypes = eventTypes;
  }

  /**
   * @return the array of EventType classes that this EventTrigger wishes to
   * be notified for.
   */
  public Class[] getEventTypes() {
    // This array is read both when the trigger is added and when it is removed. If it changes in
    // between, removal searches different lists than registration filled.
    return eventTypes;
  }

  /**
   * Indicates whether the EventTrigger is ready to fire on the event.
   * @param event the event to verify.
   * @return true if the event should be posted for execution.
   */
  public abstract boolean isTrigger(EventObject event);

  /**
   * defined by the interface to return some semblance of a result.
   * @param event the event to use as the execute condition.
   * @return true if the event was executed and should not be re-attempted
   * else false.
   */
  public abstract boolean execute(EventObject event);

}
