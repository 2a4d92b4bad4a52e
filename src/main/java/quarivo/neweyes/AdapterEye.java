/*
 * Shows the eyes of one pack in a RecyclerView, marks each as free or paid, and reports taps to
 * ActivityOverloadEyes. The constructor picks an OverloadEyes array from the pack index. Each
 * bound cell stores its position, so a tap can be turned into a Point of pack and eye index.
 */
package quarivo.neweyes;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AdapterEye extends RecyclerView.Adapter<AdapterEye.ViewHolder> implements View.OnClickListener {

    private int[] eyes;
    private Context context;
    private ActivityOverloadEyes activity;
    private int pac = 1;

    public AdapterEye(Context context, int pac, ActivityOverloadEyes activity) {
        this.context = context;
        this.activity = activity;
        this.pac = pac;
        // The pack index is shifted by one, so packs 0 to 10 map to arrays p1 to p11, except index
        // 3, which maps to war; for example pac 3 gives case 4 and OverloadEyes.war.
        switch (pac + 1) {
            case 1:
                initP1();
                break;
            case 2:
                initP2();
                break;
            case 3:
                initP3();
                break;
            case 4:
                initP4();
                break;
            case 5:
                initP5();
                break;
            case 6:
                initP6();
                break;
            case 7:
                initP7();
                break;
            case 8:
                initP8();
                break;
            case 9:
                initP9();
                break;
            case 10:
                initP10();
                break;
            case 11:
                initP11();
                break;
        }
    }
    //init eyes pack
    private void initP1() {eyes = OverloadEyes.p1;}
    private void initP2() {eyes = OverloadEyes.p2;}
    private void initP3() {eyes = OverloadEyes.p3;}
    private void initP4() {eyes = OverloadEyes.war;}
    private void initP5() {eyes = OverloadEyes.p5;}
    private void initP6() {eyes = OverloadEyes.p6;}
    private void initP7() {
     eyes = OverloadEyes.p7;
    }
    private void initP8() {
     eyes = OverloadEyes.p8;
    }
    private void initP9() {
        eyes = OverloadEyes.p9;
    }
    private void initP10() {
        eyes = OverloadEyes.p10;
    }
    private void initP11() {
        eyes = OverloadEyes.p11;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eye, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The holder is attached to the view so the shared click handler can reach its image and
        // the position tag set in onBindViewHolder.
        view.setTag(holder);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.iv.setImageResource(eyes[position]);
        // EyesPay decides per eye, keyed by Point(pack, position), whether the free or the paid
        // badge is shown.
        if (EyesPay.isOpenEye(context, new Point(pac, position))) {
            holder.ivPlBl.setImageResource(R.mipmap.besplatnyi);
        } else {
            holder.ivPlBl.setImageResource(R.mipmap.platnyi);
        }
        // Storing the position on the image lets onClick read the current position even after the
        // holder is rebound to another row.
        holder.iv.setTag(position);
    }

    @Override
    public int getItemCount() {
        return eyes.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv;
        public ImageView ivPlBl;

        public ViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.ivPackIcon);
            ivPlBl = view.findViewById(R.id.ivPlBl);
        }
    }

    /**
     * Reads the holder from the clicked view, then the position from its image tag, and passes
     * pack and position to the activity as the x and y of a Point.
     */
    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = (int) holder.iv.getTag();
        activity.setEye(new Point(pac, position));
    }

}
