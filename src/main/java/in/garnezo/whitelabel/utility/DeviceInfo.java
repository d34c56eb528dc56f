/*
 * Gathers device, build, screen and app identifiers once, in the constructor, into fields that the
 * getters read. Each load method copies one value from Build, the package manager, display metrics
 * or secure settings. The screen size string needs the dp fields that computeScreenDimensions
 * fills, and loadScreenSize calls it first. The values are snapshots and change only if a load
 * method is called again.
 */
package in.garnezo.whitelabel.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfo {
    private Context context;

    private String deviceId;

    private String androidId;

    private String manufacturer;

    private String model;

    private String device;

    private String board;

    private String packageName;

    private String appVersion;

    private String displayBuild;

    private String screenSize;

    private String osVersion;

    private int sdkVersion;

    private int widthDp;

    private int heightDp;

    public DeviceInfo(Context context) {
        this.context = context;

        loadScreenSize();
        loadModel();
        loadScreenSize();
        loadManufacturer();
        loadBoard();
        loadDevice();
        loadAppVersion();
        loadPackageName();
        loadSdkVersion();
        loadOsVersion();
        loadDeviceId(context);
        loadDisplayBuild();
        loadAndroidId(context);
    }

    private void loadOsVersion() {
        osVersion = Build.VERSION.RELEASE;
    }

    private void loadSdkVersion() {
        sdkVersion = Build.VERSION.SDK_INT;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getAppVersion() {
        return appVersion;
    }


    public void loadAppVersion() {
        try {
            // appVersion stays null if the package lookup fails.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void loadPackageName() {
        packageName = context.getPackageName();
    }

    public void loadBoard() {
        board = Build.BOARD;
    }

    public void loadDevice() {
        device = Build.DEVICE;
    }

    public void loadDisplayBuild() {
        displayBuild = Build.DISPLAY;
    }

    public void loadManufacturer() {
        manufacturer = Build.MANUFACTURER;
    }

    public void loadModel() {
        model = Build.MODEL;
    }

    public void loadScreenSize() {
        computeScreenDimensions();
        // Example: a width of 360 dp and a height of 780 dp give "360dp X 780dp".
        screenSize = widthDp + "dp X " + heightDp + "dp";
    }

    public void computeScreenDimensions() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // dp = px / (dpi / 160). Example: 2340 px at 480 dpi gives 2340 / 3 = 780 dp. The cast
        // drops any fraction, so 1000 px at 420 dpi gives 380 rather than 380.95.
        heightDp = (int) (metrics.heightPixels / (metrics.densityDpi / 160f));
        widthDp = (int) (metrics.widthPixels / (metrics.densityDpi / 160f));
    }

    @SuppressLint("MissingPermission")
    public void loadDeviceId(Context context) {
        // From Android 10 the hardware identifier is not available to ordinary apps, so ANDROID_ID
        // is used. Below that version the telephony id is tried first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(
                    this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            final TelephonyManager manager = (TelephonyManager) this.context.getSystemService(
                    Context.TELEPHONY_SERVICE);

            // On these versions getDeviceId needs READ_PHONE_STATE at run time; the annotation
            // silences only the lint check. When no telephony id is reported, ANDROID_ID is used.
            if (manager.getDeviceId() != null) {
                deviceId = manager.getDeviceId();
            } else {
                deviceId = Settings.Secure.getString(
                        this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
    }

    public void loadAndroidId(Context context) {
        // From Android 8, ANDROID_ID differs per app signing key and user.
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
