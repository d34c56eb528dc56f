/*
 * Sets up process-wide services at app start. attachBaseContext installs multidex first. onCreate
 * then registers icon fonts, builds the shared user agent, creates the Pinpoint manager and tags
 * its endpoint with the package name. It then registers the Pinpoint event receiver, starts Flurry
 * and logs an app launch. The endpoint update needs both pinpointManager and packageName, so both
 * are set before it runs.
 */
package in.garnezo.whitelabel.utility;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.targeting.TargetingClient;
import com.flurry.android.FlurryAgent;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.IoniconsModule;
import com.joanzapata.iconify.fonts.MaterialModule;

import androidx.multidex.MultiDex;

import app.presenter.AppUtils;
import app.presenter.PinpointHelper;

import java.util.Arrays;

public class MyApplication extends Application {

    /**
     * Public and static so other code can reach the manager; it is null until onCreate sets it.
     */
    public static PinpointManager pinpointManager;
    private static String packageName = "";

    private void updateTargetingAttributes() {
        try {

            // Any error here, including a null manager, is caught and printed, so a failed
            // endpoint update does not stop start-up.
            final TargetingClient targetingClient = pinpointManager.getTargetingClient();
            targetingClient.addAttribute("App Package", Arrays.asList(packageName));
            targetingClient.updateEndpointProfile();

            Log.d("EWApplication >>",
                    "Updated custom attributes for endpoint: "
                            + targetingClient.currentEndpoint().getEndpointId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The network listeners broadcast pinpoint events implicitly, which a manifest receiver no
     * longer gets, so the receiver is registered here once per process.
     */
    private void registerPinpointReceiver() {
        IntentFilter filter = new IntentFilter("android.EWLogAWSPinpointEventReceiver");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a receiver registered at run time states whether it is exported. Not
            // exported means only this app's broadcasts reach it.
            registerReceiver(new EWLogAWSPinpointEventReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new EWLogAWSPinpointEventReceiver(), filter);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that later start-up code can load classes from the
        // secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Iconify
                .with(new FontAwesomeModule())
                .with(new MaterialModule())
                .with(new IoniconsModule());

        // Created for its side effect of filling the static UserAgentProvider.userAgent once per
        // process.
        new UserAgentProvider(this);
        packageName = getApplicationContext().getPackageName();

        pinpointManager = PinpointHelper.getManager(this);
        updateTargetingAttributes();
        registerPinpointReceiver();

        FlurryAgent.Builder sdkConfig = new FlurryAgent.Builder();
        sdkConfig.withLogEnabled(false);
        sdkConfig.build(this, "YOUR_API_KEY");

        AppUtils.trackFlurryEvent(getApplicationContext(), "app_launch", "", "", "");
    }
}
