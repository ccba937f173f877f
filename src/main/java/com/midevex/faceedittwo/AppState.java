/*
 * Holds, in static fields, which booth folder View Files shows and a selected path.
 */
package com.midevex.faceedittwo;

/**
 * folderType picks the folder View Files lists: 1 FaceEdit, 2 AgeBooth, 3 UglyBooth.
 */
public class AppState {
    public static int folderType;
    public static String selectedPath;
}
