// Stand-in for the Facebook SDK's entry point (no Facebook service here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
