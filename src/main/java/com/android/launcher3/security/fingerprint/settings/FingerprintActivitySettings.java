/*
 * Shows a prompt and asks the fingerprint service to check a finger as soon as the activity is
 * created. A match sets RESULT_OK with extra "result" = true and finishes; a failed read only
 * shows a toast and keeps listening; an error shows the system's message and finishes with the
 * default cancelled result. Leaving the activity cancels the scan through the shared cancellation
 * signal.
 */
package com.android.launcher3.security.fingerprint.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.TextView;
import android.widget.Toast;

import com.applauncher.poke.xos10.R;

/**
 * Asks for a fingerprint; a match returns RESULT_OK with extra "result" = true.
 */
public class FingerprintActivitySettings extends Activity {
    /**
     * Shared by authenticate() and onDestroy(), so the scan started here can be stopped when the
     * activity goes away.
     */
    private final CancellationSignal cancellationSignal = new CancellationSignal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView prompt = new TextView(this);
        prompt.setText(R.string.fingerprint_prompt);
        setContentView(prompt);

        FingerprintManager manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // A null crypto object asks only for a match, flags must be 0, and a null handler delivers
        // callbacks on the main thread.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                setResult(RESULT_OK, new Intent().putExtra("result", true));
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that was read but not recognised leaves the scan running, so the user
                // can try again.
                Toast.makeText(FingerprintActivitySettings.this, R.string.fingerprint_not_recognized, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                Toast.makeText(FingerprintActivitySettings.this, errString, Toast.LENGTH_SHORT).show();
                // Errors end the scan, so the activity finishes without setResult and the caller
                // gets RESULT_CANCELED.
                finish();
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        // Stops the hardware scan when the activity ends before a match, including after finish().
        cancellationSignal.cancel();
        super.onDestroy();
    }
}
