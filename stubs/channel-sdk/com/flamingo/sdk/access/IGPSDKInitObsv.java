// Stand-in for the channel SDK com.flamingo.sdk.access (not served by any registry): only what BaseWebActivity uses.
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
