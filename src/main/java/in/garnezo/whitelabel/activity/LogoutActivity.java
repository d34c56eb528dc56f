package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.BooleanCallback;
import app.presenter.LogoutPresenter;
import in.garnezo.rrb.R;

/**
 * Ends the session on the server (which wipes the local one when it confirms) and then opens home
 * as a fresh task. Reached from the drawer and when the splash finds the session no longer valid.
 */
public class LogoutActivity extends AppCompatActivity implements BooleanCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        new LogoutPresenter(this).logout();
    }

    @Override
    public void onResult(Boolean valid) {
        // A failed or unknown result only warns; home opens either way.
        if (valid == null || !valid) {
            Toast.makeText(this, "Please try later", Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so back cannot return to screens opened
        // before the logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
