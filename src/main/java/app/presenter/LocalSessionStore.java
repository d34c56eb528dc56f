package app.presenter;

import android.content.Context;

import in.garnezo.whitelabel.utility.PreferenceStore;

/**
 * Session data kept on the device, one entry per auth value; a logout clears the entry.
 */
class LocalSessionStore {

    private final PreferenceStore store;

    LocalSessionStore(Context context) {
        // Entries are kept under this store name; changing it leaves existing sessions behind.
        store = new PreferenceStore(context, "in.garnezo.exam_logo.Session");
    }

    void clearSession(String auth) {
        store.remove(auth);
    }
}
