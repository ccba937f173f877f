/*
 * Static Bitmap slots that carry images to and from the Age/Ugly editor screens without putting
 * them in intents.
 */
package com.midevex.faceedittwo;

import android.graphics.Bitmap;

/**
 * sourceBitmap is the photo the Age/Ugly editor opens, resultBitmap Ugly Booth's render and bitmap
 * the capture that a save writes.
 */
public class EditedImage {
    public static Bitmap bitmap;
    public static Bitmap sourceBitmap;
    public static Bitmap resultBitmap;
}
