package com.dorvelin.nfc.basic.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvelin.nfc.basic.R;

/**
 * The profile icons of R.array.profile_icons for a grid; a tapped position is the icon index
 * stored with the profile.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context context;
    private final TypedArray icons;

    public ImageAdapter(Context context) {
        this.context = context;
        this.icons = context.getResources().obtainTypedArray(R.array.profile_icons);
    }

    @Override
    public int getCount() {
        return icons.length();
    }

    /**
     * The drawable resource id of the icon.
     */
    @Override
    public Integer getItem(int position) {
        return icons.getResourceId(position, 0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
        imageView.setImageDrawable(icons.getDrawable(position));
        return imageView;
    }
}
