/*
 * Binds App entries to card views in a RecyclerView and passes card taps on to a listener. Each
 * holder sets itself as the click listener of its card and reports its adapter position to
 * mListener, which the activity uses as an index into its own list. The view type depends only on
 * position, but both types inflate app_card and bind the title and thumbnail the same way.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<App> appList;
    private Context mContext;
    /**
     * Only getItemViewType returns these. onCreateViewHolder ignores viewType, so the types differ
     * only in which recycled holders RecyclerView can reuse for them.
     */
    private final static int AD_TYPE = 1;
    private final static int CONTENT_TYPE = 2;
    // The listener that receives clicks events
    private OnCardClickListener mListener;

    /**
     * It must be set before the first click reaches onClick.
     */
    public void setOnCardClickListener(OnCardClickListener listener) {
        this.mListener = listener;
    }

    public AppsAdapter(Context context, List<App> appList) {
        this.mContext = context;
        // The list is kept by reference, so the caller's later changes show on the next bind.
        this.appList = appList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_card, parent, false);
        return new contentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Positions 98 and 99 are AD_TYPE. They use the same card and show their app too.
        switch (getItemViewType(position)) {
            case AD_TYPE:
            case CONTENT_TYPE:
                contentViewHolder holders = (contentViewHolder) holder;
                // No index offset is used for ad positions, so row 98 shows appList entry 98.
                App app = appList.get(position);

                holders.title.setText(app.getName());
                //glide images
                Glide.with(mContext).load(app.getThumbnail()).thumbnail(Glide.with(mContext).load(R.drawable.spinner)).fitCenter().transition(DrawableTransitionOptions.withCrossFade()).into(holders.thumbnail);

        }
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 98 gives AD_TYPE and position 97 gives CONTENT_TYPE. Lists of 98
        // items or fewer never reach AD_TYPE.
        switch (position) {
            case 98:
            case 99:
                return AD_TYPE;
            default:
                return CONTENT_TYPE;
        }

    }

    /**
     * position is whatever getAdapterPosition returns at tap time. That can be
     * RecyclerView.NO_POSITION (-1) while the item is being removed or updated.
     */
    interface OnCardClickListener {
        void onCardClick(View v, int position);
    }

    public class contentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View view;
        TextView title, type, version;
        ImageView thumbnail;

        public contentViewHolder(View view) {
            super(view);
            this.view = view;
            // One listener per holder is enough because it reads the holder's current position at
            // tap time instead of binding a fixed index.
            view.setOnClickListener(this);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);

        }

        @Override
        public void onClick(View v) {
            mListener.onCardClick(v, getAdapterPosition());
        }
    }


}
