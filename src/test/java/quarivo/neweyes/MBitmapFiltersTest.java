/*
 * Robolectric tests of MBitmap's two loaders, which scale a photo so its longer side is at most
 * 1600 and turn it upright from its EXIF orientation, of MBitmap.saveBitmap, which writes a JPEG
 * under DCIM/NewEyes and asks the media scanner to index it, and of MFilters.eyeColor, which turns
 * hue while keeping alpha. The jpeg helper writes test photos and optionally stamps an
 * orientation, and pixel probes classify sampled colours as red or blue.
 */
package quarivo.neweyes;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MBitmap loading (size bound, EXIF rotation) and saving; MFilters.eyeColor.
 */
@RunWith(RobolectricTestRunner.class)
public class MBitmapFiltersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A JPEG of w x h, red on the left half and blue on the right, with the EXIF orientation given
     * (null for none).
     */
    private String jpeg(String name, int w, int h, String orientation) throws Exception {
        // The orientation is written into the existing file in place; values are EXIF orientation
        // codes passed as strings.
        File f = Device.photo(app.getCacheDir(), name, w, h);
        if (orientation != null) {
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
        }
        return f.getAbsolutePath();
    }

    private static void assertSize(String what, int w, int h, Bitmap b) {
        // Sizes are compared as "WxH" strings so that a failure shows both dimensions at once.
        assertEquals(what, w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    private static boolean isRed(int c) {
        // Loose thresholds leave room for JPEG colour bleed near the red and blue halves.
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    private static boolean isBlue(int c) {
        return Color.blue(c) > 200 && Color.red(c) < 60;
    }

    @Test
    public void loadBoundsLongestSideTo1600() throws Exception {
        String big = jpeg("big.jpg", 4000, 3000, null);
        // 4000x3000 scales by 0.4 to 1600x1200 in both loaders, 1000x2000 by 0.8 to 800x1600, and
        // 400x300 is left unscaled, so smaller photos are never enlarged.
        assertSize("gallery", 1600, 1200, MBitmap.loadMaxSizeAndRotateBitmap(big, app));
        assertSize("camera", 1600, 1200, MBitmap.loadMaxSizeAndRotateBitmapCamera(big, app));
        assertSize("portrait", 800, 1600, MBitmap.loadMaxSizeAndRotateBitmap(jpeg("tall.jpg", 1000, 2000, null), app));
        assertSize("small stays", 400, 300, MBitmap.loadMaxSizeAndRotateBitmap(jpeg("small.jpg", 400, 300, null), app));
    }

    @Test
    public void loadTurnsPhotoUprightByExifOrientation() throws Exception {
        // ROTATE_90 (6): clockwise, the red left half goes to the top.
        Bitmap r90 = MBitmap.loadMaxSizeAndRotateBitmap(jpeg("r90.jpg", 400, 300, "6"), app);
        // A quarter turn swaps the sides from 400x300 to 300x400; probes at y 100 and y 300 sit in
        // the top and bottom halves.
        assertSize("90", 300, 400, r90);
        assertTrue(isRed(r90.getPixel(150, 100)) && isBlue(r90.getPixel(150, 300)));
        Bitmap c90 = MBitmap.loadMaxSizeAndRotateBitmapCamera(jpeg("c90.jpg", 400, 300, "6"), app);
        assertSize("camera 90", 300, 400, c90);
        assertTrue(isRed(c90.getPixel(150, 100)) && isBlue(c90.getPixel(150, 300)));
        // ROTATE_180 (3): red goes to the right.
        Bitmap r180 = MBitmap.loadMaxSizeAndRotateBitmap(jpeg("r180.jpg", 400, 300, "3"), app);
        assertSize("180", 400, 300, r180);
        // After a half turn the size stays 400x300 and the halves swap, so x 300 is red and x 100
        // is blue.
        assertTrue(isRed(r180.getPixel(300, 150)) && isBlue(r180.getPixel(100, 150)));
        // ROTATE_270 (8): red goes to the bottom.
        Bitmap r270 = MBitmap.loadMaxSizeAndRotateBitmap(jpeg("r270.jpg", 400, 300, "8"), app);
        assertSize("270", 300, 400, r270);
        assertTrue(isRed(r270.getPixel(150, 300)) && isBlue(r270.getPixel(150, 100)));
    }

    @Test
    public void saveBitmapWritesJpegIntoDcimNewEyesAndAsksMediaScanner() throws Exception {
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        // Returns the written file's path, which is non-null in this setup.
        String path = MBitmap.saveBitmap(b, app);
        assertNotNull(path);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "NewEyes");
        File file = new File(path);
        // Absolute files are compared so that relative and absolute forms of the same directory
        // match.
        assertEquals(dir.getAbsoluteFile(), file.getParentFile().getAbsoluteFile());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap back = BitmapFactory.decodeFile(path, opts);
        // The decoder's MIME type proves the content is JPEG, whatever the file is named.
        assertEquals("image/jpeg", opts.outMimeType);
        assertSize("saved", 120, 80, back);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast goes out: a scan request whose data is the file URI of the saved
        // picture.
        assertEquals(1, sent.size());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(0).getAction());
        assertEquals(Uri.fromFile(file), sent.get(0).getData());
    }

    @Test
    public void eyeColorTurnsHueKeepingAlphaAndZeroKeepsPicture() {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A hue turn of 0 returns the very same Bitmap instance instead of a copy.
        assertSame(red, MFilters.eyeColor(red, 0));

        // Turning pure red by 120 degrees gives green and keeps alpha at 255.
        int c = MFilters.eyeColor(red, 120).getPixel(1, 1);
        assertEquals(255, Color.alpha(c));
        assertTrue("green, was " + Integer.toHexString(c), Color.green(c) > 80 && Color.red(c) < 30 && Color.blue(c) < 30);

        // Half-transparent red still turns green; alpha may drift by at most 1 from 128.
        red.eraseColor(Color.argb(128, 255, 0, 0));
        c = MFilters.eyeColor(red, 120).getPixel(1, 1);
        assertEquals(128, Color.alpha(c), 1);
        assertTrue("green, was " + Integer.toHexString(c), Color.green(c) > Color.red(c) + 50 && Color.green(c) > Color.blue(c) + 50);
    }
}
