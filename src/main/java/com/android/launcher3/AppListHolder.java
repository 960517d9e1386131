package com.android.launcher3;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed launchable apps, filled by the launcher.
 */
public class AppListHolder {
    public static final List<AppInfo> apps = new ArrayList<>();
}
