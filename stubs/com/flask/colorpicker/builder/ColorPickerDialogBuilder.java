// Stand-in for the colour picker library's dialog builder: a palette of colour swatches; OK reports the picked one.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Unlike the library's builder, which draws a colour wheel of the chosen type to pick from, this
 * stub offers only a fixed grid of swatches, six to a row, so the colour that OK reports is always
 * one of those sixteen.
 */
public class ColorPickerDialogBuilder {
    private static final int COLUMNS = 6;

    private final Context context;
    private final AlertDialog.Builder builder;
    private int color = Color.WHITE;
    private OnColorSelectedListener listener;
    private View preview;

    private ColorPickerDialogBuilder(Context context, int theme) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context, theme);
    }

    public static ColorPickerDialogBuilder with(Context context, int theme) {
        return new ColorPickerDialogBuilder(context, theme);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        color = initialColor;
        return this;
    }

    /** One palette serves every wheel type. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener okListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                okListener.onClick(dialog, color, new Integer[]{color});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener cancelListener) {
        builder.setNegativeButton(text, cancelListener);
        return this;
    }

    public AlertDialog build() {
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
                        listener.onColorSelected(swatchColor);
                    }
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        return layout;
    }
}
