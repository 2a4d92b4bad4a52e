/*
 * Fills a RecyclerView with 31 filter rows that share one click listener, and hands the tapped
 * row's position to ActivityOverloadEyes.setFilter. The position goes onto the row's ImageView tag
 * in onBindViewHolder. onClick reads it back through the holder stored as the row view's tag.
 */
package quarivo.neweyes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The filter list: item 0 is the photo without a filter, item n picks MFilters.filter n.
 */
public class AdapterFilter extends RecyclerView.Adapter<AdapterFilter.ViewHolder> implements View.OnClickListener {

    /**
     * getItemCount adds one row for the unfiltered photo, so positions run 0 to 30.
     */
    private static final int FILTERS = 30;
    private ActivityOverloadEyes activity;

    public AdapterFilter(Context context, ActivityOverloadEyes activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pack, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // onClick receives only the View, so the holder is kept here to reach iv and its position
        // tag.
        view.setTag(holder);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv.setText(position == 0 ? "Original" : "Filter " + position);
        // Every row shows the same preview image.
        holder.iv.setImageResource(R.mipmap.m1);
        // The tag is set again on every bind, so a recycled row reports its current position, not
        // the one it was created at.
        holder.iv.setTag(position);
    }

    @Override
    public int getItemCount() {
        return FILTERS + 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv;
        public TextView tv;

        public ViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.ivPackIcon);
            tv = view.findViewById(R.id.tvPackName);
        }

    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Unboxes the Integer stored at bind time; tapping the fourth row passes 3.
        int position = (int) holder.iv.getTag();
        activity.setFilter(position);
    }
}
