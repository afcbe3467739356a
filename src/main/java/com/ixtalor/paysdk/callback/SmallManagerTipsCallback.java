/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.ixtalor.paysdk.callback;

public interface SmallManagerTipsCallback {
}
