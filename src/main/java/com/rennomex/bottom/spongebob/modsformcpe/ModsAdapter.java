/*
 * RecyclerView adapter that shows a list of Map items in item_card rows. Each row is bound through
 * DownloadedAdapter's ModViewHolder, and a tap passes the row's Map to an optional listener. The
 * list comes from setMaps and is empty until then.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds Map entries to item_card rows, like DownloadedAdapter does for Downloaded entries.
 */
public class ModsAdapter extends RecyclerView.Adapter<DownloadedAdapter.ModViewHolder> {
    private List<Map> maps = new ArrayList<>();
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Keeps the given list itself rather than a copy, and redraws every row because no per-item
     * change is computed.
     */
    public void setMaps(List<Map> maps) {
        this.maps = maps;
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so changes by the caller do not reach the adapter's list.
     */
    public List<Map> getMaps() {
        return new ArrayList<>(maps);
    }

    @NonNull
    @Override
    public DownloadedAdapter.ModViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, parent, false);
        return new DownloadedAdapter.ModViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadedAdapter.ModViewHolder holder, int position) {
        Map map = maps.get(position);
        holder.bind(map);

        // The null check runs at tap time, so a listener set after the rows were bound still
        // receives their clicks; map is the item at the bound position.
        holder.itemView.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(map);
            }
        });
    }

    @Override
    public int getItemCount() {
        return maps.size();
    }

    interface OnClickListener {
        void onClick(Map map);
    }
}
