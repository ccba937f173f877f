/*
 * Robolectric tests of the Age/Ugly editor. They cover EffectDialogManager's mapping from effect
 * index to filter, tapping thumbnails in the effects strip, and the Done menu item's save, media
 * insert and move to ShareActivity. Editors come from TestSupport.openEditor with an app type.
 * Filters and the editor's current filter are inspected through reflection on private fields.
 */
package com.midevex.faceedittwo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevex.faceedittwo.filter.dialog.EffectDialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.NoEgl.class)
public class EditorEffectsSaveTest {

    /**
     * Captures the filter in a one-element array, which works because showDialogEffects calls back
     * before returning.
     */
    private static GPUImageFilter filterFor(int index, float param) {
        GPUImageFilter[] chosen = new GPUImageFilter[1];
        new EffectDialogManager().showDialogEffects(RuntimeEnvironment.getApplication(), (filter, path) -> chosen[0] = filter, index, param);
        return chosen[0];
    }

    @Test
    public void everyEffectNameGetsItsFilter() {
        // Expected class per index, in effectNames order. Looks are compared by superclass because
        // each one is an anonymous subclass.
        Class<?> look = GPUImageColorMatrixFilter.class;
        Class<?>[] classes = {GPUImageFilter.class, look, look, look, look, look, look, look, look, look, look,
                GPUImageContrastFilter.class, GPUImageColorInvertFilter.class, GPUImageSepiaFilter.class,
                GPUImageSaturationFilter.class, GPUImageHighlightShadowFilter.class, GPUImageMonochromeFilter.class,
                GPUImageToneCurveFilter.class, GPUImageLookupFilter.class};
        // The private field that must hold param for each adjustable filter; null means no field
        // is checked at that index.
        String[] param = new String[classes.length];
        param[11] = "mContrast";
        param[13] = "mIntensity";
        param[14] = "mSaturation";
        param[15] = "mShadows";
        param[16] = "mIntensity";
        List<String> names = new UglyAgeBoothActivity().effectNames;
        // Ties the index table to the editor's list, so a name added without a filter fails here.
        assertEquals(classes.length, names.size());
        Set<String> matrices = new HashSet<>();
        Set<Class<?>> kinds = new HashSet<>();
        for (int i = 0; i < classes.length; i++) {
            // Every index gets 0.7, and each named field must read it back exactly, with a delta
            // of 0.
            GPUImageFilter filter = filterFor(i, 0.7f);
            kinds.add(filter.getClass());
            assertSame(names.get(i), classes[i], classes[i] == look ? filter.getClass().getSuperclass() : filter.getClass());
            if (param[i] != null) {
                assertEquals(names.get(i), 0.7f, ReflectionHelpers.<Float>getField(filter, param[i]), 0f);
            }
            if (classes[i] == look) {
                matrices.add(Arrays.toString(ReflectionHelpers.<float[]>getField(filter, "mColorMatrix")));
            }
        }
        // Ten distinct matrix strings show that no two looks share a LOOKS row.
        assertEquals(10, matrices.size());
        // the editor swaps its current filter only for one of another class
        assertEquals(classes.length, kinds.size());
        // The lookup filter must carry its table bitmap.
        assertNotNull(((GPUImageLookupFilter) filterFor(18, 0.7f)).getBitmap());
    }

