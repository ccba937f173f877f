/*
 * Adapter for the View Files grid. For each path it first reads only the image's size, then picks
 * a power-of-two sample through MainActivity.sampleSize, then decodes the reduced image into the
 * item's thumbnail. The item is the path and the id is the position.
 */
package com.midevex.faceedittwo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * View Files' grid: a thumbnail of each path, decoded at about a third of the screen width.
 */
public class FileGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<String> paths;
    private final int thumbSize;

    public FileGridAdapter(Context context, ArrayList<String> paths, int screenWidth, int screenHeight) {
        inflater = LayoutInflater.from(context);
        this.paths = paths;
        // A third of the shorter screen side, and at least 1. For example, a 1080x1920 screen
        // gives 360, so a 4000x3000 photo samples by 8 and decodes at 500x375.
        thumbSize = Math.max(1, Math.min(screenWidth, screenHeight) / 3);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the grid passes one and inflates a new one only otherwise.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.file_grid_item, parent, false);
        ImageView thumb = (ImageView) view.findViewById(R.id.fileThumb);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(position), options);
        options.inSampleSize = MainActivity.sampleSize(options, thumbSize, thumbSize);
        // Must be reset, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        thumb.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
        return view;
    }
}
