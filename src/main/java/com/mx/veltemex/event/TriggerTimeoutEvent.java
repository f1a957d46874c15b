package com.mx.veltemex.event;

import java.util.EventObject;

/**
 * Simple wrapper event to notify the handler of an event time-out.
 * 
 */
public class TriggerTimeoutEvent extends EventObject {

	/**
	 * Fixed so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1343730019499128201L;

	/**
	 * Default constructor.
	 * 
	 * @param object
	 *            The object to bundle as the event source.
	 */
	public TriggerTimeoutEvent(Object object) {
		super(object);
	}

}