    @Test
    public void effectsTabAppliesTheTappedEffectAndNoneRestoresThePhoto() {
        // Opens the editor as Age Booth, app type 2.
        UglyAgeBoothActivity editor = TestSupport.openEditor(2);
        // Opening the editor must already have written the None thumbnail into the filters cache
        // folder.
        File none = new File(Environment.getExternalStorageDirectory(), "Android/data/com.midevex.faceedittwo/filters_cache/None");
        assertNotNull(BitmapFactory.decodeFile(none.getPath()));

        editor.findViewById(R.id.effectslayout).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.gallerylayout).getVisibility());
        RecyclerView thumbs = editor.findViewById(R.id.recycler_effect);
        // Position 13 is Sepia, the same index as in filterFor, and the chosen filter must reach
        // the editor's gpuImageHelper.
        thumb(thumbs, 13).performClick();
        assertTrue(ReflectionHelpers.getField(editor.gpuImageHelper, "mFilter") instanceof GPUImageSepiaFilter);

        ImageView preview = editor.findViewById(R.id.editimage);
        // A throwaway bitmap is put in the preview first, so the next check proves that None
        // itself set scaledBitmap.
        preview.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        thumb(thumbs, 0).performClick();
        assertSame(editor.scaledBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());
    }

    @Test
    public void namedLooksTappedInTurnEachApplyTheirOwnMatrix() {
        UglyAgeBoothActivity editor = TestSupport.openEditor(2);
        editor.findViewById(R.id.effectslayout).performClick();
        RecyclerView thumbs = editor.findViewById(R.id.recycler_effect);
        // Tapping look 1 and then look 2 checks that the second tap is not lost while a look is
        // already set: the editor must end with look 2's matrix.
        thumb(thumbs, 1).performClick();
        thumb(thumbs, 2).performClick();
        GPUImageFilter used = ReflectionHelpers.getField(editor.gpuImageHelper, "mFilter");
        assertArrayEquals(ReflectionHelpers.<float[]>getField(filterFor(2, 2f), "mColorMatrix"),
                ReflectionHelpers.<float[]>getField(used, "mColorMatrix"), 0f);
    }

    @Test
    public void doneSavesIntoTheBoothFolderAndOpensShareAfterTheAd() {
        // Indexed by appType, so only entries 2 and 3 are read.
        String[] folders = {null, null, "AgeBooth", "UglyBooth"};
        for (int appType = 2; appType <= 3; appType++) {
            // No interstitial is set, so the share screen should follow once the main looper runs.
            SplashScreen.interstitialAd = null;
            // the app targets SDK 28 (legacy storage): MediaStore takes its _data insert, unlike Robolectric's scoped FakeMediaProvider
            ShadowContentResolver.registerProviderInternal("media", null);
            UglyAgeBoothActivity editor = TestSupport.openEditor(appType);
            shadowOf(editor).clickMenuItem(R.id.faceedit_done);
            File saved = new File(SharedData.savedPath);
            // The file is saved directly in the booth's folder under external storage.
            assertEquals(new File(Environment.getExternalStorageDirectory(), folders[appType]), saved.getParentFile());
            BitmapFactory.Options jpeg = new BitmapFactory.Options();
            assertNotNull(BitmapFactory.decodeFile(saved.getPath(), jpeg));
            // outMimeType confirms that the saved file is a JPEG.
            assertEquals("image/jpeg", jpeg.outMimeType);
            List<ShadowContentResolver.InsertStatement> inserts = shadowOf(editor.getContentResolver()).getInsertStatements();
            // Checks the newest insert: external images must record the saved path in the DATA
            // column.
            ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
            assertEquals(saved.getPath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));

            // Nothing starts during the click. Share starts only after idle, with the path in
            // temp_savedPath.
            assertNull(shadowOf(editor).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            Intent share = shadowOf(editor).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals(saved.getPath(), share.getStringExtra("temp_savedPath"));

            // After a save, back asks to exit in a dialog instead of leaving.
            editor.onBackPressed();
            Dialog exit = ShadowDialog.getLatestDialog();
            assertTrue(exit.isShowing());
            assertEquals("Do you want to exit?", ((TextView) exit.findViewById(R.id.txt_title)).getText().toString());
        }
    }

    @Test
    public void doneThatCannotWriteTheFileSavesNothingAndStays() {
        UglyAgeBoothActivity editor = TestSupport.openEditor(3);
        // The folder must exist and be empty after opening the editor, or delete returns false and
        // the test fails; once it is gone, the write cannot succeed.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "UglyBooth").delete());
        shadowOf(editor).clickMenuItem(R.id.faceedit_done);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(editor).getNextStartedActivity());
        // The failure is reported by toast, and no activity starts.
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
    }

    private static View thumb(RecyclerView thumbs, int position) {
        // Scrolls first so the holder exists, since findViewHolderForAdapterPosition returns null
        // for positions that are not laid out. strickerImage_layout is the view that takes the
        // click.
        thumbs.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return thumbs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.strickerImage_layout);
    }
}
