/*
 * Lists the eye packs as icon-and-name cells in a RecyclerView and tells ActivityOverloadEyes
 * which pack was tapped. The two resource arrays are parallel: index i holds the icon and the name
 * of pack i, and the same index is passed to setEyeInRv.
 */
package quarivo.neweyes;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class AdapterPack extends RecyclerView.Adapter<AdapterPack.ViewHolder> implements View.OnClickListener {

    /**
     * Both arrays must keep the same length and order, because getItemCount uses only pacIcon
     * while onBindViewHolder indexes pacName with the same position.
     */
    private int pacIcon[] = {R.drawable.p1e4, R.drawable.p2e3, R.drawable.p3e31, R.drawable.war1, R.drawable.p5e12, R.drawable.p6e3, R.drawable.p7e1, R.drawable.p8e2, R.drawable.p9e1, R.drawable.p10e58, R.drawable.p11e2};
    private int pacName[] = {R.string.p_enimals, R.string.p_zombie, R.string.p_robots, R.string.p_war, R.string.p_films, R.string.p_black, R.string.p_pupils, R.string.p_others, R.string.p_insects, R.string.p_flags, R.string.p_space};
    private Context context;
    private Resources r;
    private ActivityOverloadEyes activity;

    public AdapterPack(Context context, ActivityOverloadEyes activity) {
        this.context = context;
        this.activity = activity;
        this.r = context.getResources();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pack, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv.setText(r.getString(pacName[position]));
        holder.iv.setImageResource(pacIcon[position]);
        holder.iv.setTag(position);
    }

    @Override
    public int getItemCount() {
        return pacIcon.length;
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

    /**
     * Recovers the pack position stored on the icon in onBindViewHolder, through the holder that
     * onCreateViewHolder tagged on the view.
     */
    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = (int) holder.iv.getTag();
        activity.setEyeInRv(position);
    }
}
