/*
 * Runs the home screen under Robolectric, reaching it the way a user does, through the splash.
 * Each test starts the app with AppHost and then takes the home that the splash opens, using
 * home(). A failed network is simulated by swapping the process-wide default HTTPS socket factory
 * for one that rejects every server certificate, and the real factory is put back afterwards.
 * Console output is captured so the request URL that ExamLoader logs can be checked.
 */
package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.model.AccountProfile;
import app.model.ContactInfo;
import app.presenter.ExamLoader;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;
import in.garnezo.whitelabel.utility.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's own jobs: the in-app interstitial, the retry after a failed config load or an
 * empty exam list, and the quick practice rows of the exam chosen last (their sets asked for with
 * the subject encoded).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static HomeActivity home(Application app) throws Exception {
        // Clears earlier started intents so the follow below finds the home this splash starts,
        // not a leftover one; quickPracticeListsTheSubjectsOfTheExamChosenLast calls this twice
        // with a login screen started in between.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = AppHost.follow(HomeActivity.class, 20000);
        AppHost.idle(1500);
        return home;
    }

    /** Https connections that fail their handshake, as with no working network. */
    private static SSLSocketFactory offline() throws Exception {
        // Its server check always throws, so every TLS handshake through the resulting factory
        // fails as it would with no network; the client check and issuers stay empty because only
        // the server side is used.
        X509TrustManager refuse = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String type) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String type) throws java.security.cert.CertificateException {
                throw new java.security.cert.CertificateException("offline");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers and a null random source leave those parts at the JSSE defaults; only
        // trust is replaced.
        context.init(null, new TrustManager[] {refuse}, null);
        return context.getSocketFactory();
    }

    @Test
    public void interstitialOpensItsTest() throws Exception {
        Application app = AppHost.start();
        home(app);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New mock test", shadowOf(dialog).getTitle().toString());
        assertEquals("NTPC Full Mock 2 is live. Try it now.", shadowOf(dialog).getMessage().toString());
        // The positive button both starts the test screen for the slug and dismisses the dialog,
        // so both are asserted below.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TestDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ntpc-full-mock-2", opened.getStringExtra("test_slug"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void retryLoadsTheExamsAfterAFailedConfigLoad() throws Exception {
        Application app = AppHost.start();
        SSLSocketFactory network = HttpsURLConnection.getDefaultSSLSocketFactory();
        HomeActivity home;
        // Set before the splash starts so its config load fails; restored in finally even if
        // home() throws, because the default factory is shared by every later test in the process.
        HttpsURLConnection.setDefaultSSLSocketFactory(offline());
        try {
            home = home(app);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(network);
        }
        TextView message = home.findViewById(R.id.no_data_text);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Please try later", message.getText().toString());

        // The real factory is back at this point, so the retry reloads successfully; the 3000 ms
        // idle gives that load time to finish.
        message.performClick();
        AppHost.idle(3000);
        assertEquals(View.GONE, message.getVisibility());
        String shown = AppHost.texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("RRB NTPC") && shown.contains("RRB Group D"));
    }

    @Test
    public void anAccountWithNoExamsShowsTheRetryMessage() throws Exception {
        Application app = AppHost.start();
        AccountProfile config = new AccountProfile();
        // The config is passed in directly with an empty JSON array as its exam list, so no splash
        // or network is involved and the test expects only the retry message, with no spinner.
        config.setPhone("[]");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)
                .putExtra("config_obj", config)).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_data_text).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.progress_view).getVisibility());
    }

    @Test
    public void subjectSetsSendTheSubjectEncoded() throws Exception {
        Application app = AppHost.start();
        HomeActivity home = home(app);
        ContactInfo exam = new ContactInfo();
        exam.setStreet("rrb-ntpc");
        exam.setCity("e1");
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Autoflush makes each println land in the buffer at once; the real stream is restored in
        // finally so a failed load cannot swallow later output.
        System.setOut(new PrintStream(console, true));
        try {
            new ExamLoader(home).loadSubjectSets(exam, "maths & reasoning", "s1");
            AppHost.idle(1500);
        } finally {
            System.setOut(out);
        }
        // Worked example: street "rrb-ntpc" plus subject "maths & reasoning" becomes
        // "rrb-ntpc--maths%20%26%20reasoning", with the space encoded as %20 and & as %26, and
        // exam e1 and subject s1 follow as query parameters.
        assertTrue(console.toString(), console.toString().contains("/requirement-code/rrb-ntpc--maths%20%26%20reasoning/medium?exam=e1&subject=s1"));
    }

    @Test
    public void quickPracticeListsTheSubjectsOfTheExamChosenLast() throws Exception {
        Application app = AppHost.start();
        // Tapping the exam card while signed out leads to the login screen; waiting for it means
        // the chosen exam id has been saved before the preference is read.
        home(app).findViewById(R.id.cv).performClick();
        AppHost.follow(LoginActivity.class, 10000);
        // The saved id picks which subjects to expect: for e1, Reasoning is expected and General
        // Science is not, and for the other exam the reverse.
        boolean ntpc = "e1".equals(new PreferenceStore(app, "in.garnezo.device.pref").getString("in.garnezo.whitelabel.exam.id"));

        // A fresh home, so it reads the exam saved by the tap above.
        HomeActivity home = home(app);
        AppHost.idle(1500);
        String shown = AppHost.texts(home.findViewById(R.id.llQuickPracticeContainer));
        assertTrue(shown, shown.contains("Mathematics") && shown.contains(ntpc ? "Reasoning" : "General Science"));
        assertFalse(shown, shown.contains(ntpc ? "General Science" : "Reasoning"));

        // Signed out, a subject asks for the login first, with the exam.
        home.findViewById(R.id.rlSubject).performClick();
        assertEquals("Please login to continue", ShadowToast.getTextOfLatestToast());
        // The login intent carries the exam so the flow can return to it after sign-in.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.hasExtra("exam_obj"));
    }
}
