/*
 * Feeds DetailActivity's slider. Each page is a full-size ImageView built in code, Glide loads the
 * matching item's image URL into it, and the page count is the list size.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

/**
 * The pages of DetailActivity's image slider, one image each.
 */
public class GalleryAdapter extends SliderViewAdapter<GalleryAdapter.GalleryViewHolder> {
    /**
     * Used for every Glide request, so the loads follow this context's lifecycle.
     */
    private final Context context;
    private final List<SliderItem> sliderItems;

    public GalleryAdapter(Context context, List<SliderItem> sliderItems) {
        this.context = context;
        this.sliderItems = sliderItems;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent) {
        // No layout is inflated; the view holder owns a plain ImageView that fills the slider
        // page.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new GalleryViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder viewHolder, int position) {
        // The position indexes sliderItems directly, so a position at or past the list size throws
        // IndexOutOfBoundsException.
        Glide.with(context).load(sliderItems.get(position).getImageUrl()).fitCenter().into(viewHolder.imageView);
    }

    @Override
    public int getCount() {
        return sliderItems.size();
    }

    static class GalleryViewHolder extends SliderViewAdapter.ViewHolder {
        final ImageView imageView;

        GalleryViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
