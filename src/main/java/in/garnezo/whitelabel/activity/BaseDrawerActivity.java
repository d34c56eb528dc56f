package in.garnezo.whitelabel.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.androidquery.AQuery;

import app.callback.DashboardView;
import app.exam.json.UserProfile;
import app.model.SchoolRecord;
import app.model.SectionGroup;
import app.presenter.AppUtils;
import app.presenter.DashboardPresenter;
import in.garnezo.rrb.R;
import in.garnezo.whitelabel.utility.BannerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Parent of the screens with a navigation drawer. setContentView places a subclass's layout in a
 * DrawerLayout under the toolbar; the drawer lists the screens nothing else starts and shows the
 * signed-in user, whose profile it loads once per session.
 */
public class BaseDrawerActivity extends BaseActivity implements DashboardView {
    /** The drawer's entries, in the order of DRAWER_SCREENS. */
    static final String[] DRAWER_ITEMS = {"Home", "About", "About Exam", "Knowledge Hub", "My Profile",
            "My Purchases", "Terms of Use", "Logout"};
    /**
     * Must stay index-aligned with DRAWER_ITEMS, both eight entries, because the tapped list
     * position picks the screen here.
     */
    static final Class<?>[] DRAWER_SCREENS = {HomeActivity.class, AboutActivity.class, AboutExamActivity.class,
            KnowledgeHubActivity.class, UserProfileActivity.class, MyPurchasesActivity.class, TermsActivity.class,
            LogoutActivity.class};

    /** The signed-in user's profile, or null when signed out or not loaded yet. */
    public static UserProfile currentUser;
    protected Context context;
    protected Activity activity;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // Cleared on logout so that the next sign-in loads the new user's profile.
        if (AppUtils.isLoggedOut(this)) {
            currentUser = null;
        } else if (currentUser == null) {
            // Runs only when no profile is cached; currentUser is static, so one load serves every
            // drawer screen of the session.
            new DashboardPresenter(this).loadProfile();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Replaces BaseActivity's version entirely: base_drawer itself must hold base_content,
        // nav_list and the header views.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.base_drawer, null);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) drawerLayout.findViewById(R.id.base_content), true);
        // The View overload, so this override is not entered again.
        setContentView(drawerLayout);
        ListView drawerList = (ListView) findViewById(R.id.nav_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, DRAWER_ITEMS));
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
        // The header is filled at once from the cached profile; if the profile is still loading,
        // onProfileLoaded fills it later.
        showNavUser(currentUser);
    }

    /** Fills the drawer header: a signed-out header leads to login, a signed-in one does nothing. */
    private void showNavUser(UserProfile user) {
        // onProfileLoaded can arrive before setContentView or without it; setContentView then
        // fills the header instead.
        if (drawerLayout == null) {
            return;
        }
        TextView nameView = (TextView) findViewById(R.id.nav_name);
        TextView emailView = (TextView) findViewById(R.id.nav_email);
        ImageView avatarView = (ImageView) findViewById(R.id.nav_avatar);
        // The signed-out state wins even when a profile is passed in.
        if (AppUtils.isLoggedOut(this)) {
            nameView.setText("Login");
            emailView.setText("");
            findViewById(R.id.nav_header).setOnClickListener(new LoginRedirectClickListener(this, "default", this));
            return;
        }
        // Replaces a login listener left over from a signed-out state.
        findViewById(R.id.nav_header).setOnClickListener(new NoOpClickListener(this));
        // No profile yet: the header keeps its current texts until onProfileLoaded.
        if (user == null) {
            return;
        }
        nameView.setText(user.getName());
        emailView.setText(user.getEmail());
        String imageUrl = user.getProfilePicUrl();
        // The value "default", in any case, means no picture, and the avatar view is left as it
        // is.
        if (imageUrl != null && !imageUrl.equalsIgnoreCase("default")) {
            // Cached in memory and on file; a target width of 0 keeps the full size and 0 sets no
            // fallback image.
            new AQuery(this).id(avatarView).image(imageUrl, true, true, 0, 0, new BitmapLoadListener(this, avatarView));
        }
    }

    /** Opens the screen of the drawer entry at the given position. */
    void openDrawerItem(int position) {
        // Closed first, so the drawer is already shut when the user comes back to this screen.
        drawerLayout.closeDrawer(GravityCompat.START);
        // Tapping the current screen's own entry only closes the drawer, so no second copy is
        // stacked.
        if (!getClass().equals(DRAWER_SCREENS[position])) {
            startActivity(new Intent(this, DRAWER_SCREENS[position]));
        }
    }

    /** The up arrow of a screen that does not handle it itself opens the drawer. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // drawerLayout is null when a subclass never called setContentView; the arrow then gets
        // the default handling.
        if (item.getItemId() == android.R.id.home && drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showBannerAd(RelativeLayout layout) {
        new BannerAd(this, layout).loadBannerAd();
    }

    /**
     * Shares shareText through a chooser; the apps that get their own texts (twitterText,
     * facebookText, shareHtmlText with shareSubject for mail) are offered with those.
     */
    protected void showShareChooser() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        PackageManager pm = getPackageManager();
        List<LabeledIntent> appIntents = new ArrayList<>();
        // Only apps that accept a plain-text ACTION_SEND are scanned.
        for (ResolveInfo ri : pm.queryIntentActivities(sendIntent, 0)) {
            String packageName = ri.activityInfo.packageName;
            Intent intent = new Intent(sendIntent);
            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            // Matched by package-name substring, so any package containing "twitter" counts.
            if (packageName.contains("twitter")) {
                intent.putExtra(Intent.EXTRA_TEXT, twitterText);
            } else if (packageName.contains("facebook")) {
                intent.putExtra(Intent.EXTRA_TEXT, facebookText);
            } else if (packageName.contains("android.gm") || packageName.contains("android.email")) {
                // Mail apps get the HTML rendered as styled text; shareSubject comes along from
                // the copied intent.
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareHtmlText));
            } else {
                // Other apps get no tailored intent; the chooser still lists them from sendIntent.
                continue;
            }
            appIntents.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
        }
        Intent chooserIntent = Intent.createChooser(sendIntent, shareChooserTitle);
        // The tailored intents are shown ahead of the chooser's own list.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, appIntents.toArray(new LabeledIntent[0]));
        startActivity(chooserIntent);
    }

    /** Opens the cart for a buy-now result; no cart means the purchase cannot start now. */
    public void handleCartResult(SectionGroup cart, int errorCode) {
        if (cart == null) {
            showToast("Please try later");
            return;
        }
        Intent intent = new Intent(this, CartActivity.class);
        // This compiles only because SectionGroup is Serializable or Parcelable; the key "cartObj"
        // must match what the cart screen reads.
        intent.putExtra("cartObj", cart);
        startActivity(intent);
    }

    @Override
    public void onProfileLoaded(UserProfile profile) {
        // Kept static, so later drawer screens skip the load in onCreate.
        currentUser = profile;
        showNavUser(profile);
    }

    /**
     * A failed load leaves currentUser null, so the next drawer screen's onCreate tries again.
     */
    @Override
    public void onProfileError() {
    }

    /**
     * Required by DashboardView; drawer screens do nothing with performance results here.
     */
    @Override
    public void onPerformanceLoaded(ArrayList<SchoolRecord> results) {
    }
}
