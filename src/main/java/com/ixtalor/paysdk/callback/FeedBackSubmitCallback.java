/*
 * Callback receiving the submitted feedback content as one String.
 */
package com.ixtalor.paysdk.callback;

public interface FeedBackSubmitCallback {
    void onFeedBackSubmitCallback(String content);
}
