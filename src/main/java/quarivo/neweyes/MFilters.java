package quarivo.neweyes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.jabistudio.androidjhlabs.filter.ContrastFilter;
import com.jabistudio.androidjhlabs.filter.Curve;
import com.jabistudio.androidjhlabs.filter.CurvesFilter;
import com.jhlabs.image.ImageMath;

import static com.jabistudio.androidjhlabs.filter.util.AndroidUtils.bitmapToIntArray;

import java.util.Random;

import pe.lanlara.Amaro;

/**
 * The eye tint and the 30 photo filters of ActivityOverloadEyes. Every filter returns a new
 * bitmap of the source size and leaves the source alone. Filters 15 to 30 take a Context to match
 * their callers but do not need it.
 */
public class MFilters {

    private static final float[] SEPIA = {
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0};

    /**
     * Turns the hue by color degrees (the slider's 0..360), keeping alpha. 0 returns bitmap itself.
     */
    public static Bitmap eyeColor(Bitmap bitmap, int color) {
        return color == 0 ? bitmap : colorMatrix(bitmap, hue(color));
    }

    // Amaro: per-channel curves plus a radial gradient overlay.
    public static Bitmap filter1(Bitmap bitmap) {
        return new Amaro().transform(bitmap);
    }

    // Sepia.
    public static Bitmap filter2(Bitmap bitmap) {
        return colorMatrix(bitmap, SEPIA);
    }

    // Grayscale.
    public static Bitmap filter3(Bitmap bitmap) {
        return colorMatrix(bitmap, saturation(0));
    }

    // Negative.
    public static Bitmap filter4(Bitmap bitmap) {
        return colorMatrix(bitmap, gain(-1, -1, -1, 255));
    }

    // Warm: more red, less blue.
    public static Bitmap filter5(Bitmap bitmap) {
        return colorMatrix(bitmap, gain(1.15f, 1.05f, 0.85f, 0));
    }

    // Cool: less red, more blue.
    public static Bitmap filter6(Bitmap bitmap) {
        return colorMatrix(bitmap, gain(0.85f, 1f, 1.2f, 0));
    }

    // High contrast: 1.5 times the distance from mid grey.
    public static Bitmap filter7(Bitmap bitmap) {
        return colorMatrix(bitmap, gain(1.5f, 1.5f, 1.5f, -64));
    }

    // Brighter by 40 levels.
    public static Bitmap filter8(Bitmap bitmap) {
        return colorMatrix(bitmap, gain(1, 1, 1, 40));
    }

    // Vignette: corners darkened.
    public static Bitmap filter9(Bitmap bitmap) {
        return vignette(bitmap);
    }

    // Posterize: 4 levels per channel.
    public static Bitmap filter10(Bitmap bitmap) {
        int[] p = bitmapToIntArray(bitmap);
        for (int i = 0; i < p.length; i++) {
            p[i] = (p[i] & 0xffc0c0c0) | 0x00202020;
        }
        return bitmap(p, bitmap);
    }

    // Vivid: saturation 1.8.
    public static Bitmap filter11(Bitmap bitmap) {
        return colorMatrix(bitmap, saturation(1.8f));
    }

    // Faded matte: lifted blacks, lower contrast and saturation.
    public static Bitmap filter12(Bitmap bitmap) {
        return colorMatrix(bitmap, concat(saturation(0.8f), gain(0.75f, 0.75f, 0.75f, 48)));
    }

    // Vintage curves: warm lifted shadows, dimmed blue highlights.
    public static Bitmap filter13(Bitmap bitmap) {
        return curves(bitmap, curve(0.12f, 0.32f, 0.55f, 0.8f, 0.95f), curve(0.05f, 0.27f, 0.5f, 0.74f, 0.9f), curve(0.15f, 0.3f, 0.45f, 0.62f, 0.75f));
    }

    // Black and white: grey pushed to hard black or white.
    public static Bitmap filter14(Bitmap bitmap) {
        return colorMatrix(bitmap, concat(saturation(0), gain(10, 10, 10, -1152)));
    }

