/*
 * Boots the app the way a launcher would. It resolves the launch intent and its activity through
 * the package manager. It then follows each screen's next started intent until a MainActivity is
 * up, and draws that screen's decor view into a PNG.
 */
package com.midevex.faceedittwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): runs it under Robolectric from the launcher activity that the
 * manifest names until the main screen shows, and writes target/main-screen.png. Not a test:
 * surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.useGles2(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().getActivityInfo(launch.getComponent(), 0);
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().get();
        // Each pass waits, with a limit of 10000, for the current screen to start another
        // activity, then builds that activity from the started intent. This lets any chain of
        // screens before the main one run through.
        while (!(screen instanceof MainActivity)) {
            Intent next = TestSupport.awaitStartedActivity(screen, 10000);
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Runs pending main-looper work so that layout is done and the decor view has a size; a
        // zero size would make createBitmap throw IllegalArgumentException.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Resolved against the working directory the run uses.
        File out = new File("target/main-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // Prints the class that was reached and the absolute path of the screenshot, so a run can
        // be checked from its output.
        System.out.println("main screen shown: " + screen.getClass().getName() + ", screenshot " + out.getAbsolutePath());
    }
}
