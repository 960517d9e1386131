/*
 * Passcode overlay built by create(), which keeps the parent and context. refresh() adds it to
 * that parent and wires the passcode view. On submit, the callback double-hashes the entered code
 * and, on a match with a bound service, calls setLocked(true) on it. On attach, its visibility
 * follows whether a passcode is set.
 */
package com.dev.boltlockscreen;

import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ngocbeo1121.iospasscode.IOSPasscodeView;

public class PassCodeLayout extends RelativeLayout {
    private ViewGroup parentGroup;

    private Context parentContext;

    public PassCodeLayout(Context context) {
        super(context);
    }

    public PassCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PassCodeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Create the instance of the class
    public static PassCodeLayout create(Context context, ViewGroup parent) {
        // inflate the layout
        PassCodeLayout passcodeLayout = (PassCodeLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_passcode2, parent, false);
        // Only create() sets the parent; a layout built through the XML constructors has none, and
        // refresh would then fail.
        passcodeLayout.parentGroup = parent;
        passcodeLayout.parentContext = context;
        return passcodeLayout;
    }

    // Create layout view and add it to the screen
    private void setupPasscodeView() {
        // add to screen
        parentGroup.addView(this);
        // setup the passcode view
        IOSPasscodeView passcodeView = (IOSPasscodeView) findViewById(R.id.passcodeView);
        // Adding a view that already has a parent throws, so refresh runs once per instance unless
        // the layout has been removed first.
        passcodeView.setEnterPasscodeSmallText("");
        passcodeView.setEnterPasscodeText("Enter Pin Code");
        passcodeView.g();
        passcodeView.setCallback(new com.ngocbeo1121.iospasscode.a_2() {

            @Override
            public void c(IOSPasscodeView view) {

            }

            @Override
            public void b(IOSPasscodeView view) {

            }

            // On a match with no bound service, a correct code does nothing. A wrong code shows a
            // toast. Both paths return false.
            @Override
            public boolean a(IOSPasscodeView view) {
                // the entered code is hashed twice before comparing with the stored one
                if (LockSettingActivity.md5Hex(LockSettingActivity.md5Hex(view.getPasscode()))
                        .equals(Prefs.getPasscode())) {
                    if (LockApplication.getInstance().serviceBound) {
                        try {
                            LockApplication.getInstance().lockService.setLocked(true);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "Wrong pass code, please try again!", Toast.LENGTH_SHORT).show();
                }
                view.e();
                return false;
            }

            @Override
            public void a(IOSPasscodeView view, int passcodeLength, boolean complete) {

            }
        });
    }

    // This for user could inflate the layout or refresh it
    public void refresh() {
        // Adds the layout to its parent and wires the passcode view before asking for focus and a
        // new layout pass.
        setupPasscodeView();
        requestFocus();
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked on every attach; INVISIBLE, unlike GONE, keeps the layout's space while no
        // passcode is set.
        if (Prefs.isSetPasscode())
            setVisibility(View.VISIBLE);
        else
            setVisibility(View.INVISIBLE);
    }

    public void reset() {

    }
}
