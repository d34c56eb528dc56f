package app.presenter;

import android.util.Log;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;

/**
 * Class to handle responses to initialization of the AWS Mobile Client
 */

class InitCallback implements Callback<UserStateDetails> {
    /**
     * Logs initialization errors and results from the AWS Mobile Client; neither path is passed
     * back to the caller.
     */
    @Override
    public void onError(Exception e) {
        Log.e("INIT", "Initialization error.", e);
    }

    @Override
    public void onResult(UserStateDetails result) {
        Log.i("INIT", String.valueOf(result.getUserState()));
    }
}
