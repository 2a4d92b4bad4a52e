package quarivo.neweyes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What a phone gives the app and Robolectric's host leaves out: the public folders under the
 * external storage root, where the FileProvider's external-path points.
 */
final class Device {

    static void prepare() {
        File root = Environment.getExternalStoragePublicDirectory(null);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        new File(root, Environment.DIRECTORY_DCIM).mkdirs();
    }

    /** An eye box (60+dx,120)-(160+dx,180) with its pupil at (110+dx,150). */
    static Eye eye(int dx) {
        Eye e = new Eye();
        e.setP1(new Point(60 + dx, 150));
        e.setP2(new Point(130 + dx, 180));
        e.setP3(new Point(160 + dx, 150));
        e.setP4(new Point(130 + dx, 120));
        e.setP5(new Point(90 + dx, 120));
        e.setP6(new Point(90 + dx, 180));
        e.setPPupil(new Point(110 + dx, 150));
        return e;
    }

    /** A JPEG of w x h whose left half is red and right half blue. */
    static File photo(File dir, String name, int w, int h) throws Exception {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, w / 2f, h, red);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
