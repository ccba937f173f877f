/*
 * RecyclerView adapter over FaceEditActivity's static currentItems list of drawable ids. Both the
 * count and each bound image read that list, so it must be filled before the strip lays out, and a
 * change to it shows only once the adapter is notified.
 */
package com.midevex.faceedittwo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Face Edit's sticker strip: one image per drawable id in FaceEditActivity.currentItems.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ItemHolder> {
    private final LayoutInflater inflater;

    public GalleryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the item's ImageView so binding skips the lookup.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ItemHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.galleryImage);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // The position indexes currentItems directly, and the stored id is set as the image
        // resource.
        holder.image.setImageResource(FaceEditActivity.currentItems.get(position));
    }

    @Override
    public int getItemCount() {
        return FaceEditActivity.currentItems.size();
    }
}
