/*
 * Shows Downloaded items as card rows: setMaps stores the list and redraws every row, and
 * onBindViewHolder fills a card through ModViewHolder.bind and sets a tap handler that forwards
 * the row's item to the registered OnClickListener. getMaps hands out a copy, so callers cannot
 * change the rows through it.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class DownloadedAdapter extends RecyclerView.Adapter<DownloadedAdapter.ModViewHolder> {
    /**
     * Starts empty so getItemCount is 0 before the first setMaps; setMaps keeps the caller's list
     * itself rather than copying it.
     */
    private List<Downloaded> maps = new ArrayList<>();
    private OnClickListener onClickListener;

    private OnReachEndListener onReachEndListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnReachEndListener(OnReachEndListener onReachEndListener) {
        this.onReachEndListener = onReachEndListener;
    }

    /**
     * notifyDataSetChanged rebinds every visible row with no diffing; a null list would make
     * getItemCount throw.
     */
    public void setMaps(List<Downloaded> maps) {
        this.maps = maps;
        notifyDataSetChanged();
    }

    public List<Downloaded> getMaps() {
        // A new list with the same elements, so adding or removing through it leaves the adapter's
        // rows unchanged.
        return new ArrayList<>(maps);
    }

    @NonNull
    @Override
    public ModViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, parent, false);
        return new ModViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ModViewHolder holder, int position) {
        Downloaded map = maps.get(position);
        holder.bind(map);

        if (position >= maps.size() + 10) {
            if (onReachEndListener != null) {
                onReachEndListener.onReachEnd();
            }
        }

        // A fresh listener on every bind captures the item at this position, so a recycled card
        // reports the item it now shows; with no listener set the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(map);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return maps.size();
    }


    static class ModViewHolder extends RecyclerView.ViewHolder {
        View view;
        Button install_btn;
        TextView title;
        TextView type;
        ImageView thumbnail;
        TextView views;
        TextView ratingText;
        TextView version;
        TextView downloads;
        RatingBar ratingBar;


        public ModViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            views = itemView.findViewById(R.id.views);
            ratingText = itemView.findViewById(R.id.ratingText);
            version = itemView.findViewById(R.id.version);
            downloads = itemView.findViewById(R.id.downloads);
            type = itemView.findViewById(R.id.type);
            ratingBar =  itemView.findViewById(R.id.ratingBar_indicator);
            // Five stars over a maximum of 5 with step 0.05, so a rating such as 3.5 fills three
            // and a half stars.
            ratingBar.setMax(5);
            ratingBar.setNumStars(5);
            ratingBar.setStepSize(0.05f);

        }

        /**
         * Shows the item's image, texts, rating and type label, for DownloadedAdapter and
         * ModsAdapter rows alike.
         */
        void bind(Map map) {
            // Glide ties the image load to the card view's lifecycle and cross-fades the new
            // thumbnail in.
            Glide
                    .with(itemView)
                    .load(map.getThumbnail())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(thumbnail);

            title.setText(map.getName());
            version.setText(map.getVersion());
            views.setText(map.getViews());
            downloads.setText(map.getDownloads());
            ratingText.setText(map.getRatingText());
            ratingBar.setRating(map.getRating());

            // A type other than map, mod or skin leaves the label unset, so a recycled card keeps
            // the label of the item it showed before.
            if(map.getType().equals("map")){
                type.setText(R.string.type_map);
            } else if(map.getType().equals("mod")){
                type.setText(R.string.type_addon);
            } else if(map.getType().equals("skin")){
                type.setText(R.string.type_skinpack);
            }
        }
    }


    /**
     * Receives the Downloaded item bound to the tapped card.
     */
    interface OnClickListener {
        void onClick(Downloaded map);
    }
    interface OnReachEndListener {
        void onReachEnd();
    }

}
