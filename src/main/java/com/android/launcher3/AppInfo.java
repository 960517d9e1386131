/*
 * Holds one launchable app's title, icon bitmap and component name; Launcher builds these and
 * lists them in AppListHolder.apps.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * One launchable app as the launcher lists it.
 */
public class AppInfo {
    public CharSequence title;
    public Bitmap iconBitmap;
    public ComponentName componentName;

    public AppInfo(CharSequence title, Bitmap iconBitmap, ComponentName componentName) {
        this.title = title;
        this.iconBitmap = iconBitmap;
        this.componentName = componentName;
    }
}
