/*
 * Stand-in for GRIN's RepaintDrawEngine (com.hdcookbook.grin.animator), written from this
 * project's callers. The stand-in draws the same way as its DirectDrawEngine.
 */
package com.hdcookbook.grin.animator;

/**
 * Engine meant for debugging shows.
 */
public class RepaintDrawEngine extends ClockBasedEngine {

    public RepaintDrawEngine() {
    }
}
