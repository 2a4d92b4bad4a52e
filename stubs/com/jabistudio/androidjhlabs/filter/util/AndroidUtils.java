// Stand-in for com.jabistudio.androidjhlabs.filter.util.AndroidUtils (AndroidJhLabs helpers).
package com.jabistudio.androidjhlabs.filter.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Copies a bitmap's pixels into a row-major ARGB int array, and converts dp to rounded pixels.
 */
public class AndroidUtils {

    public static int[] bitmapToIntArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    public static int dipTopx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
