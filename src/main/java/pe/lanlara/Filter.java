package pe.lanlara;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Base of the photo filters: subclasses set width and height from the bitmap they transform,
 * then can lay createRadialGradient over their result with combineGradientAndImage.
 */
public abstract class Filter {
    protected int width, height;
    protected int[] mColors;
    protected Bitmap levels;

    public abstract Bitmap transform(Bitmap bitmap);

    /**
     * A width x height gradient, slightly light in the centre, clear in the middle ring and dark
     * towards the corners, which the radius (half the diagonal) reaches exactly.
     */
    protected Bitmap createRadialGradient() {
        Bitmap gradient = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new RadialGradient(width / 2f, height / 2f, (float) Math.hypot(width, height) / 2f,
                new int[]{0x40ffffff, 0x00000000, 0xa0000000}, new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(gradient).drawRect(0, 0, width, height, paint);
        return gradient;
    }

    /**
     * Draws gradient over a mutable ARGB_8888 copy of image, blended with mode.
     */
    protected Bitmap combineGradientAndImage(Bitmap gradient, Bitmap image, PorterDuff.Mode mode) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(mode));
        new Canvas(result).drawBitmap(gradient, 0, 0, paint);
        return result;
    }
}
