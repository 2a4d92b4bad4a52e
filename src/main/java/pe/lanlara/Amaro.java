/*
 * Applies a tone adjustment to a photo and then overlays a gradient on it. transform reads the
 * bitmap's pixels, runs them through the CurvesFilter built by getLevelsFilter, and rebuilds an
 * ARGB_8888 bitmap. It then blends the result with createRadialGradient using PorterDuff OVERLAY.
 * The width, height, mColors and levels fields it writes are declared in Filter, not here.
 */
package pe.lanlara;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.Log;

import com.jabistudio.androidjhlabs.filter.Curve;
import com.jabistudio.androidjhlabs.filter.CurvesFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class Amaro extends Filter {
    private final String AMARO = "Amaro";

    public Amaro() {

    }

    /**
     * Stores width, height, pixels and the curve-filtered bitmap in the inherited fields before
     * blending, so those fields hold the last image passed in.
     */
    public Bitmap transform(Bitmap bitmap) {
        Log.i("Amaro", String.valueOf(bitmap.getWidth()));
        Log.i("Amaro", String.valueOf(bitmap.getHeight()));

        width = bitmap.getWidth();
        height = bitmap.getHeight();

        mColors = AndroidUtils.bitmapToIntArray(bitmap);
        mColors = getLevelsFilter().filter(mColors, width, height);
        levels = Bitmap.createBitmap(mColors, 0, width, width, height, Bitmap.Config.ARGB_8888);

        return combineGradientAndImage(createRadialGradient(), levels, PorterDuff.Mode.OVERLAY);
    }

    private CurvesFilter getLevelsFilter() {
        CurvesFilter curvesFilter = new CurvesFilter();

        Curve rgbCurve = new Curve();
        Curve redCurve = new Curve();
        Curve greenCurve = new Curve();

        rgbCurve.y = new float[]{26f, 43f, 64f, 114f, 148f, 177f, 193f, 202f, 208f, 218f, 229f, 241f, 251f};
        rgbCurve.x = new float[]{0f, 15f, 32f, 65f, 83f, 109f, 127f, 146f, 170f, 195f, 215f, 234f, 255f};
        for (int i = 0; i < rgbCurve.x.length; i++) {
            // Each control point becomes a 0..1 fraction: x*100/255/100 equals x/255, so 255
            // becomes 1.0 and 127 becomes about 0.498. The loop indexes y by x.length, so each
            // curve's x and y arrays must have the same length (13 here). An x of 0 paired with a
            // y of 26 lifts pure black to about 0.102.
            rgbCurve.x[i] = rgbCurve.x[i] * 100 / 255 / 100;
            rgbCurve.y[i] = rgbCurve.y[i] * 100 / 255 / 100;
        }


        redCurve.y = new float[]{0f, 32f, 72f, 123f, 147f, 188f, 205f, 210f, 222f, 224f, 235f, 246f, 255f};
        redCurve.x = new float[]{0f, 26f, 49f, 72f, 89f, 115f, 147f, 160f, 177f, 189f, 215f, 234f, 255f};
        for (int i = 0; i < redCurve.x.length; i++) {
            redCurve.x[i] = redCurve.x[i] * 100 / 255 / 100;
            redCurve.y[i] = redCurve.y[i] * 100 / 255 / 100;
        }

        greenCurve.y = new float[]{29f, 72f, 124f, 147f, 162f, 175f, 184f, 189f, 195f, 203f, 216f, 237f, 247f};
        greenCurve.x = new float[]{1f, 30f, 57f, 74f, 87f, 108f, 130f, 152f, 172f, 187f, 215f, 239f, 255f};
        for (int i = 0; i < greenCurve.x.length; i++) {
            greenCurve.x[i] = greenCurve.x[i] * 100 / 255 / 100;
            greenCurve.y[i] = greenCurve.y[i] * 100 / 255 / 100;
        }

        // The curves are passed in the fixed order rgbCurve, redCurve, greenCurve.
        curvesFilter.setCurves(new Curve[]{rgbCurve, redCurve, greenCurve});
        return curvesFilter;
    }
}
