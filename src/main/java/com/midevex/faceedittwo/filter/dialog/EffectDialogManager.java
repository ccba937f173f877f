/*
 * Builds the GPUImage filter for an effect index and passes it straight to the listener with a
 * null path, all within showDialogEffects. Indexes 1-10 make a colour-matrix filter at intensity
 * 1.0 from the matching LOOKS row. Indexes 11-16 take param as their single value, and 17 and 18
 * are fixed, with the lookup filter loading its table bitmap from resources. Any other index, 0
 * included, gives a plain pass-through GPUImageFilter.
 */
package com.midevex.faceedittwo.filter.dialog;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.midevex.faceedittwo.R;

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

/**
 * Hands the listener, at once and without UI, the filter for the editor's effectNames entry at
 * filterIndex: 0 None, 1-10 the named looks (a colour matrix each), then Contrast, Invert, Sepia,
 * Saturation, Highlight Shadow, Monochrome, ToneCurve and Lookup (Amatorka). param sets the
 * filter's one adjustable value where it has one.
 */
public class EffectDialogManager {

    /**
     * path is always null when called from this class.
     */
    public interface FilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter, String path);
    }

    /**
     * Row-major colour matrices of the named looks, Brannan to Xproll, in effectNames order.
     */
    static final float[][] LOOKS = {
            {1.15f, 0.05f, 0f, 0f, 0.05f, 1.0f, 0f, 0f, 0f, 0.05f, 0.8f, 0f, 0f, 0f, 0f, 1f},
            {0.9f, 0.1f, 0.1f, 0f, 0.1f, 0.8f, 0.1f, 0f, 0.05f, 0.1f, 0.65f, 0f, 0f, 0f, 0f, 1f},
            {0.85f, 0f, 0f, 0f, 0f, 1.0f, 0.05f, 0f, 0f, 0.1f, 1.2f, 0f, 0f, 0f, 0f, 1f},
            {0.299f, 0.587f, 0.114f, 0f, 0.299f, 0.587f, 0.114f, 0f, 0.299f, 0.587f, 0.114f, 0f, 0f, 0f, 0f, 1f},
            {1.3f, -0.15f, -0.15f, 0f, -0.15f, 1.3f, -0.15f, 0f, -0.15f, -0.15f, 1.3f, 0f, 0f, 0f, 0f, 1f},
            {1.3f, 0f, 0f, 0f, 0f, 1.0f, 0f, 0f, 0f, 0f, 0.7f, 0f, 0f, 0f, 0f, 1f},
            {1.1f, 0.05f, 0f, 0f, 0f, 0.95f, 0.05f, 0f, 0.05f, 0f, 1.0f, 0f, 0f, 0f, 0f, 1f},
            {1.2f, 0.05f, 0f, 0f, 0f, 0.9f, 0f, 0f, 0f, 0f, 0.75f, 0f, 0f, 0f, 0f, 1f},
            {1.1f, 0f, 0f, 0f, 0f, 1.1f, 0f, 0f, 0f, 0f, 0.85f, 0f, 0f, 0f, 0f, 1f},
            {1.1f, 0.1f, -0.1f, 0f, 0f, 1.05f, 0.05f, 0f, -0.1f, 0.1f, 0.8f, 0f, 0f, 0f, 0f, 1f}};

    /**
     * The listener is called exactly once, before this method returns, which lets callers capture
     * the filter synchronously.
     */
    public void showDialogEffects(Context context, FilterChosenListener listener, int filterIndex, float param) {
        listener.onGpuImageFilterChosenListener(createFilter(context, filterIndex, param), null);
    }

    private GPUImageFilter createFilter(Context context, int filterIndex, float param) {
        // Each look is a class of its own: the editor replaces its current filter only with one of
        // another class.
        switch (filterIndex) {
            // Index n in 1-10 reads LOOKS[n - 1], whose 16 floats form four rows of four; each
            // last row, 0 0 0 1, leaves alpha as it is. The fourth look's three colour rows are
            // equal, so red, green and blue come out the same. The anonymous subclass makes
            // getClass() differ per case while getSuperclass() stays GPUImageColorMatrixFilter.
            case 1:
                return new GPUImageColorMatrixFilter(1.0f, LOOKS[0]) { };
            case 2:
                return new GPUImageColorMatrixFilter(1.0f, LOOKS[1]) { };
            case 3:
                return new GPUImageColorMatrixFilter(1.0f, LOOKS[2]) { };
            case 4:
                return new GPUImageColorMatrixFilter(1.0f, LOOKS[3]) { };
            case 5:
                return new GPUImageColorMatrixFilter(1.0f, LOOKS[4]) { };
            case 6:
                return new GPUImageColorMatrixFilter(1.0f, LOOKS[5]) { };
            case 7:
                return new GPUImageColorMatrixFilter(1.0f, LOOKS[6]) { };
            case 8:
                return new GPUImageColorMatrixFilter(1.0f, LOOKS[7]) { };
            case 9:
                return new GPUImageColorMatrixFilter(1.0f, LOOKS[8]) { };
            case 10:
                return new GPUImageColorMatrixFilter(1.0f, LOOKS[9]) { };
            case 11:
                // param goes in unchanged; the test passes 0.7 and reads it back from mContrast.
                return new GPUImageContrastFilter(param);
            case 12:
                return new GPUImageColorInvertFilter();
            case 13:
                return new GPUImageSepiaFilter(param);
            case 14:
                return new GPUImageSaturationFilter(param);
            case 15:
                // param is the shadows value, and highlights stay at 1.0.
                return new GPUImageHighlightShadowFilter(param, 1.0f);
            case 16:
                // param is the intensity, and the fixed colour is an RGBA array with alpha 1.0.
                return new GPUImageMonochromeFilter(param, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case 17:
                return new GPUImageToneCurveFilter();
            case 18:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // The resource is decoded on every call, so each Lookup choice allocates a new
                // table bitmap.
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                return lookup;
            default:
                // Also reached for out-of-range indexes, which therefore behave like None.
                return new GPUImageFilter();
        }
    }
}
