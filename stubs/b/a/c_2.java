// Stand-in for the permission-request helpers' checks (their served versions need AndroidX), on the platform's own calls.
package b.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class c_2 {
    private c_2() {
    }

    /** Whether every permission is held; before API 23 permissions are granted at install. */
    public static boolean a(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Whether a rationale should be shown for any of the permissions. */
    public static boolean a(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** The app's target SDK version. */
    public static int a(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** Whether a request's results grant everything asked (an empty result is a cancelled request). */
    public static boolean a(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
