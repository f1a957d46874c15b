/*
 * Stand-in for GRIN's DirectDrawEngine (com.hdcookbook.grin.animator), written from this
 * project's callers: it draws each frame straight into the container's graphics.
 */
package com.hdcookbook.grin.animator;

/**
 * Engine that draws into the container from the engine thread.
 */
public class DirectDrawEngine extends ClockBasedEngine {

    public DirectDrawEngine() {
    }
}
