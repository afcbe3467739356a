// Stand-in for the channel SDK com.flamingo.sdk.access (not served by any registry): only what BaseWebActivity uses.
package com.flamingo.sdk.access;

import android.content.Context;

public class GPApiFactory {

    public static void getGPApiForMarshmellow(Context context, Callback<IGPApi> callback) {
        callback.onCallBack(new GPApiStandIn());
    }
}
