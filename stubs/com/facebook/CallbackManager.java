// Stand-in for Facebook's CallbackManager: there is no Facebook app to return a result, so it reads none.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always reports the result as unhandled, unlike Facebook's, which returns true when a
            // registered callback takes it.
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
