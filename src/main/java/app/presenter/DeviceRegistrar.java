/*
 * Posts device details to the registration endpoint, and links or unlinks a candidate id with this
 * device's Android id. Only the registration reply is routed back, to the activity passed to
 * registerDevice, which the callbacks cast to LoginActivity. Replies to associate and disassociate
 * arrive with their own tags and are ignored. Each post builds a fresh string map from DeviceInfo
 * and sends it through the single ApiRequest made in the constructor.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;

import app.network.ApiRequest;
import app.network.ResponseListener;

import in.garnezo.whitelabel.activity.LoginActivity;
import in.garnezo.whitelabel.utility.DeviceInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class DeviceRegistrar implements ResponseListener {
    private final Context context;
    private final ApiRequest request;
    /**
     * Set only by registerDevice. The response callbacks read it, so registerDevice must have been
     * called with a LoginActivity before its reply arrives.
     */
    private Activity activity;

    public DeviceRegistrar(Context context) {
        this.context = context;
        request = new ApiRequest(this.context, this);
    }

    public void registerDevice(Activity activity) {
        this.activity = activity;

        DeviceInfo deviceInfo = new DeviceInfo(context);
        HashMap<String, String> data = new HashMap<>();
        try {

            data.put("device_id", deviceInfo.getAndroidId());
            String imei = deviceInfo.getDeviceId();
            String model = deviceInfo.getModel();
            String manufacturer = deviceInfo.getManufacturer();
            String osVersion = deviceInfo.getOsVersion();
            String screenSize = deviceInfo.getScreenSize();

            // Optional fields are added only when non-null and non-empty, so the server may get
            // any subset of them.
            if (imei != null && !imei.isEmpty()) data.put("imei", imei);

            if (model != null && !model.isEmpty()) data.put("model", model);

            if (manufacturer != null && !manufacturer.isEmpty())
                data.put("manufacturer", manufacturer);

            if (osVersion != null && !osVersion.isEmpty()) data.put("firmware", osVersion);

            if (screenSize != null && !screenSize.isEmpty()) data.put("display", screenSize);

            // Version, package and os are put without a check, so a null from DeviceInfo is stored
            // as a null map value.
            data.put("app_version", deviceInfo.getAppVersion());
            data.put("app_package", deviceInfo.getPackageName());
            data.put("os", "android");

        } catch (Exception e) {
            // One try covers every lookup. If a getter throws, the remaining fields are skipped
            // but the request is still posted; for example, if getDeviceId throws, only device_id
            // is sent.
            e.printStackTrace();
        }

        request.postData("https://api.exams.example/v1/device/register", "register.device.volley.tag", data, null);
    }

    public void disassociateDevice(String candidate) {
        DeviceInfo deviceInfo = new DeviceInfo(context);
        HashMap<String, String> data = new HashMap<>();
        try {

            data.put("device_id", deviceInfo.getAndroidId());
            data.put("candidate_id", candidate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        request.postData("https://api.exams.example/v1/device/candidate/disassociate", "disassociate.device.volley.tag", data, null);
    }

    public void associateDevice(String candidate) {

        DeviceInfo deviceInfo = new DeviceInfo(context);
        HashMap<String, String> data = new HashMap<>();
        try {

            data.put("device_id", deviceInfo.getAndroidId());
            data.put("candidate_id", candidate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        request.postData("https://api.exams.example/v1/device/candidate/associate", "associate.device.volley.tag", data, null);
    }

    /**
     * Tags are compared ignoring case. Only the registration tag is acted on.
     */
    @Override
    public void onResponse(JSONObject jsonObject, String dataTag) {
        if (dataTag.equalsIgnoreCase("register.device.volley.tag")) {
            ((LoginActivity) activity).handleDeviceRegistration(jsonObject);
        }
    }

    /**
     * A failed registration is reported to the activity as a null response.
     */
    @Override
    public void onError(VolleyError volleyError, String dataTag) {
        if (dataTag.equalsIgnoreCase("register.device.volley.tag")) {
            ((LoginActivity) activity).handleDeviceRegistration(null);
        }
    }

    @Override
    public void init() {

    }
}
