// Stand-in for the iOS-style passcode view library (not served by any registry here), written from its callers.
package com.ngocbeo1121.iospasscode;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a smaller second line, one dot per entered digit and a keypad of the ten digits and
 * "Delete", built in code. Four digits make a passcode.
 */
public class IOSPasscodeView extends LinearLayout {
    public static final int PASSCODE_LENGTH = 4;

    private final StringBuilder passcode = new StringBuilder();
    private TextView titleView;
    private TextView smallTextView;
    private TextView dotsView;
    private a_2 callback;

    public IOSPasscodeView(Context context) {
        super(context);
        build();
    }

    public IOSPasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public IOSPasscodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        build();
    }

    private void build() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = addText(20);
        smallTextView = addText(14);
        dotsView = addText(24);
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "Delete"}};
        OnClickListener keyListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = ((Button) v).getText().toString();
                if (key.equals("Delete")) {
                    delete();
                } else {
                    enter(key.charAt(0));
                }
            }
        };
        for (String[] keys : rows) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER);
            for (String key : keys) {
                Button button = new Button(getContext());
                button.setText(key);
                if (key.isEmpty()) {
                    button.setVisibility(INVISIBLE);
                } else {
                    button.setOnClickListener(keyListener);
                }
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        showDots();
    }

    private TextView addText(int sizeSp) {
        TextView text = new TextView(getContext());
        text.setTextSize(sizeSp);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PASSCODE_LENGTH; i++) {
            dots.append(i < passcode.length() ? '\u25CF' : '\u25CB');
        }
        dotsView.setText(dots);
    }

    private void enter(char digit) {
        if (passcode.length() >= PASSCODE_LENGTH) {
            return;
        }
        passcode.append(digit);
        showDots();
        boolean complete = passcode.length() == PASSCODE_LENGTH;
        if (callback != null) {
            callback.a(this, passcode.length(), complete);
            if (complete && callback.a(this)) {
                e();
            }
        }
    }

    private void delete() {
        if (passcode.length() == 0) {
            if (callback != null) {
                callback.b(this);
            }
            return;
        }
        passcode.deleteCharAt(passcode.length() - 1);
        showDots();
        if (callback != null) {
            callback.a(this, passcode.length(), false);
        }
    }

    public void setEnterPasscodeText(String text) {
        titleView.setText(text);
    }

    public void setEnterPasscodeSmallText(String text) {
        smallTextView.setText(text);
        smallTextView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    /** Redraws the dots for the current entry. */
    public void g() {
        showDots();
    }

    /** Clears the entry. */
    public void e() {
        passcode.setLength(0);
        showDots();
        if (callback != null) {
            callback.c(this);
        }
    }

    public String getPasscode() {
        return passcode.toString();
    }

    public void setCallback(a_2 callback) {
        this.callback = callback;
    }
}
