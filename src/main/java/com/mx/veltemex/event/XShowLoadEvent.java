package com.mx.veltemex.event;

import java.util.EventObject;

/**
 * Event reporting the result of loading a show.
 * 
 */
public class XShowLoadEvent extends EventObject {

	/**
	 * Fixed so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * True if the load succeeded.
	 */
	private boolean success = false;

	/**
	 * The id of the initializing show.
	 */
	private String showId = null;

	/**
	 * Default constructor.
	 * 
	 * @param object
	 *            The object reference to bundle into the event source.
	 * @param id
	 *            The ID of the initializing show.
	 * @param success
	 *            Pass true if the load succeeded.
	 */
	public XShowLoadEvent(Object object, String id, boolean success) {

		// EventObject throws IllegalArgumentException for a null source. The id may be null, and
		// false means the load failed.
		super(object);
		this.showId = id;
		this.success = success;
	}

	/**
	 * Accessor method.
	 * 
	 * @return Returns true if the load succeeded, false otherwise.
	 */
	public boolean getSuccess() {
		return this.success;
	}

	/**
	 * Accessor method.
	 * 
	 * @return The ID of the initializing show.
	 */
	public String getShowId() {
		return this.showId;
	}

}
