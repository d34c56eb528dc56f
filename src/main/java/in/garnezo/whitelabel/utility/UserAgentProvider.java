/*
 * Builds a browser-style user-agent string from the app package and version, Android release,
 * locale, build id, brand, screen pixels, and device maker and model. The string is computed only
 * on the first construction in a process and stored in a static field. Later constructions reuse
 * it, so the constructor is mostly called for that side effect.
 */
package in.garnezo.whitelabel.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

public class UserAgentProvider {

    /**
     * Null until the first UserAgentProvider is constructed.
     */
    public static String userAgent;
    Context context;

    public UserAgentProvider(Context context) {
        // Uses the application context, so this object does not hold on to a caller's activity.
        this.context = context.getApplicationContext();
        if (userAgent == null) {
            userAgent = buildUserAgent();
        }
        Log.i("user-agent", userAgent);
    }

    private String buildUserAgent() {
        String androidVersion = Build.VERSION.RELEASE;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        int maxX;
        int maxY;
        // Example: portrait 1080 by 2340 px gives maxX 2340 and maxY 1080, and landscape 2340 by
        // 1080 gives the same pair.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxX = displayMetrics.widthPixels;
            maxY = displayMetrics.heightPixels;
        } else {
            maxX = displayMetrics.heightPixels;
            maxY = displayMetrics.widthPixels;
        }

        final String deviceName = Build.MANUFACTURER;
        final String deviceModel = Build.MODEL;
        // Both stay empty when the package lookup fails, and the string then starts with "/
        // (Linux".
        String appPackage = "";
        String appVersion = "";
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            appPackage = info.packageName;
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
        }
        final String buildId = Build.ID;
        final String brand = Build.BRAND;

        // Example shape: "pkg/1.0 (Linux; U; Android 10; en-in; Model Build/ID; brand) 1080X2340
        // Maker Model". Argument 12, the model, is used twice. The branch above puts the longer side
        // in maxX, and it is printed second, so the size reads short side X long side.
        return String.format("%1$s/%2$s (%3$s; U; Android %4$s; %5$s-%6$s; %12$s Build/%7$s; %8$s) %9$dX%10$d %11$s %12$s", appPackage, appVersion, System.getProperty("os.name", "Linux"), androidVersion, configuration.locale.getLanguage().toLowerCase(), configuration.locale.getCountry().toLowerCase(), buildId, brand, maxY, maxX, deviceName, deviceModel);
    }
}
