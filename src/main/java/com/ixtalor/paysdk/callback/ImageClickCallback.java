/*
 * Callback receiving the int index of the clicked image.
 */
package com.ixtalor.paysdk.callback;

public interface ImageClickCallback {
    void imageClick(int which);
}
