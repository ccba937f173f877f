/*
 * RecyclerView adapter whose items are square ImageViews one tenth of the screen width on each
 * side. Position 0 shows the colour picker icon on a transparent background. Every later position
 * fills its background with hexes[position], parsed by Color.parseColor.
 */
package com.midevex.faceedittwo.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midevex.faceedittwo.R;

/**
 * The editor's colour strip: item 0 is the colour picker's icon, every other item a swatch of its
 * hex colour.
 */
public class ColorSwatchAdapter extends RecyclerView.Adapter<ColorSwatchAdapter.SwatchHolder> {
    private final LayoutInflater inflater;
    private final String[] hexes;
    private final int swatchSize;

    public ColorSwatchAdapter(Context context, String[] hexes, int screenWidth, int screenHeight) {
        inflater = LayoutInflater.from(context);
        this.hexes = hexes;
        // For example, a screen 1080 px wide gives 108 px swatches.
        swatchSize = screenWidth / 10;
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        final ImageView swatch;

        SwatchHolder(View view) {
            super(view);
            swatch = (ImageView) view.findViewById(R.id.swatchImage);
        }
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SwatchHolder holder = new SwatchHolder(inflater.inflate(R.layout.color_swatch_item, parent, false));
        // The layout params are changed before the holder is returned, so the RecyclerView
        // measures each item at the new size.
        holder.swatch.getLayoutParams().width = swatchSize;
        holder.swatch.getLayoutParams().height = swatchSize;
        return holder;
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        if (position == 0) {
            // Each branch resets what the other sets, because a recycled holder may last have
            // shown the icon or a colour.
            holder.swatch.setBackgroundColor(Color.TRANSPARENT);
            holder.swatch.setImageResource(R.drawable.colorpicker_icon);
        } else {
            holder.swatch.setImageDrawable(null);
            // hexes[0] is never parsed. Every other entry must be a form parseColor accepts, such
            // as #RRGGBB, or it throws IllegalArgumentException.
            holder.swatch.setBackgroundColor(Color.parseColor(hexes[position]));
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the icon slot at 0.
        return hexes.length;
    }
}
