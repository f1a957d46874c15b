/*
 * Declares a single constant switch, ON, fixed to false.
 */
package com.mx.weldavan.debug;

public interface Trace {

    public boolean ON = false;

}
