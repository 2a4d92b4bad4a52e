/*
 * Builds one pager page that shows an example image chosen by a position. newInstance puts the
 * position into the fragment's arguments Bundle, and onCreateView reads it back to index images.
 */
package quarivo.neweyes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the example pager in ActivityMain: page n shows mipmap m(n+1), the photo
 * btnShowExample opens for that page.
 */
public class FragmentItemImage extends Fragment {

    private static final String POSITION = "position";
    /**
     * Six entries, so only positions 0 to 5 are valid; any other position throws in onCreateView.
     */
    private static final int[] images = {R.mipmap.m1, R.mipmap.m2, R.mipmap.m3, R.mipmap.m4, R.mipmap.m5, R.mipmap.m6};

    public static FragmentItemImage newInstance(int position) {
        FragmentItemImage fragment = new FragmentItemImage();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        // Arguments are kept when the system recreates the fragment through its no-argument
        // constructor; a constructor parameter would be lost.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_image, container, false);
        ImageView ivImage = view.findViewById(R.id.ivImage);
        // Position 2, for example, shows m3.
        ivImage.setImageResource(images[getArguments().getInt(POSITION)]);
        return view;
    }
}
