package com.mx.veltemex;

/**
 * Marker interface for Grin extension objects.
 * 
 */
public interface GrinExtension {

}
