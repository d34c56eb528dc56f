package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.model.ContactInfo;
import app.presenter.AppUtils;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;
import in.garnezo.whitelabel.utility.PreferenceStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Facebook login of the login screen, reached by opening an exam signed out: a cancelled or
 * refused login keeps the screen, an accepted one opens the exam.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void facebookLoginOpensTheChosenExam() throws Exception {
        // The application is kept to read the activities it starts and its sign-in state.
        Application app = AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = AppHost.follow(HomeActivity.class, 20000);
        AppHost.idle(1500);
        // Signed out, opening an exam card leads to the login screen instead of the exam.
        home.findViewById(R.id.cv).performClick();
        LoginActivity login = AppHost.follow(LoginActivity.class, 10000);

        // Facebook hands no token (the user cancelled): the screen stays, nobody is signed in.
        login.findViewById(R.id.action_login_fb).performClick();
        AppHost.idle(1000);
        // Peeking leaves the queue as it is; null means nothing was started after the cancelled
        // login.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertTrue(AppUtils.isLoggedOut(app));

        // The server refuses the token: the spinner closes with a message, nobody is signed in.
        LoginManager.setNextAccessToken(new AccessToken(" ", "fbuser41"));
        login.findViewById(R.id.action_login_fb).performClick();
        AppHost.idle(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isLoggedOut(app));

        // The Facebook user id here is the one the profile picture URL below is built from.
        LoginManager.setNextAccessToken(new AccessToken("fb-token-" + System.nanoTime(), "fbuser42"));
        login.findViewById(R.id.action_login_fb).performClick();
        ExamNewHomeActivity examHome = AppHost.follow(ExamNewHomeActivity.class, 20000);
        assertFalse(AppUtils.isLoggedOut(app));
        assertEquals("http://graph.facebook.com/fbuser42/picture?type=large",
                new PreferenceStore(app, "in.garnezo.exam_logo.User").getString("in.garnezo.user.image.url"));
        // The exam saved before login is the one opened: its id travels in the ContactInfo's city
        // field.
        String examId = new PreferenceStore(app, "in.garnezo.device.pref").getString("in.garnezo.whitelabel.exam.id");
        assertEquals(examId, ((ContactInfo) examHome.getIntent().getSerializableExtra("exam_obj")).getCity());
        // The login screen closes once the exam home is open.
        assertTrue(login.isFinishing());

        // The sign-in is logged to analytics without the session's token.
        String token = new PreferenceStore(app, "in.garnezo.exam_logo.User").getString("in.garnezo.exam_logo.login");
        // Analytics events are read back as log lines under this tag. Every message is checked for
        // the token, not only the SIGNIN one.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertTrue(events.stream().anyMatch(event -> event.msg.startsWith("SIGNIN")));
        assertTrue(events.stream().noneMatch(event -> event.msg.contains(token)));
    }
}
