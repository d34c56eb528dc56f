// Stand-in for a Play services connection result: here none has a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Always throws; the real method starts the resolution activity.
        throw new IntentSender.SendIntentException("no resolution");
    }
}
