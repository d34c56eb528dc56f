// Stand-in for the Google sign-in client: its intent names the sign-in action; nothing here answers
// it except a test or the launcher (see GoogleSignIn.setNextAccount).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("server_client_id", options.getServerClientId());
    }
}
