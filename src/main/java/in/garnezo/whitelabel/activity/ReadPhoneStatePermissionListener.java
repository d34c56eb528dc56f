/*
 * When the dialog button is pressed, it requests READ_PHONE_STATE for the login activity with
 * request code 101. The answer comes back to that activity's permission callback, matched by this
 * code.
 */
package in.garnezo.whitelabel.activity;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class ReadPhoneStatePermissionListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    ReadPhoneStatePermissionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        ActivityCompat.requestPermissions(this.activity.activity, new String[]{"android.permission.READ_PHONE_STATE"}, 101);
    }
}
