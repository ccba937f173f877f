/*
 * Process-wide static holders: a Context for static code, the installed package names, the
 * promoted apps not yet installed, and the share app names and colours taken from resources.
 */
package com.midevex.faceedittwo;

import android.content.Context;

import java.util.ArrayList;

/**
 * App-wide state. SplashScreen sets appContext; MainActivity fills the lists, which ShareActivity
 * reads.
 */
public class Global {
    public static Context appContext;
    public static ArrayList<String> installedPackages = new ArrayList<String>();
    public static ArrayList<AppItem> appItems = new ArrayList<AppItem>();
    public static ArrayList<String> appNames = new ArrayList<String>();
    public static ArrayList<String> appColors = new ArrayList<String>();
}
