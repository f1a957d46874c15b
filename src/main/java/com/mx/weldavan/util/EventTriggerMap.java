package com.mx.weldavan.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;

/**
 * Trigger map are a mapping of trigger types to event types.  They allow the implementer
 * to associate easily various trigger operations to objects.
 */

public class EventTriggerMap {

  /**
   * Hashtable that holds ArrayLists of globally registered triggers
   */
  private Hashtable triggersByType = new Hashtable();

  /**
   * Register a trigger, keyed by each of its event types
   * @param trigger the event trigger to register
   */
  public synchronized void addTrigger(EventTrigger trigger) {
    if (this.triggersByType != null) {
      if (trigger == null) {
        throw new IllegalArgumentException("EventTrigger may be null.");
      }
      Class[] eventTypes = trigger.getEventTypes();
      if (eventTypes != null) {
        for (int i = 0; i < eventTypes.length; i++) {
          // Null types are skipped. Registering the same trigger twice puts it in a list twice, so
          // it fires twice per event.
          if (eventTypes[i] != null) {
            if (triggersByType.containsKey(eventTypes[i])) {
              ArrayList triggerList = (ArrayList)triggersByType.get(eventTypes[i]);
              triggerList.add(trigger);
            }
            else {
              ArrayList triggerList = new ArrayList();
              triggerList.add(trigger);
              triggersByType.put(eventTypes[i], triggerList);
            }
          }
        }
      }
      else {
        // A null type array is rejected, while an empty one registers nothing without error.
        throw new IllegalArgumentException("EventTrigger does not return a valid event type.");
      }
    }
  }

  /**
   * Clears all triggers from this map.
   */
  public synchronized void clearTriggers() {
    if (this.triggersByType != null) {
      Enumeration enumerator = triggersByType.elements();
      while (enumerator.hasMoreElements()) {
        Object element = enumerator.nextElement();
        if (element != null) {
          if (element instanceof ArrayList) {
            ArrayList triggerList = (ArrayList)element;
            triggerList.clear();
          }
        }
      }
      triggersByType.clear();
    }
  }

  /**
   * Trigger an event
   * @param event the EventObject to trigger
   */
  public synchronized void triggerEvent(EventObject event) {
    if (event != null) {
      if (this.triggersByType != null) {
        // Lookup is by the event's exact class, so triggers registered for a superclass are not
        // matched.
        Object o = triggersByType.get(event.getClass());
        if (o != null) {
          if (o instanceof ArrayList) {
            ArrayList triggerList = (ArrayList)o;
            // Iterates a copy so removeTrigger() can change the list mid-loop. Triggers run while
            // holding this map's lock, so other threads wait until every trigger returns.
            Object[] triggers = triggerList.toArray();
            for (int i = 0; i < triggers.length; i++) {
              if (triggers[i] != null) {
                if (triggers[i] instanceof EventTrigger) {
                  EventTrigger trigger = (EventTrigger)triggers[i];
                  if (trigger.isTrigger(event)) {
                    boolean executed = trigger.execute(event);
                    if (executed) {
                      // Executed triggers are not re-attempted.
                      removeTrigger(trigger);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Remove a trigger from the list
   * @param trigger the trigger to remove
   */
  public synchronized boolean removeTrigger(EventTrigger trigger) {
    boolean status = false;
    if (trigger != null) {
      if (this.triggersByType != null) {
        Class[] eventTypes = trigger.getEventTypes();
        if (eventTypes != null) {
          for (int i = 0; i < eventTypes.length; i++) {
            if (eventTypes[i] != null) {
              Object o = triggersByType.get(eventTypes[i]);
              if (o != null) {
                if (o instanceof ArrayList) {
                  ArrayList triggerList = (ArrayList)o;
                  // ArrayList.remove drops only the first occurrence. status reflects only the
                  // last type whose list exists, and emptied lists stay in the table.
                  status = triggerList.remove(trigger);
                }
              }
            }
          }
        }
      }
    }
    return status;
  }

}
