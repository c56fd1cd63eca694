/*
 * Marker interface with no callbacks; implementing it adds no methods.
 */
package com.drabefen.nativeapi.interfaces;

public interface MultiWhiteBroadNotify {
}
