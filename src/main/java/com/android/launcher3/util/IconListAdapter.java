/*
 * Adapts two parallel lists to list rows: ArrayAdapter keeps the labels and supplies getItem,
 * while this class keeps the icons and pairs them with labels by position.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.applauncher.poke.xos10.R;

import java.util.List;

/**
 * List rows of an icon and a label; row i shows labels[i] with icons[i].
 */
public class IconListAdapter extends ArrayAdapter<String> {
    private final List<Bitmap> icons;

    public IconListAdapter(Context context, List<String> labels, List<Bitmap> icons) {
        super(context, R.layout.launcher_icon_row, labels);
        // The icon list is kept as given and read on each getView, so it must stay in the same
        // order as labels.
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list passes one and inflates a new row otherwise; a
        // position past the end of icons shows no image instead of throwing.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.launcher_icon_row, parent, false);
        ((TextView) row.findViewById(R.id.launcher_row_label)).setText(getItem(position));
        ((ImageView) row.findViewById(R.id.launcher_row_icon)).setImageBitmap(position < icons.size() ? icons.get(position) : null);
        return row;
    }
}
