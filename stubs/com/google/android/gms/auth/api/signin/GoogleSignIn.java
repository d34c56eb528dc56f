// Stand-in for Google sign-in (no Google service here). A sign-in result carries an account only
// when a test or the launcher handed one over through setNextAccount; otherwise it fails as
// cancelled (status 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static GoogleSignInAccount nextAccount;

    private GoogleSignIn() {
    }

    /** Test/launcher hook: the account the next sign-in result returns (used once). */
    public static void setNextAccount(GoogleSignInAccount account) {
        nextAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Ignores data, which the real method reads the result from.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = nextAccount;
        nextAccount = null;
        return new Task<>(account, account == null ? new ApiException(12501) : null);
    }
}
