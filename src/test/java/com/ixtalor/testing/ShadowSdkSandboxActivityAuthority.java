package com.ixtalor.testing;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix, not project code: lets LocalActivityManager launch embedded activities under Robolectric, whose
 * package manager cannot answer the SDK-sandbox check that ActivityThread makes.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
