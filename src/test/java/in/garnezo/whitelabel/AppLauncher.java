package in.garnezo.whitelabel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import in.garnezo.whitelabel.activity.HomeActivity;
import in.garnezo.whitelabel.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches SplashActivity as the launcher would, follows each screen the app
 * opens and prints the screen it reaches. With -Dlaunch.login=true it also opens the first exam,
 * signs in with Google (the host answers the sign-in) and prints the exam home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppHost.start();
        // The splash screen is built as the launcher would start it, and the app is followed to
        // the home screen from there.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity screen = AppHost.follow(HomeActivity.class, 20000);
        AppHost.idle(2000);
        // Boolean.getBoolean reads the system property launch.login; if it is not set, the run
        // stops at the home screen.
        if (Boolean.getBoolean("launch.login")) {
            screen = AppHost.loginWithGoogle(screen);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println(AppHost.tree(screen.getWindow().getDecorView()));
        View root = screen.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw. NATIVE graphics mode makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory and is overwritten on each run.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
