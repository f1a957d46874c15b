package com.mx.veltemex.xshow;

import com.mx.veltemex.event.XShowLoadEvent;

import java.util.EventListener;

/**
 * The listener interface for notifying an object's listeners
 * of GRIN show events.
 * 
 */
public interface XShowListener 
    extends EventListener {
    
    /**
     * Notifies the listeners that a show is loaded. This
     * might not indicate a success. The success parameter
     * must be checked.
     * 
     * @param event the load event.
     */
    public void showLoadFinished(XShowLoadEvent event);
    
}
