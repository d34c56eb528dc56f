/*
 * Callback that receives an AccountProfile once the app settings have been loaded.
 */
package app.callback;

import app.model.AccountProfile;

public interface AppSettingsListener {
    void onSettingsLoaded(AccountProfile settings);
}
