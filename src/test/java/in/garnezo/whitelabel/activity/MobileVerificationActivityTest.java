/*
 * Tests the mobile-number OTP screen under Robolectric along two routes. One builds the screen
 * directly and feeds a presenter a failed profile load, expecting the screen to finish. The other
 * signs in a new Google account and opens the profile from the drawer. It then enters a 9-digit
 * number, which is rejected, and a 10-digit one while capturing System.out to read the code the
 * backend prints. Finally it tries a wrong code and then the captured one, and reopens the profile
 * to see the number.
 */
package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.presenter.DashboardPresenter;

import com.android.volley.VolleyError;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Mobile number verification by OTP, opened from the profile page of a signed-in user (a profile
 * that fails to load closes it). The backend stand-in has no SMS: the code it sends is read from
 * its console.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileVerificationActivityTest {

    /** Signs in a new account and opens its profile page from the drawer. */
    private static UserProfileActivity profile() throws Exception {
        AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = AppHost.follow(HomeActivity.class, 20000);
        AppHost.idle(1500);
        BaseDrawerActivity examHome = (BaseDrawerActivity) AppHost.loginWithGoogle(home);
        ListView drawer = examHome.findViewById(R.id.nav_list);
        // Clicks drawer position 4 with no row view; the follow below expects that entry to open
        // the profile page.
        drawer.performItemClick(null, 4, 4);
        UserProfileActivity profile = AppHost.follow(UserProfileActivity.class, 10000);
        AppHost.idle(1500);
        return profile;
    }

    /**
     * A field of 0 skips typing and only clicks the button. The 1.5 s idle lets the network reply
     * and its toast land before the caller asserts.
     */
    private static void tap(MobileVerificationActivity screen, int field, String text, int button) throws Exception {
        if (field != 0) {
            ((TextView) screen.findViewById(field)).setText(text);
        }
        screen.findViewById(button).performClick();
        AppHost.idle(1500);
    }

    @Test
    public void aProfileThatFailsToLoadClosesTheScreen() throws Exception {
        AppHost.start();
        MobileVerificationActivity screen = Robolectric.buildActivity(MobileVerificationActivity.class).setup().get();
        // The error is reported under the profile-load tag; the test expects that tag to make the
        // screen finish.
        new DashboardPresenter(screen).onError(new VolleyError("timeout"), "load.profile.volley.tag");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otpVerifiesTheMobileNumber() throws Exception {
        TextView mobile = profile().findViewById(R.id.tv_mobile);
        assertEquals("Verify your mobile number", mobile.getText().toString());
        mobile.performClick();
        MobileVerificationActivity screen = AppHost.follow(MobileVerificationActivity.class, 10000);

        tap(screen, R.id.mobile_number_text_input_edit_text, "98765", R.id.send_otp_button);
        assertEquals("Mobile number should be of 10 digits.", ShadowToast.getTextOfLatestToast());

        // The previous stream is kept so the finally block can restore it even if the tap throws.
        // Autoflush pushes each printed line into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            tap(screen, R.id.mobile_number_text_input_edit_text, "9876543210", R.id.send_otp_button);
        } finally {
            System.setOut(out);
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.verify_otp_linear_layout).getVisibility());
        // Group 1 captures only the digits after the number. find() must succeed before group(1)
        // is read on the last tap, and the assertion message dumps the console if it fails.
        Matcher sent = Pattern.compile("OTP for 9876543210: (\\d+)").matcher(console.toString());
        assertTrue(console.toString(), sent.find());

        // A wrong code: the server's message, the screen stays.
        tap(screen, R.id.otp_text_input_edit_text, "000000", R.id.verify_otp_button);
        assertEquals("The OTP is not correct", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());

        tap(screen, R.id.otp_text_input_edit_text, sent.group(1), R.id.verify_otp_button);
        assertEquals("Your mobile number has been verified now.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // The profile now shows the verified number.
        UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The idle gives the freshly built profile screen time to load before its text is read.
        AppHost.idle(1500);
        assertEquals("9876543210", ((TextView) again.findViewById(R.id.tv_mobile)).getText().toString());
    }
}
