/*
 * Robolectric tests of the home screen. Each booth button launches a gallery pick, and the result
 * is decoded, down-sampled and stored in shared state before the matching editor starts. Each
 * files button opens the file list for its folder type. The promoted-apps list leaves out packages
 * that are already installed.
 */
package com.midevex.faceedittwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private MainActivity main;

    /**
     * Every test needs Global.appContext to be set and write permission to be granted before the
     * activity is built.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Global.appContext = app;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the button and expects an ACTION_PICK intent. It then serves the given bytes from a
     * content URI unique to that button and delivers the result. The return value is whatever was
     * started next, or null if nothing was.
     */
    private Intent pick(int button, int result, byte[] bytes) {
        main.findViewById(button).performClick();
        Intent pickIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/" + button);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        shadowOf(main).receiveResult(pickIntent, result, new Intent().setData(uri));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void picksAPhotoForEachBoothAndOpensEachFolder() {
        start();
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        // A red photo four times the screen size in each dimension, encoded losslessly as PNG.
        Bitmap photo = Bitmap.createBitmap(m.widthPixels * 4, m.heightPixels * 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        int[] buttons = {R.id.btn_face_edit, R.id.btn_age_booth, R.id.btn_ugly_booth};
        Class<?>[] booths = {FaceEditActivity.class, UglyAgeBoothActivity.class, UglyActivity.class};
        for (int i = 0; i < 3; i++) {
            SharedData.bitmap = null;
            EditedImage.sourceBitmap = null;
            Intent next = pick(buttons[i], Activity.RESULT_OK, png.toByteArray());
            assertEquals(booths[i].getName(), next.getComponent().getClassName());
            assertEquals(i + 1, SharedData.appType);
            // Face edit keeps the photo in SharedData.bitmap, while the age and ugly booths use
            // EditedImage.sourceBitmap.
            Bitmap got = i == 0 ? SharedData.bitmap : EditedImage.sourceBitmap;
            // decoded at a quarter: the largest halving that stays at least the screen's size
            assertEquals(m.widthPixels, got.getWidth());
            assertEquals(m.heightPixels, got.getHeight());
            assertEquals(Color.RED, got.getPixel(1, 1));
        }
        int[] files = {R.id.btn_face_edit_files, R.id.btn_age_booth_files, R.id.btn_ugly_booth_files};
        for (int i = 0; i < 3; i++) {
            main.findViewById(files[i]).performClick();
            assertEquals(ViewFiles1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // The files buttons set AppState.folderType to 1, 2 and 3 in button order, and each
            // one opens ViewFiles1.
            assertEquals(i + 1, AppState.folderType);
        }
    }

    @Test
    public void cancelledOrUnreadablePickStartsNothing() {
        start();
        SharedData.appType = 0;
        // Neither a cancelled pick nor bytes that cannot be decoded starts an activity, and
        // appType stays at the sentinel 0.
        assertNull(pick(R.id.btn_ugly_booth, Activity.RESULT_CANCELED, new byte[]{1}));
        assertNull(pick(R.id.btn_face_edit, Activity.RESULT_OK, "not an image".getBytes()));
        assertEquals(0, SharedData.appType);
    }

    @Test
    public void listsOnlyPromotedAppsThatAreNotInstalled() {
        // A promoted package that is installed in the fake PackageManager must be listed as
        // installed and left out of appItems.
        PackageInfo selfie = new PackageInfo();
        selfie.packageName = "com.example.selfiecamera";
        shadowOf(app.getPackageManager()).installPackage(selfie);
        start();
        assertTrue(Global.installedPackages.contains("com.example.selfiecamera"));
        ArrayList<String> names = new ArrayList<>();
        for (AppItem item : Global.appItems) {
            names.add(item.getAppName());
        }
        assertEquals(Arrays.asList("Photo Collage", "Cartoon Face"), names);
        // The share targets and their colours are fixed lists. "More" has no colour, so the
        // colours list is one item shorter.
        assertEquals(Arrays.asList("WhatsApp", "Facebook", "Instagram", "More"), Global.appNames);
        assertEquals(Arrays.asList("#25D366", "#3B5998", "#C13584"), Global.appColors);
    }
}
