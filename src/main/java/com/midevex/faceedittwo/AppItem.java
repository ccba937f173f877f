/*
 * Holds one app-grid entry: a name shown in the cell, a link opened when the cell is tapped, and
 * an image link loaded into its icon, stored and returned unchanged.
 */
package com.midevex.faceedittwo;

public class AppItem {
    private String appName;
    private String appUrl;
    private String imgUrl;

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
