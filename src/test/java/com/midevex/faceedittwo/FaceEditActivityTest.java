/*
 * Robolectric tests of the face editor screen. Before each test, a 400×600 photo is placed in the
 * shared static state and the activity is built. The main test adds a sticker from the animal
 * strip, drags it, saves with Done, checks the JPEG file, the MediaStore row and the share intent,
 * and then goes through the exit dialog. The other tests cover a save that cannot write its file
 * and a share that is held back until an interstitial closes.
 */
package com.midevex.faceedittwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FaceEditActivityTest {
    private FaceEditActivity activity;

    /**
     * Static state that tests share (appType, photo, interstitial, selected sticker) is reset
     * before each build, so no test sees another test's sticker or ad.
     */
    @Before
    public void openWithPhoto() {
        SharedData.appType = 1;
        Bitmap photo = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        // The photo's blue channel is 0xC0. The pixel checks in the main test compare against this
        // value.
        photo.eraseColor(0xFF80A0C0);
        SharedData.bitmap = photo;
        SplashScreen.interstitialAd = null;
        ClipArt.selected = null;
        // the app targets SDK 28 (legacy storage): MediaStore takes its _data insert, unlike Robolectric's scoped FakeMediaProvider
        ShadowContentResolver.registerProviderInternal("media", null);
        activity = Robolectric.buildActivity(FaceEditActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * All events of one gesture share the same down time. Each event is recycled once it has been
     * dispatched.
     */
    private static void touch(View target, int action, long down, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Taps the centre of the first visible item in the sticker strip. The new sticker is expected
     * as the last child of imagelayout.
     */
    private ClipArt tapFirstItem() {
        RecyclerView strip = activity.findViewById(R.id.gallery_face_edit);
        idle();
        View item = strip.getChildAt(0);
        float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        touch(strip, MotionEvent.ACTION_DOWN, down, x, y);
        // Makes the UP event's time fall after the DOWN event's time.
        SystemClock.sleep(20);
        touch(strip, MotionEvent.ACTION_UP, down, x, y);
        idle();
        ViewGroup image = activity.findViewById(R.id.imagelayout);
        View last = image.getChildAt(image.getChildCount() - 1);
        assertTrue(last instanceof ClipArt);
        return (ClipArt) last;
    }

    /**
     * Maps a point in image-view coordinates onto the saved bitmap by proportion. For example, a
     * 540-wide view and a 1080-wide shot turn x = 100 into pixel 200.
     */
    private static int blue(Bitmap shot, View image, float x, float y) {
        return Color.blue(shot.getPixel((int) (x * shot.getWidth() / image.getWidth()), (int) (y * shot.getHeight() / image.getHeight())));
    }

    @Test
    public void stickerOnPhotoIsSavedAndShared() throws Exception {
        View strip = activity.findViewById(R.id.gallerylayout_face_edit);
        View animal = activity.findViewById(R.id.animalayout);
        // The animal button toggles the strip: the first click shows it with the 14 animal items,
        // the second hides it, and the third shows it again for the tap.
        animal.performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(activity.animalIds, FaceEditActivity.currentItems);
        assertEquals(14, activity.galleryAdapter.getItemCount());
        animal.performClick();
        assertEquals(View.INVISIBLE, strip.getVisibility());
        animal.performClick();

        ClipArt sticker = tapFirstItem();
        assertSame(sticker, ClipArt.selected);
        // A touch on the activity outside any sticker clears the selection.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNull(ClipArt.selected);

        View image = activity.findViewById(R.id.imagelayout);
        float cx = sticker.getLeft() + sticker.getWidth() / 2f, cy = sticker.getTop() + sticker.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The drag is routed through imagelayout, and the sticker takes the (30, 40) move as
        // translation while staying selected.
        touch(image, MotionEvent.ACTION_DOWN, down, cx, cy);
        touch(image, MotionEvent.ACTION_MOVE, down, cx + 30, cy + 40);
        touch(image, MotionEvent.ACTION_UP, down, cx + 30, cy + 40);
        assertEquals(30f, sticker.getTranslationX(), 0.01f);
        assertEquals(40f, sticker.getTranslationY(), 0.01f);
        assertSame(sticker, ClipArt.selected);

        // Done writes the JPEG, inserts a MediaStore row and starts ShareActivity with the file
        // path.
        shadowOf(activity).clickMenuItem(R.id.faceedit_done);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(SharedData.savedPath);
        assertEquals(saved.getAbsolutePath(), share.getStringExtra("temp_savedPath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "FaceEdit"), saved.getParentFile());
        // The first insert's _data column must be the saved path. This works because setup
        // unregisters the scoped media provider.
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved.getPath(), row.getAsString(MediaStore.Images.ImageColumns.DATA));
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(FaceEditActivity.screenWidth, jpeg.getWidth());
        // The JPEG is scaled to the screen width with the view's aspect ratio kept. For example, a
        // 600×900 view on a 1080-wide screen gives 1080×1620.
        assertEquals(image.getHeight() * FaceEditActivity.screenWidth / image.getWidth(), jpeg.getHeight());
        // The sticker's moved centre must look less blue than the photo's 0xC0. The view centre
        // must keep the photo's blue, within JPEG error, which means the sticker is expected not
        // to cover it.
        assertTrue(blue(jpeg, image, cx + 30, cy + 40) < 0xA0);
        assertTrue(blue(jpeg, image, image.getWidth() / 2f, image.getHeight() / 2f) > 0xB0);

        // Back opens the exit dialog. Cancel keeps the activity, and exit finishes it.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneThatCannotWriteTheFileSavesNothingAndStays() {
        // Removing the FaceEdit folder, which must exist and be empty for the delete to succeed,
        // makes the save fail. Done then starts nothing, inserts nothing and shows the error
        // toast.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FaceEdit").delete());
        shadowOf(activity).clickMenuItem(R.id.faceedit_done);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadedInterstitialDelaysShareUntilClosed() {
        // With an interstitial present, Done starts no share at once. The share intent appears
        // only after the looper runs, and it still carries the saved path.
        SplashScreen.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
        SplashScreen.interstitialAd.loadAd(null);
        idle();
        shadowOf(activity).clickMenuItem(R.id.faceedit_done);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(SharedData.savedPath, share.getStringExtra("temp_savedPath"));
    }
}
