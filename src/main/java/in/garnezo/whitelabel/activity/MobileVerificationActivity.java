/*
 * Collects and verifies a user's mobile number in a window anchored to the bottom, over the screen
 * behind it. sendOtp checks the typed number and posts it with the stored session header. A
 * successful SEND_OTP reply swaps the number form for the code form, and verifyOtp then posts the
 * code with the number saved at send time. On success, the VERIFY_OTP reply updates the user
 * profile and closes the screen. The profile comes from DashboardPresenter's cached copy or
 * arrives through onProfileLoaded, which can prefill the number; onProfileError closes the screen.
 */
package in.garnezo.whitelabel.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.joanzapata.iconify.widget.IconTextView;

import app.callback.DashboardView;
import app.exam.json.UserProfile;
import app.model.SchoolRecord;
import app.network.ApiRequest;
import app.network.ResponseListener;
import app.presenter.AppUtils;
import app.presenter.DashboardPresenter;
import in.garnezo.rrb.R;
import in.garnezo.whitelabel.utility.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileVerificationActivity extends AppCompatActivity implements ResponseListener,DashboardView {
    TextInputEditText mobileNumberInput;
    TextInputEditText otpInput;
    TextView resendOtpView;
    Button sendOtpButton;
    Button verifyOtpButton;
    LinearLayout sendOtpLayout;
    LinearLayout verifyOtpLayout;
    IconTextView closeIcon;
    MobileVerificationActivity activity;
    Context context;
    /**
     * Set from the input each time sendOtp runs, and reused by verifyOtp and by the verify reply.
     * Editing the field after sending therefore has no effect until the code is sent again.
     */
    private String mobileNumber="";
    private ApiRequest apiClient;
    TextView titleView;
    /**
     * Can be the same object as DashboardPresenter.profile, in which case changes made here show
     * up there too.
     */
    private UserProfile userProfile;


    /**
     * With a stored login token, the cached static profile is used, and a load starts only when
     * that cache is empty. Without a token, the profile stays null and the profile updates in
     * onResponse are skipped.
     */
    private void initViews() {

        mobileNumberInput = (TextInputEditText) findViewById(R.id.mobile_number_text_input_edit_text);
        sendOtpButton = (Button) findViewById(R.id.send_otp_button);
        otpInput=(TextInputEditText)findViewById(R.id.otp_text_input_edit_text);
        verifyOtpButton = (Button) findViewById(R.id.verify_otp_button);
        sendOtpLayout=(LinearLayout)findViewById(R.id.send_otp_linear_layout);
        verifyOtpLayout=(LinearLayout)findViewById(R.id.verify_otp_linear_layout);
        resendOtpView=(TextView)findViewById(R.id.resend_otp_text_view);
        closeIcon = (IconTextView)findViewById(R.id.iv_close_mobile_verification);
        titleView = (TextView)findViewById(R.id.titleTextView);
        DashboardPresenter presenter = new DashboardPresenter(this);
        String userToken = DashboardPresenter.getLoginToken(this);
        if (userToken != null)
            userProfile = DashboardPresenter.profile;

        if (userToken != null) {
            if (userProfile == null) {
                presenter.loadProfile();
            }
        }
        // Needs context and activity, which onCreate sets before calling initViews. Replies to
        // both OTP requests return to this activity's onResponse, keyed by tag.
        apiClient=new ApiRequest(context, activity);
        sendOtpButton.setOnClickListener(new SubmitNumberClickListener(this));
        verifyOtpButton.setOnClickListener(new SubmitOtpClickListener(this));
        resendOtpView.setOnClickListener(new ResendOtpClickListener(this));
        closeIcon.setOnClickListener(new MobileVerificationCloseListener(this));
    }

    /**
     * Header example: login token "abc" and auth value "42" give ew-auth-token "abc-42". No header
     * is sent when there is no login token.
     */
    final void sendOtp()
    {
        HashMap<String,String> params=new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<>();
        mobileNumber=mobileNumberInput.getText().toString();
        String loginToken=new PreferenceStore(context,"in.garnezo.exam_logo.User").getString("in.garnezo.exam_logo.login");
        String authToken=new PreferenceStore(context,"in.garnezo.exam_logo.User").getString("in.garnezo.exam_logo.auth");
        if (loginToken != null)
            headers.put("ew-auth-token", loginToken+"-"+authToken);
        if(hasMobileNumber()) {
            // Only the length is checked: "98765" (5 characters) gets the toast, while any 10
            // characters are sent.
            if(mobileNumber.length()==10) {
                params.put("mobile_no", mobileNumber);
                apiClient.postData("https://api.learning-app.example/v1/candidate/mobile/otp/generate", "SEND_OTP", params, headers);
            }
            else
            {
                Toast.makeText(context,"Mobile number should be of 10 digits.",Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            Toast.makeText(context,"Mobile number can not be empty.",Toast.LENGTH_SHORT).show();
        }

    }
    private boolean hasMobileNumber()
    {
        return !(TextUtils.isEmpty(mobileNumber)||mobileNumber==null);
    }

    /**
     * Sends the entered code together with the number saved by the last sendOtp, not the field's
     * current text.
     */
    final void verifyOtp()
    {
        HashMap<String,String> params=new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<>();
        String loginToken=new PreferenceStore(context,"in.garnezo.exam_logo.User").getString("in.garnezo.exam_logo.login");
        String authToken=new PreferenceStore(context,"in.garnezo.exam_logo.User").getString("in.garnezo.exam_logo.auth");
        if (loginToken != null)
            headers.put("ew-auth-token", loginToken+"-"+authToken);
        String otp=otpInput.getText().toString();
        if(otp.equals("")||otp.isEmpty())
        {
            Toast.makeText(context,"OTP cannot be empty",Toast.LENGTH_SHORT).show();
        }
        else
        {   params.put("mobile_no",mobileNumber);
            params.put("otp",otp);
            apiClient.postData("https://api.learning-app.example/v1/candidate/mobile/otp/verify", "VERIFY_OTP", params, headers);

        }
    }

    /**
     * A failed profile load closes the screen.
     */
    @Override
    public void onProfileError() {
        finish();
    }

    /**
     * Logs a close event before the normal back handling finishes the screen.
     */
    @Override
    public void onBackPressed() {
        AppUtils.trackEvent(context,"mobile_request_close","click","MobileVerification",0);
        super.onBackPressed();
    }

    /**
     * The window spans the full width at content height and is pinned to the bottom.
     * Not-touch-modal lets touches outside it reach the windows behind, and watch-outside-touch
     * delivers ACTION_OUTSIDE events to onTouchEvent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.activity_mobile_verification);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        context=this;
        activity=this;
        initViews();
        AppUtils.trackScreen(context,"mobile_request_show");

    }

    /**
     * The ACTION_OUTSIDE events handled here arrive only because onCreate sets
     * FLAG_WATCH_OUTSIDE_TOUCH.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consume touches outside the dialog window
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Each tag has its own try. A reply with status false shows the server's error message, while
     * a missing status or message falls through to the generic retry toast.
     */
    @Override
    public void onResponse(JSONObject jsonObject, String tag) {
        if(tag.equals("SEND_OTP"))
        {
            try {
                if(jsonObject.getBoolean("status"))
                {
                    // Swapping the layouts moves the user on to the code step.
                    sendOtpLayout.setVisibility(View.GONE);
                    verifyOtpLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(context,"An OTP has been sent to your mobile number.",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    String message = jsonObject.getJSONObject("error").getString("message");
                    Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(context,"Please try again.",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        if(tag.equals("VERIFY_OTP"))
        {
            try {
                // The loaded profile, if any, takes the verified number.
                if(jsonObject.getBoolean("status"))
                {
                    if (userProfile != null) {
                        userProfile.setMobileNo(mobileNumber);
                        userProfile.setMobileNoVerified(true);
                    }
                    Toast.makeText(context,"Your mobile number has been verified now.",Toast.LENGTH_SHORT).show();
                    finish();
                }
                else
                {
                    // Example: a profile verified for "9000000001" that fails verification for
                    // "9000000002" loses its verified flag. A failure on the same number leaves it
                    // verified.
                    if(userProfile!=null&&!mobileNumber.equalsIgnoreCase(userProfile.getMobileNo())&&userProfile.isMobileNoVerified())
                    {
                        userProfile.setMobileNoVerified(false);
                    }
                String message = jsonObject.getJSONObject("error").getString("message");
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(context,"Please try again.",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

    }

    /**
     * Network errors for either tag show the Volley message as the toast text.
     */
    @Override
    public void onError(com.android.volley.VolleyError volleyError, String tag) {
        Toast.makeText(context,volleyError.getMessage(),Toast.LENGTH_SHORT).show();
    }

    /**
     * The profile is always kept. The input is prefilled only when the profile has a verified
     * number that is not the string "false".
     */
    @Override
    public void onProfileLoaded(UserProfile profile) {
        userProfile = profile;
        if(profile!=null&&profile.getMobileNo()!=null&&!profile.getMobileNo().equalsIgnoreCase("false")&&profile.isMobileNoVerified())
        {
            mobileNumberInput.setText(profile.getMobileNo());
        }

    }

    @Override
    public void init() {

    }

    @Override
    public void onPerformanceLoaded(ArrayList<SchoolRecord> examRecords) {

    }
}
