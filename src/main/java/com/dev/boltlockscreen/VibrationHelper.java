/*
 * Vibrates the device once for a fixed time through the system Vibrator service.
 */
package com.dev.boltlockscreen;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {

	public static void vibrate(Context context) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 500 milliseconds
		v.vibrate(500);
	}

}
