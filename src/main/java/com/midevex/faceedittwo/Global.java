package com.midevex.faceedittwo;

import android.content.Context;

import java.util.ArrayList;

/**
 * App-wide state. SplashScreen sets appContext; MainActivity fills the lists, which ShareActivity
 * reads. appItems stays null until the promoted-app list has been read.
 */
public class Global {
    public static Context appContext;
    public static ArrayList<String> installedPackages = new ArrayList<String>();
    public static ArrayList<AppItem> appItems;
    public static ArrayList<String> appNames = new ArrayList<String>();
    public static ArrayList<String> appColors = new ArrayList<String>();
}
