package quarivo.neweyes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.support.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MBitmap {

    /**
     * Longest side, in pixels, of a loaded photo.
     */
    private static final int MAX_SIZE = 1600;

    /**
     * A mutable copy of bitmap in config.
     */
    public static Bitmap setConfig(Bitmap bitmap, Bitmap.Config config) {
        return bitmap.copy(config, true);
    }

    /**
     * An example or edited photo (model 1), as a content URI, decoded as RGB_565 at full size.
     */
    public static Bitmap loadUri(String uri, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * A photo picked from the gallery (model 3), as a file path.
     */
    public static Bitmap loadMaxSizeAndRotateBitmap(String path, Context context) {
        return loadUpright(path);
    }

    /**
     * The photo the camera wrote (model 2), as a file path.
     */
    public static Bitmap loadMaxSizeAndRotateBitmapCamera(String path, Context context) {
        return loadUpright(path);
    }

    /**
     * Decodes path as RGB_565 (the format FaceDetector needs) with the largest power-of-two
     * subsampling that keeps the longest side at least MAX_SIZE, then scales it down to MAX_SIZE
     * and turns it by the EXIF orientation in one step. A 4000x3000 photo decodes at 2000x1500 and
     * comes out 1600x1200; rotations by 90 degrees keep the RGB_565 config.
     */
    private static Bitmap loadUpright(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        Matrix matrix = new Matrix();
        float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            matrix.postScale(scale, scale);
        }
        matrix.postRotate(getRotation(path));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Degrees clockwise that turn the stored picture upright; 0 if the file has no readable
     * orientation.
     */
    private static int getRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
        }
        return 0;
    }

    /**
     * Writes bitmap as a JPEG into DCIM/NewEyes, asks the media scanner to add it to the gallery
     * and returns its absolute path, or null if the file could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/NewEyes");
        dir.mkdirs();
        File file = new File(dir, "NewEyes_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (IOException e) {
            return null;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);
        return file.getAbsolutePath();
    }
}
