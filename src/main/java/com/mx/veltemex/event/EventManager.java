package com.mx.veltemex.event;

import com.mx.weldavan.debug.Debug;
import com.mx.weldavan.util.EventQueue;
import com.mx.weldavan.util.EventTrigger;
import com.mx.weldavan.util.EventTriggerMap;

import java.util.EventObject;
import java.util.Hashtable;

/**
 * Manages the shared event queue and its event triggers.
 * 
 */
public class EventManager {

	/**
	 * The event queue.
	 */
	private static EventQueue eventQueue = null;

	static {
		EventManager.triggers = new Hashtable<String, EventTrigger>();

		// Left null and created on first use by initTriggerMap.
		EventManager.triggerMap = null;
	}

	/**
	 * The map containing all triggers.
	 */
	private static EventTriggerMap triggerMap;

	/**
	 * The triggers to attach to the event queue.
	 */
	private static Hashtable<String, EventTrigger> triggers;

	/**
	 * Adds a new event to the shared event queue, starting the queue if
	 * needed.
	 * 
	 * @param event
	 *            The event to add to the queue.
	 */
	public static void addEvent(EventObject event) {

		if (event != null) {
			if (EventManager.eventQueue == null) {
				// The queue starts on first use, so callers never need to call start first.
				EventManager.start();
			}
			if (EventManager.eventQueue != null) {
				EventManager.eventQueue.addEvent(event);
			} else {
				Debug.log("EventManager", Debug.ERROR,
						"Event queue is undefined.");
			}
		} else {
			Debug.log("EventManager", Debug.WARNING, "Event is undefined.");
		}
	}

	/**
	 * Attaches a preinitialized event trigger to the engine. If an existing
	 * event trigger by that name exists in the engine, it will be overwritten.
	 * 
	 * @param name
	 *            The name to attach to the new trigger.
	 * @param trigger
	 *            The trigger to add.
	 */
	public static void addEventTrigger(String name, EventTrigger trigger) {

		if ((name != null) && (trigger != null)) {
			// The name table is only used for lookup and removal by name. Triggers fire through
			// the trigger map.
			EventManager.triggers.put(name, trigger);
			EventManager.addEventTrigger(trigger);
		} else {
			Debug.log("EventManager", Debug.WARNING,
					"Trigger is undefined.");
		}
	}

	/**
	 * Attaches a preinitialized event trigger to the engine.
	 * 
	 * @param trigger
	 *            The trigger to add.
	 */
	public static void addEventTrigger(EventTrigger trigger) {

		if (trigger != null) {
			// The map is created if needed, so triggers can be added before the queue exists.
			EventManager.initTriggerMap();
			if (EventManager.triggerMap != null) {
				EventManager.triggerMap.addTrigger(trigger);
			} else {
				Debug.log("EventManager", Debug.ERROR,
						"Trigger map is undefined.");
			}
		} else {
			Debug.log("EventManager", Debug.WARNING,
					"Trigger is undefined.");
		}
	}

	/**
	 * Accessor method.
	 * 
	 * @return The shared event queue.
	 */
	public static EventQueue getEventQueue() {
		if (EventManager.eventQueue == null) {
			EventManager.start();
		}
		return EventManager.eventQueue;
	}

	/**
	 * Accessor method.
	 * 
	 * @return Returns the named EventTriggers.
	 */
	public static Hashtable getTriggers() {
		return EventManager.triggers;
	}

	/**
	 * Removes a trigger from the manager using a reference to a trigger object.
	 * 
	 * @param trigger
	 *            The trigger to remove.
	 * @return Returns false if the trigger failed to be removed.
	 */
	public static boolean removeEventTrigger(EventTrigger trigger) {

		boolean result = false;
		EventManager.triggers.values().remove(trigger);
		// Returns false when no trigger has ever been added.
		if (EventManager.triggerMap != null) {
			// test the trigger map
			result = EventManager.triggerMap.removeTrigger(trigger);
		}
		return result;
	}

	/**
	 * Removes a trigger from the manager using the trigger name.
	 * 
	 * @param name
	 *            The name of the trigger to remove.
	 * @return Returns false if the trigger failed to be removed.
	 */
	public static boolean removeEventTrigger(String name) {

		boolean result = false;
		EventTrigger trigger = null;
		if ((name != null) && (EventManager.triggers != null)) {
			// Removed from the name table first. The result reports only whether the map also held
			// it.
			if ((trigger = EventManager.triggers.remove(name)) != null) {
				result = EventManager.removeEventTrigger(trigger);
			} else {
				Debug.log("EventManager", Debug.ERROR, "Trigger not found: "
						+ Debug.quote(name));
			}
		}
		return result;
	}

	/**
	 * Starts the event engine.
	 */
	public static synchronized void start() {

		EventManager.initTriggerMap();
		if (EventManager.eventQueue == null) {
			// The queue is built on the shared trigger map, so triggers added earlier and later
			// both apply.
			EventManager.eventQueue = new EventQueue(EventManager.triggerMap,
					"EventQueue(VelteMex)");
		} else {
			Debug.log("EventManager", Debug.WARNING,
					"EventManager is already started.");
		}
	}

	/**
	 * Stops the event engine.
	 */
	public static void stop() {

		if (EventManager.eventQueue != null) {
			try {
				// All triggers are removed from the map and the name table. A later addEvent starts a
				// new queue with an empty map.
				EventManager.triggerMap.clearTriggers();
				EventManager.triggers.clear();
				EventManager.eventQueue.dispose();
			} catch (Throwable ex) {
				Debug.printStackTrace(ex);
			} finally {
				// Cleared even if dispose throws, so the next use starts a fresh queue.
				EventManager.eventQueue = null;
			}
		} else {
			Debug.log("EventManager", Debug.WARNING,
					"EventManager is already stopped.");
		}
	}

	/**
	 * Determines whether the specified trigger has registered with the engine.
	 * 
	 * @param name
	 *            The trigger name to check for.
	 * @return Returns true if the trigger has been mapped, otherwise false.
	 */
	public static boolean triggerExists(String name) {

		boolean result = false;
		if (EventManager.triggers != null) {
			// Hashtable throws NullPointerException for a null name.
			result = EventManager.triggers.containsKey(name);
		}
		return result;
	}

	/**
	 * Finalizer.
	 */
	@Override
	protected synchronized void finalize() {
		EventManager.stop();
	}

	/**
	 * Initializes the event trigger map.
	 */
	private static synchronized void initTriggerMap() {

		if (EventManager.triggerMap == null) {
			EventManager.triggerMap = new EventTriggerMap();
		}
	}
}