    // Cross process: S-shaped red, raised green, flattened blue.
    public static Bitmap filter15(Context context, Bitmap bitmap) {
        return curves(bitmap, curve(0, 0.18f, 0.5f, 0.85f, 1), curve(0, 0.3f, 0.6f, 0.85f, 1), curve(0.2f, 0.35f, 0.5f, 0.65f, 0.8f));
    }

    // Duotone: brightness mapped from navy to orange.
    public static Bitmap filter16(Context context, Bitmap bitmap) {
        int[] p = bitmapToIntArray(bitmap);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            float l = ((c >> 16 & 0xff) * 0.299f + (c >> 8 & 0xff) * 0.587f + (c & 0xff) * 0.114f) / 255f;
            p[i] = (c & 0xff000000) | (ImageMath.mixColors(l, 0xff1e2a78, 0xffffb347) & 0xffffff);
        }
        return bitmap(p, bitmap);
    }

    // Film grain: the same random offset of up to 24 levels on each channel of a pixel. The fixed
    // seed gives the same grain each time the photo is redrawn.
    public static Bitmap filter17(Context context, Bitmap bitmap) {
        int[] p = bitmapToIntArray(bitmap);
        Random random = new Random(17);
        for (int i = 0; i < p.length; i++) {
            int c = p[i], n = random.nextInt(49) - 24;
            p[i] = (c & 0xff000000) | ImageMath.clamp((c >> 16 & 0xff) + n, 0, 255) << 16
                    | ImageMath.clamp((c >> 8 & 0xff) + n, 0, 255) << 8 | ImageMath.clamp((c & 0xff) + n, 0, 255);
        }
        return bitmap(p, bitmap);
    }

    // Lomo: saturated, contrasty, dark corners.
    public static Bitmap filter18(Context context, Bitmap bitmap) {
        return vignette(colorMatrix(bitmap, concat(saturation(1.4f), gain(1.3f, 1.3f, 1.3f, -38))));
    }

    // Sunset: orange to purple gradient overlaid from top to bottom.
    public static Bitmap filter19(Context context, Bitmap bitmap) {
        return shade(bitmap, new LinearGradient(0, 0, 0, bitmap.getHeight(), 0x99ff6a00, 0x66a0307f, Shader.TileMode.CLAMP), PorterDuff.Mode.OVERLAY);
    }

    // Hue turned by 180 degrees.
    public static Bitmap filter20(Context context, Bitmap bitmap) {
        return colorMatrix(bitmap, hue(180));
    }

    // Emerald: green pushed up, red and blue down.
    public static Bitmap filter21(Context context, Bitmap bitmap) {
        return colorMatrix(bitmap, gain(0.8f, 1.2f, 0.85f, 0));
    }

    // Polaroid colour matrix.
    public static Bitmap filter22(Context context, Bitmap bitmap) {
        return colorMatrix(bitmap, new float[]{
                1.438f, -0.062f, -0.062f, 0, -8,
                -0.122f, 1.378f, -0.122f, 0, 13,
                -0.016f, -0.016f, 1.483f, 0, -5,
                0, 0, 0, 1, 0});
    }

    // Channel swap: red from blue, green from red, blue from green.
    public static Bitmap filter23(Context context, Bitmap bitmap) {
        return colorMatrix(bitmap, new float[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0});
    }

    // Solarize: tones above mid grey inverted.
    public static Bitmap filter24(Context context, Bitmap bitmap) {
        Curve solar = curve(0, 0.25f, 0.5f, 0.25f, 0);
        return curves(bitmap, solar, solar, solar);
    }

    // Light leak: warm glow from the top left corner.
    public static Bitmap filter25(Context context, Bitmap bitmap) {
        float radius = Math.max(bitmap.getWidth(), bitmap.getHeight()) * 0.8f;
        return shade(bitmap, new RadialGradient(0, 0, radius, 0xccff8c1a, 0x00ff8c1a, Shader.TileMode.CLAMP), PorterDuff.Mode.SCREEN);
    }

    // Old photo: sepia with dark corners.
    public static Bitmap filter26(Context context, Bitmap bitmap) {
        return vignette(colorMatrix(bitmap, SEPIA));
    }

    // Moonlight: darker, nearly colourless blue.
    public static Bitmap filter27(Context context, Bitmap bitmap) {
        return colorMatrix(bitmap, concat(saturation(0.3f), gain(0.7f, 0.8f, 1.1f, -10)));
    }

    // Soft focus: a blurred copy (1/8 size scaled back up) laid over at half opacity.
    public static Bitmap filter28(Context context, Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap blur = Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(bitmap, Math.max(1, w / 8), Math.max(1, h / 8), true), w, h, true);
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(128);
        new Canvas(result).drawBitmap(blur, 0, 0, paint);
        return result;
    }

    // Pixelate: blocks of 16 pixels.
    public static Bitmap filter29(Context context, Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        return Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(bitmap, Math.max(1, w / 16), Math.max(1, h / 16), false), w, h, false);
    }

    // Punch: brightness 1.1 and contrast 1.4.
    public static Bitmap filter30(Context context, Bitmap bitmap) {
        ContrastFilter filter = new ContrastFilter();
        filter.setBrightness(1.1f);
        filter.setContrast(1.4f);
        return bitmap(filter.filter(bitmapToIntArray(bitmap), bitmap.getWidth(), bitmap.getHeight()), bitmap);
    }

    /**
     * bitmap drawn through a 4x5 colour matrix (offsets in 0..255) into a new ARGB_8888 bitmap.
     */
    private static Bitmap colorMatrix(Bitmap bitmap, float[] matrix) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Multiplies each channel and adds offset to all three; alpha kept.
     */
    private static float[] gain(float r, float g, float b, float offset) {
        return new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0};
    }

    private static float[] saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix.getArray();
    }

    /**
     * Hue rotation around the luminance axis (the SVG feColorMatrix hueRotate matrix).
     */
    private static float[] hue(float degrees) {
        float c = (float) Math.cos(Math.toRadians(degrees)), s = (float) Math.sin(Math.toRadians(degrees));
        return new float[]{
                0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
                0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
                0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
                0, 0, 0, 1, 0};
    }

    /**
     * One matrix applying first, then then.
     */
    private static float[] concat(float[] first, float[] then) {
        ColorMatrix matrix = new ColorMatrix(then);
        matrix.preConcat(new ColorMatrix(first));
        return matrix.getArray();
    }

    /**
     * Fills a mutable ARGB_8888 copy of bitmap with shader, blended with mode.
     */
    private static Bitmap shade(Bitmap bitmap, Shader shader, PorterDuff.Mode mode) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(mode));
        new Canvas(result).drawPaint(paint);
        return result;
    }

    /**
     * Clear up to 40% of the half diagonal, then darkening to 80% black at the corners.
     */
    private static Bitmap vignette(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        return shade(bitmap, new RadialGradient(w / 2f, h / 2f, (float) Math.hypot(w, h) / 2f,
                new int[]{0, 0, 0xcc000000}, new float[]{0f, 0.4f, 1f}, Shader.TileMode.CLAMP), PorterDuff.Mode.SRC_OVER);
    }

    /**
     * A curve through five points at inputs 0, 0.25, 0.5, 0.75 and 1.
     */
    private static Curve curve(float... y) {
        Curve curve = new Curve();
        curve.x = new float[]{0f, 0.25f, 0.5f, 0.75f, 1f};
        curve.y = y;
        return curve;
    }

    private static Bitmap curves(Bitmap bitmap, Curve red, Curve green, Curve blue) {
        CurvesFilter filter = new CurvesFilter();
        filter.setCurves(new Curve[]{red, green, blue});
        return bitmap(filter.filter(bitmapToIntArray(bitmap), bitmap.getWidth(), bitmap.getHeight()), bitmap);
    }

    /**
     * A new mutable ARGB_8888 bitmap of source's size from pixels.
     */
    private static Bitmap bitmap(int[] pixels, Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        return result;
    }
}
