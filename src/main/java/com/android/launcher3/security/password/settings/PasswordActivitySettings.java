/*
 * Asks for the password and compares its SHA-256 hash with the one LauncherUtils saved. A match
 * sets RESULT_OK with extra "resultPassword" = true and finishes; a mismatch shows a toast and
 * leaves the field open for another try.
 */
package com.android.launcher3.security.password.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.launcher3.LauncherUtils;
import com.applauncher.poke.xos10.R;

/**
 * Asks for the saved password; a match returns RESULT_OK with extra "resultPassword" = true.
 */
public class PasswordActivitySettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_password);
        final EditText password = (EditText) findViewById(R.id.launcher_password_field);
        findViewById(R.id.launcher_password_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hashing the typed text the same way as when it was saved means only hashes are
                // ever compared; an empty field hashes too.
                String typed = LauncherUtils.hashPassword(password.getText().toString());
                // With no password saved the stored value is "NULLPASS", which no 64-character
                // hash equals, so every attempt fails.
                if (typed.equals(LauncherUtils.getSavedPassword(PasswordActivitySettings.this))) {
                    setResult(RESULT_OK, new Intent().putExtra("resultPassword", true));
                    finish();
                } else {
                    // The activity stays open on a wrong password, so the caller gets no result
                    // until a match or back.
                    Toast.makeText(PasswordActivitySettings.this, R.string.password_wrong, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
