package com.mx.cyridor.GrinXML;

/**
 * Conditional compile switch for Java code trace calls.
 */

public interface Trace {
	/**
	 * Because this is a compile-time constant, javac drops code guarded by if (Trace.ON).
	 */
	public static final boolean ON = false;
}
