/*
 * Static slots that pass the booth type, Face Edit's photo and the last saved file's path between
 * screens.
 */
package com.midevex.faceedittwo;

import android.graphics.Bitmap;

/**
 * appType is the booth in use: 1 Face Edit, 2 Age Booth, 3 Ugly Booth. bitmap is Face Edit's photo.
 */
public class SharedData {
    public static String savedPath;
    public static Bitmap bitmap;
    public static int appType;
}
