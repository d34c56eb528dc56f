package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.garnezo.rrb.R;

/**
 * Parent of the screens that have a toolbar and share texts but no drawer. A subclass's layout is
 * placed under the toolbar by setContentView, so the layout itself needs no toolbar.
 */
public class BaseActivity extends AppCompatActivity {
    /** The screen itself; its listeners reach the screen through these two fields. */
    protected BaseActivity hostActivity = this;
    protected BaseActivity activityRef = this;
    protected Toolbar toolbar;
    /**
     * Empty by default, so a screen that never sets them shares empty text rather than null.
     */
    protected String shareText = "";
    protected String shareHtmlText = "";
    protected String shareSubject = "";
    protected String twitterText = "";
    protected String facebookText = "";
    /**
     * Chooser title, also used by BaseDrawerActivity's share.
     */
    protected String shareChooserTitle = "Share via";

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the root's own layout attributes are not applied until
        // setContentView attaches it.
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.base_toolbar, null);
        // attachToRoot is true, so the subclass layout is added inside base_content directly.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.base_content), true);
        // This is the View overload, not the int one overridden above, so there is no recursion.
        setContentView(root);
    }

    /** Makes the toolbar the action bar with the given title and an up arrow. */
    protected void setupToolbar(String title) {
        // Call only after setContentView, since that is what puts R.id.toolbar on screen.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Offers shareText and shareSubject to every app that takes plain text. */
    protected void shareTextViaChooser() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        startActivity(Intent.createChooser(sendIntent, shareChooserTitle));
    }
}
