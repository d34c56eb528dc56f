package in.garnezo.whitelabel.utility;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.targeting.TargetingClient;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.IoniconsModule;
import com.joanzapata.iconify.fonts.MaterialModule;

import app.presenter.AppUtils;

import java.util.Arrays;

/**
 * Application entry point: sets up icon fonts, the user agent and endpoint targeting attributes.
 */
public class MyApplication extends Application {

    public static PinpointManager pinpointManager;
    private static String packageName = "";

    /**
     * The static pinpointManager must already be set; if it is null the exception is caught and
     * the attributes are skipped.
     */
    private void updateTargetingAttributes() {
        try {

            final TargetingClient targetingClient = pinpointManager.getTargetingClient();
            targetingClient.addAttribute("App Package", Arrays.asList((packageName)));
            targetingClient.c();

            Log.d("EWApplication >>",
                    "Updated custom attributes for endpoint: "
                            + targetingClient.b().i());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, before onCreate.
        a.o.a_2.a(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Iconify
                .with(new FontAwesomeModule())
                .with(new MaterialModule())
                .with(new IoniconsModule());

        // Builds the shared user agent string once; later constructions reuse the cached value.
        new UserAgentProvider(this);
        // Must be set before updateTargetingAttributes, which sends this value as "App Package".
        packageName = getApplicationContext().getPackageName();

        updateTargetingAttributes();

        c.d.a.d_2.a_2 sdkConfig = new c.d.a.d_2.a_2();
        sdkConfig.a(false);
        sdkConfig.a(this, "YOUR_API_KEY");

        AppUtils.trackCleverTapEvent(getApplicationContext(), "app_launch", "", "", "");
    }
}
