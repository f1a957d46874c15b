package com.mx.weldavan.debug;

/**
 * Called for every emitted line while the Debug class lock is held. A slow listener stalls all
 * logging.
 */
public interface DebugListener {

    /**
     * Logs debug information.
     *
     * @param tag debug tag.
     * @param message debug message.
     */
    void traceLog(
        String tag, String message
    );
}
