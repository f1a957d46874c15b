package com.mx.weldavan.util;

import java.util.ArrayList;

/**
 * GxfcThread is a thread that reports any Throwable escaping its run()
 * method to the registered fatal error listeners.
 */

public class GxfcThread extends Thread {

  /**
   * The collection of listeners for this thread's fatal errors.
   */
  private static ArrayList fatalErrorListeners = null;


  public GxfcThread() {
    super();
  }

  /* (non-Javadoc)
   * @see java.lang.Thread#Thread(Runnable)
   */
  public GxfcThread(Runnable runnable) {
    super(runnable);
  }


  /* (non-Javadoc)
   * @see java.lang.Thread#Thread(Runnable, String)
   */
  public GxfcThread(Runnable runnable, String threadName) {
    super(runnable, threadName);
  }

  /* (non-Javadoc)
   * @see java.lang.Thread#Thread(String)
   */
  public GxfcThread(String threadName) {
    super(threadName);
  }

  /* (non-Javadoc)
   * @see java.lang.Thread#Thread(ThreadGroup, Runnable)
   */
  public GxfcThread(ThreadGroup threadGroup, Runnable runnable) {
    super(threadGroup, runnable);
  }

  /* (non-Javadoc)
   * @see java.lang.Thread#Thread(ThreadGroup, Runnable, String)
   */
  public GxfcThread(ThreadGroup threadGroup, Runnable runnable, String threadName) {
    super(threadGroup, runnable, threadName);
  }

  /* (non-Javadoc)
   * @see java.lang.Thread#Thread(ThreadGroup, String)
   */
  public GxfcThread(ThreadGroup threadGroup, String threadName) {
    super(threadGroup, threadName);
  }

  /**
   * Override run to capture Errors (which indicate a more serious state) and
   * pass them to the registered fatal error listeners.  Throwables raised by
   * the listeners themselves are ignored.
   */
  public void run() {
    try {
      // Every Throwable, Errors included, is caught here. The thread then ends normally and the
      // default uncaught-exception handling never sees it.
      super.run();
    }
    catch (Throwable throwable) {
      try {
        if (GxfcThread.fatalErrorListeners != null) {
          int size = 0;
          // A local snapshot, so threads that die together do not share one array. If it is
          // too small, a more suitable array is constructed.
          GxfcThreadFatalErrorListener[] listenerSnapshot = new GxfcThreadFatalErrorListener[8];
          // Listeners are copied under the lock and called without it, so a listener may add or
          // remove listeners.
          synchronized (fatalErrorListeners) {
            size = fatalErrorListeners.size();
            if (size > listenerSnapshot.length) {
              // For example, 10 listeners against 8 slots gives a new array of 10. Only the first
              // size slots are read.
              listenerSnapshot = new GxfcThreadFatalErrorListener[size];
            }
            fatalErrorListeners.toArray(listenerSnapshot);
          }
          for (int i = 0; i < size; i++) {
            if (listenerSnapshot[i] != null) {
              try {
                // Each listener is isolated, so one that throws does not stop the rest.
                listenerSnapshot[i].handleFatalError(throwable, this);
              }
              catch (Throwable t) {
              }
            }
          }
        }
      }
      catch (Throwable t) {

      }
    }
  }

  /**
   * Static method for adding a new fatal error listener.
   * @param listener the listener to receive fatal error notifications.
   */
  public static synchronized void addFatalErrorListener(GxfcThreadFatalErrorListener listener) {
    try {
      if (listener == null) {
        return;
      }
      if (GxfcThread.fatalErrorListeners == null) {
        // The list is created on the first add.
        fatalErrorListeners = new ArrayList();
      }
      synchronized (fatalErrorListeners) {
        fatalErrorListeners.add(listener);
      }
    }
    catch (Throwable t) {

    }
  }

  /**
   * Remove a listener from the fatal error listening list.
   * @param listener the listener to remove from the list.
   */
  public static void removeFatalErrorListener(GxfcThreadFatalErrorListener listener) {
    try {
      if (listener == null) {
        return;
      }
      // If no listener was ever added, the list is null, and the resulting exception is swallowed
      // below, so the call does nothing.
      synchronized (fatalErrorListeners) {
        fatalErrorListeners.remove(listener);
      }
    }
    catch (Throwable t) {

    }
  }

}
