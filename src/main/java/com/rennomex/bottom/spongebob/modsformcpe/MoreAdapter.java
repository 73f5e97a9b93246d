/*
 * Adapter for a short list of Map cards built from app_card, each showing the item's name and a
 * thumbnail loaded with Glide. The list passed to the constructor is used directly. Taps go
 * through the hosting context rather than a listener field.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The horizontal "more" list of DetailActivity and DownloadActivity. A tap reaches the context,
 * which is the activity and implements AppsAdapter.OnCardClickListener.
 */
public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.MoreViewHolder> {
    private final Context mContext;
    private final List<Map> mapList;

    public MoreAdapter(Context context, List<Map> mapList) {
        this.mContext = context;
        this.mapList = mapList;
    }

    @NonNull
    @Override
    public MoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_card, parent, false);
        return new MoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreViewHolder holder, int position) {
        Map map = mapList.get(position);
        holder.title.setText(map.getName());
        // Glide.with(mContext) ties the image request to that context's lifecycle, and fitCenter
        // scales the thumbnail to fit inside its view.
        Glide.with(mContext).load(map.getThumbnail()).fitCenter().into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return mapList.size();
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;

        MoreViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);
            // getAdapterPosition is read at tap time, so the position reflects the row's current
            // place in the adapter, not the one it had when the holder was created.
            view.setOnClickListener(v ->
                    ((AppsAdapter.OnCardClickListener) mContext).onCardClick(v, getAdapterPosition()));
        }
    }
}
