// Stand-in for the channel SDK com.flamingo.sdk.access (not served by any registry): only what BaseWebActivity uses.
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
