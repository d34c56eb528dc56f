// Stand-in for Firebase App Indexing (no indexing service here): logs each item the app indexes.
package com.google.firebase.appindexing;

import android.content.Context;
import android.util.Log;

public class FirebaseAppIndex {

    public static FirebaseAppIndex getInstance(Context context) {
        return new FirebaseAppIndex();
    }

    /**
     * Returns nothing; the real update returns a Task.
     */
    public void update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            Log.d("FirebaseAppIndex", "update " + indexable);
        }
    }
}
