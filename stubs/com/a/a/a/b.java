// Stand-in for the colour picker library's dialog builder: a palette of colour swatches; OK reports the picked one.
package com.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.a.a.e;

public class b {
    private static final int COLUMNS = 6;

    private final Context context;
    private final AlertDialog.Builder builder;
    private int color = Color.WHITE;
    private e listener;
    private View preview;

    private b(Context context, int theme) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context, theme);
    }

    public static b a(Context context, int theme) {
        return new b(context, theme);
    }

    public b a(String title) {
        builder.setTitle(title);
        return this;
    }

    public b a(int initialColor) {
        color = initialColor;
        return this;
    }

    /** One palette serves every wheel type. */
    public b a(com.a.a.c.a wheelType) {
        return this;
    }

    public b a(e listener) {
        this.listener = listener;
        return this;
    }

    public b a(String text, final a okListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                okListener.a(dialog, color, new Integer[]{color});
            }
        });
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener cancelListener) {
        builder.setNegativeButton(text, cancelListener);
        return this;
    }

    public AlertDialog a() {
        builder.setView(palette());
        return builder.create();
    }

    /**
     * The picked colour on top, then rows of swatches: twelve hues, white, grey, black and the initial colour.
     * Each swatch is tagged with its colour.
     */
    private View palette() {
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));

        int[] colors = new int[16];
        for (int i = 0; i < 12; i++) {
            colors[i] = Color.HSVToColor(new float[]{i * 30f, 1f, 1f});
        }
        colors[12] = Color.WHITE;
        colors[13] = Color.GRAY;
        colors[14] = Color.BLACK;
        colors[15] = color;

        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                layout.addView(row);
            }
            final int swatchColor = colors[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(swatchColor);
            swatch.setTag(swatchColor);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = swatchColor;
                    preview.setBackgroundColor(swatchColor);
                    if (listener != null) {
                        listener.a(swatchColor);
                    }
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        return layout;
    }
}
