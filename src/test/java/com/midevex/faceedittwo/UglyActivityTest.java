/*
 * Robolectric tests of the ugly booth's face-marker screen. Setup loads a single-colour photo and
 * opens the screen, which first shows a no-face dialog. The tests answer the dialog, drag the
 * private PointF markers of the makeup view, and press Done. That renders a darkened overlay into
 * a new EditedImage.sourceBitmap and opens the Age/Ugly editor on the result.
 */
package com.midevex.faceedittwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UglyActivityTest {
    /**
     * The photo colour has red 0xE0. darkened() measures against this red.
     */
    private static final int PHOTO = 0xFFE0C0A0;
    private Bitmap photo;
    private UglyActivity activity;

    /**
     * resultBitmap is cleared so that no earlier render can leak into this test.
     */
    @Before
    public void openWithPhoto() {
        SharedData.appType = 3;
        photo = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        EditedImage.sourceBitmap = photo;
        EditedImage.resultBitmap = null;
        activity = Robolectric.buildActivity(UglyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button on the latest alert, which must be showing, and then runs the resulting
     * main-looper work.
     */
    private static void answer(int button) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A pixel counts as darkened when its red is more than 64 below the photo's 224, that is,
     * below 160.
     */
    private static boolean darkened(int pixel) {
        return Color.red(pixel) < Color.red(PHOTO) - 64;
    }

    /**
     * Reads a private PointF field by reflection. It returns the live object, so later drags
     * change the value the test holds.
     */
    private static PointF marker(UglyActivity.FaceMakeupView view, String name) throws Exception {
        Field field = view.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (PointF) field.get(view);
    }

    /**
     * Sends DOWN at the marker's current position, then MOVE and UP at the target, all with one
     * down time.
     */
    private static void drag(View view, PointF marker, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        float fromX = marker.x, fromY = marker.y;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            boolean start = action == MotionEvent.ACTION_DOWN;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, start ? fromX : toX, start ? fromY : toY, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void markersDragAndDoneOpensEditorOnTheRender() throws Exception {
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_ugly)).getChildAt(0) instanceof AdView);
        // The negative answer keeps the screen open for editing. The positive answer finishes it,
        // as the last test shows.
        answer(DialogInterface.BUTTON_NEGATIVE);
        ViewGroup canvas = activity.findViewById(R.id.uglyrl);
        UglyActivity.FaceMakeupView view = activity.makeupView;
        assertSame(view, canvas.getChildAt(0));

        PointF eye = marker(view, "leftEye");
        float x = eye.x, y = eye.y;
        drag(view, eye, x + 12, y + 12);
        // The same PointF object now holds the moved position, and the checks below use it.
        assertEquals(new PointF(x + 12, y + 12), eye);

        shadowOf(activity).clickMenuItem(R.id.uglyDone);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UglyAgeBoothActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Bitmap render = EditedImage.sourceBitmap;
        // Done writes a new bitmap the size of faceBitmap. It is darkened at the moved eye and
        // keeps the photo colour near the bottom-left corner.
        assertNotSame(photo, render);
        assertEquals(UglyActivity.faceBitmap.getWidth(), render.getWidth());
        assertEquals(UglyActivity.faceBitmap.getHeight(), render.getHeight());
        assertTrue(darkened(render.getPixel((int) eye.x, (int) eye.y)));
        assertEquals(PHOTO, render.getPixel(2, render.getHeight() - 3));

        TestSupport.useGles2(RuntimeEnvironment.getApplication());
        // The editor is built from the intent Done started, so it shows the rendered bitmap.
        UglyAgeBoothActivity editor = Robolectric.buildActivity(UglyAgeBoothActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.editimage)).getDrawable()).getBitmap();
        // Maps the eye onto the possibly scaled bitmap shown in the editor, by proportion.
        int sx = (int) (eye.x * shown.getWidth() / render.getWidth()), sy = (int) (eye.y * shown.getHeight() / render.getHeight());
        assertTrue(darkened(shown.getPixel(sx, sy)));
    }

    @Test
    public void chinAboveTheEyesStillRendersAtDone() throws Exception {
        answer(DialogInterface.BUTTON_NEGATIVE);
        UglyActivity.FaceMakeupView view = activity.makeupView;
        PointF left = marker(view, "leftEye"), right = marker(view, "rightEye"), chin = marker(view, "chin");
        // just above the eye line: the overlays' heights round to zero
        drag(view, chin, chin.x, (left.y + right.y) / 2 - 5);
        assertEquals((left.y + right.y) / 2 - 5, chin.y, 0f);

        shadowOf(activity).clickMenuItem(R.id.uglyDone);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UglyAgeBoothActivity.class.getName(), next.getComponent().getClassName());
        // Even with those zero-height overlays, Done still opens the editor with a render at full
        // faceBitmap width.
        assertEquals(UglyActivity.faceBitmap.getWidth(), EditedImage.sourceBitmap.getWidth());
    }

    @Test
    public void noOnTheNoFaceDialogClosesTheScreen() {
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
