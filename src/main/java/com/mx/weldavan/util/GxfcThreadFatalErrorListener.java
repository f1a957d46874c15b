package com.mx.weldavan.util;

/**
 * Interface for implementations that wish to listen for thread Throwable's.
 */

public interface GxfcThreadFatalErrorListener {

  /**
   * Handle a fatal Throwable.  By design, the handling method should
   * guarantee that no suppressable or otherwise non-terminal exceptions
   * will leak into the caller (GxfcThread).
   * @param t a Throwable to handle.  Throwable is the ultimate type for errors
   * created or captured in the JVM; so by design we should require {@link Throwable}
   * @param thread a reference to the GxfcThread where the Throwable occurred.
   */
  public void handleFatalError(Throwable t, GxfcThread thread);


}
