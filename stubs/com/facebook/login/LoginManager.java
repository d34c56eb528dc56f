// Stand-in for Facebook's LoginManager (no Facebook service here). A login succeeds only with a
// token that a test or the launcher handed over through setNextAccessToken; otherwise it is cancelled.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken nextAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test/launcher hook: the token the next login attempt returns (used once). */
    public static void setNextAccessToken(AccessToken token) {
        nextAccessToken = token;
    }

    /** Takes the token handed over for this login attempt, or null when there is none. */
    public static AccessToken takeNextAccessToken() {
        AccessToken token = nextAccessToken;
        nextAccessToken = null;
        return token;
    }

    /**
     * Clears only the pending token here, while Facebook's logOut clears the current access token.
     */
    public void logOut() {
        nextAccessToken = null;
    }
}
