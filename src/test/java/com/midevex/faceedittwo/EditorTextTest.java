/*
 * Robolectric test of the text tab in the Age/Ugly editor, built by TestSupport.openEditor. Each
 * press of OK puts a single text sticker (a ClipArt) on the photo layout, replacing the previous
 * one. The test then drives the colour swatches, the RGB picker dialog and the font and style
 * spinners, and checks what they do to the userText field. Everything runs on the paused main
 * looper, so each UI action is followed by idle() before its result is checked.
 */
package com.midevex.faceedittwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.NoEgl.class)
public class EditorTextTest {

    /**
     * Rebuilt by each test through TestSupport.openEditor. The helpers read their views from it.
     */
    private UglyAgeBoothActivity editor;

    @Test
    public void textTabPutsStyledTextOnThePhoto() {
        editor = TestSupport.openEditor(2);
        TextView userText = editor.findViewById(R.id.userText);

        // Two OKs in a row must leave one sticker, and it must be a new object: ok() asserts that
        // exactly one ClipArt is a child of the photo.
        ClipArt first = ok("Hello");
        ClipArt second = ok("Hello again");
        assertNotSame(first, second);
        // With empty text, the sticker is rendered from the R.string.textstyltext default in black
        // with the field's typeface, so its width must match a direct textAsBitmap call on those
        // values.
        ClipArt byDefault = ok("");
        int expected = editor.textAsBitmap(editor.getString(R.string.textstyltext), Color.BLACK, userText.getTypeface()).getWidth();
        assertEquals(expected, byDefault.getWidth());
        // The default text and "Hello again" give different widths, which shows the bitmap really
        // follows the typed text.
        assertNotEquals(second.getWidth(), byDefault.getWidth());

        open();
        RecyclerView swatches = editor.findViewById(R.id.colorrecyclerview);
        // Any swatch other than position 0 sets the text colour straight from colorHexes at the
        // same index.
        tap(swatches, 3);
        assertEquals(Color.parseColor(editor.colorHexes[3]), userText.getCurrentTextColor());

        // Swatch 0 opens a picker with three seek bars, set here to red 10, green 20 and blue 30.
        // Only the positive button applies them.
        AlertDialog picker = pick(swatches, 10, 20, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.rgb(10, 20, 30), userText.getCurrentTextColor());
        // A second tap on swatch 0 builds a new dialog. Cancelling it with 200, 100, 50 must leave
        // the colour at the last accepted value.
        assertNotSame(picker, pick(swatches, 200, 100, 50));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Color.rgb(10, 20, 30), userText.getCurrentTextColor());

        Spinner font = editor.findViewById(R.id.textfontstyle);
        font.setSelection(3); // fontFiles[3] is font/f1.otf
        idle();
        Typeface f1 = Typeface.createFromAsset(editor.getAssets(), "font/f1.otf");
        // Typefaces are compared by the measured width of a fixed sample string, to within 0.01
        // px. The f4 check on the next line shows that this measure tells fonts apart.
        assertEquals(width(f1), width(userText.getTypeface()), 0.01f);
        assertNotEquals(width(Typeface.createFromAsset(editor.getAssets(), "font/f4.ttf")), width(userText.getTypeface()), 0.01f);
        assertFalse(userText.getTypeface().isBold());
        Spinner style = editor.findViewById(R.id.textfontstyleboldoritealic);
        // Style position 1 makes the typeface bold while keeping the f1 family, as the width check
        // below confirms.
        style.setSelection(1);
        idle();
        assertTrue(userText.getTypeface().isBold());
        assertEquals(width(f1), width(userText.getTypeface()), 0.01f);

        editor.findViewById(R.id.canceltext).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.textdialoglinlay).getVisibility());
    }

    /**
     * Tapping the text button shows the text panel. Later steps rely on it being VISIBLE.
     */
    private void open() {
        editor.findViewById(R.id.textlayout).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textdialoglinlay).getVisibility());
    }

    /** Opens the tab, types the text and presses OK; returns the only sticker on the photo. */
    private ClipArt ok(String text) {
        // The panel is reopened on every call because pressing OK closes it.
        open();
        ((TextView) editor.findViewById(R.id.userText)).setText(text);
        editor.findViewById(R.id.donetext).performClick();
        idle();
        // Only ClipArt children count as stickers. Other children of imagelayout, such as the
        // photo view, are skipped.
        ViewGroup photo = editor.findViewById(R.id.imagelayout);
        List<ClipArt> stickers = new ArrayList<>();
        for (int i = 0; i < photo.getChildCount(); i++) {
            if (photo.getChildAt(i) instanceof ClipArt) {
                stickers.add((ClipArt) photo.getChildAt(i));
            }
        }
        assertEquals(1, stickers.size());
        return stickers.get(0);
    }

    /**
     * Taps swatch 0 and fills the latest alert's seek bars with the given values, in layout order.
     * The caller decides which button to press.
     */
    private AlertDialog pick(RecyclerView swatches, int... rgb) {
        tap(swatches, 0);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        List<SeekBar> bars = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), bars);
        // The picker must hold exactly three bars, which map in order to the three rgb values.
        assertEquals(3, bars.size());
        for (int i = 0; i < 3; i++) {
            bars.get(i).setProgress(rgb[i]);
        }
        return picker;
    }

    /**
     * Depth-first walk that collects SeekBars in child order, so their order matches the order in
     * the layout.
     */
    private static void collect(View view, List<SeekBar> bars) {
        if (view instanceof SeekBar) {
            bars.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }

    /**
     * Sends a DOWN and then an UP 20 ms later at the centre of the item at that adapter position.
     * The item must already be laid out, or findViewByPosition returns null.
     */
    private static void tap(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        // past the double-tap window, so the next tap is a tap of its own
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        // Width of a fixed sample string in pixels, used as a fingerprint for comparing typefaces.
        return paint.measureText("Your Text Wg");
    }

    /**
     * Runs only tasks that are already due on the paused main looper; it does not advance the
     * clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
