/*
 * Robolectric tests of OverloadEyes on a 400x300 checkerboard photo with two fixed eyes. The
 * static mode decides whether each setter acts on eye 1, eye 2 or both, and this is checked by
 * comparing successive results only inside each eye box. getEyeDrawableByPac indexes a pack array
 * by x and an image by y, and for pack 3 it also records an overlay per eye in static fields. The
 * watermark at the bottom right appears only while EyesPay.isAll is false. Because mode and
 * overlay ids are static, setUp resets them by reflection before each test.
 */
package quarivo.neweyes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.IntConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The static mode picks which eye each OverloadEyes setter changes; getEyeDrawableByPac maps packs
 * to image arrays; the watermark depends on EyesPay.isAll. Photo 400x300 (checkerboard), eye1 box
 * (60,120)-(160,180), eye2 box (240,120)-(340,180), pupils at the box centres.
 */
@RunWith(RobolectricTestRunner.class)
public class OverloadEyesRulesTest {

    /**
     * Pixel boxes around eye 1 and eye 2; differs() treats right and bottom as exclusive.
     */
    private static final Rect BOX1 = new Rect(60, 120, 160, 180);
    private static final Rect BOX2 = new Rect(240, 120, 340, 180);

    private Context app;
    private String photoPath;
    private OverloadEyes o;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        int[] px = new int[400 * 300];
        for (int y = 0; y < 300; y++) {
            // 10 px squares in two contrasting colours, so any drawn overlay changes pixels inside
            // a box.
            for (int x = 0; x < 400; x++) px[y * 400 + x] = ((x / 10 + y / 10) % 2 == 0) ? 0xff2040c0 : 0xffe0d030;
        }
        File f = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, 400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        photoPath = f.getAbsolutePath();
        Settings s = new Settings();
        // Model 3 with this file path, the same values a gallery pick produces.
        s.model = 3;
        s.originalPhotoPath = photoPath;
        s.setEye1(Device.eye(0));
        s.setEye2(Device.eye(180));
        o = new OverloadEyes(s, 0, app);
        // Mode and recorded overlays are static, so they are reset here to stop them leaking in
        // from earlier tests.
        o.setMode(0);
        setStatic("overlayDrawableId1", 0);
        setStatic("overlayDrawableId2", 0);
    }

    private static Field field(String name) throws Exception {
        // Reflection with setAccessible reaches the static overlay fields; a null receiver then
        // addresses the static value.
        Field f = OverloadEyes.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setStatic(String name, int value) throws Exception {
        field(name).setInt(null, value);
    }

    private static int getStatic(String name) throws Exception {
        return field(name).getInt(null);
    }

    private static boolean differs(Bitmap a, Bitmap b, Rect r) {
        // Scans the rectangle row by row and stops at the first pixel that differs.
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) return true;
            }
        }
        return false;
    }

    private static void assertChanged(String what, Bitmap before, Bitmap after, boolean eye1, boolean eye2) {
        assertEquals(what + ": eye1 region changed", eye1, differs(before, after, BOX1));
        assertEquals(what + ": eye2 region changed", eye2, differs(before, after, BOX2));
    }

    /**
     * Mode 1 then mode 2 apply a, so each step must change only its own eye; mode 0 then applies b
     * to both.
     */
    private void assertFollowsMode(String setter, IntConsumer set, int a, int b) {
        // Each step renders a fresh photo and compares it with the step before, so only the latest
        // change is measured.
        Bitmap before = o.getOverloadPhoto();
        o.setMode(1);
        set.accept(a);
        Bitmap m1 = o.getOverloadPhoto();
        assertChanged(setter + " mode 1", before, m1, true, false);
        o.setMode(2);
        set.accept(a);
        Bitmap m2 = o.getOverloadPhoto();
        assertChanged(setter + " mode 2", m1, m2, false, true);
        o.setMode(0);
        set.accept(b);
        assertChanged(setter + " mode 0", m2, o.getOverloadPhoto(), true, true);
    }

    private void eyesOnBoth() {
        // Pack 0, image 5, applied in mode 0 so that both eyes carry an image for the setters to
        // alter.
        o.parseEyePoint(new Point(0, 5));
    }

    @Test
    public void parseEyePointSetsImageOfEyesPickedByMode() {
        // x picks the pack, so pack 0 per eye in modes 1 and 2 and then pack 1 on both.
        assertFollowsMode("parseEyePoint", x -> o.parseEyePoint(new Point(x, 5)), 0, 1);
    }

    @Test
    public void transparencyFollowsMode() {
        eyesOnBoth();
        // Transparency 0 per eye, then 255 on both.
        assertFollowsMode("setTransparency", o::setTransparency, 0, 255);
    }

    @Test
    public void darknessFollowsMode() {
        eyesOnBoth();
        // Darkness 0 per eye, then 100 on both.
        assertFollowsMode("setDarkness", o::setDarkness, 0, 100);
    }

    @Test
    public void eyeColorFollowsMode() {
        eyesOnBoth();
        // Hue 120 per eye, then 240 on both.
        assertFollowsMode("setEyeColor", o::setEyeColor, 120, 240);
    }

    @Test
    public void eyeSizeFollowsMode() {
        eyesOnBoth();
        // Size 50 per eye, then 100 on both.
        assertFollowsMode("setEyeSize", o::setEyeSize, 50, 100);
    }

    @Test
    public void eyeDrawableByPacMapsPacksAndRecordsWarOverlayByMode() throws Exception {
        // @Before cleared the recorded overlays and set mode 0.
        o.setMode(1);
        // Pack 3 in mode 1 records wars[y] for eye 1 only, in mode 2 for eye 2 only, and in mode 0
        // for both.
        OverloadEyes.getEyeDrawableByPac(new Point(3, 2));
        assertEquals(OverloadEyes.wars[2], getStatic("overlayDrawableId1"));
        assertEquals(0, getStatic("overlayDrawableId2"));
        o.setMode(2);
        OverloadEyes.getEyeDrawableByPac(new Point(3, 4));
        assertEquals(OverloadEyes.wars[2], getStatic("overlayDrawableId1"));
        assertEquals(OverloadEyes.wars[4], getStatic("overlayDrawableId2"));
        o.setMode(0);
        OverloadEyes.getEyeDrawableByPac(new Point(3, 6));
        assertEquals(OverloadEyes.wars[6], getStatic("overlayDrawableId1"));
        assertEquals(OverloadEyes.wars[6], getStatic("overlayDrawableId2"));
        // Pack 4 records nothing, so eye 1 keeps wars[6].
        OverloadEyes.getEyeDrawableByPac(new Point(4, 6));
        assertEquals("only pack 3 records an overlay", OverloadEyes.wars[6], getStatic("overlayDrawableId1"));

        // x from 0 to 10 selects these arrays in order, with index 3 being war; y indexes the
        // chosen array directly and throws one past its end.
        int[][] packs = {OverloadEyes.p1, OverloadEyes.p2, OverloadEyes.p3, OverloadEyes.war, OverloadEyes.p5,
                OverloadEyes.p6, OverloadEyes.p7, OverloadEyes.p8, OverloadEyes.p9, OverloadEyes.p10, OverloadEyes.p11};
        for (int x = 0; x < packs.length; x++) {
            int last = packs[x].length - 1;
            assertEquals("x=" + x, packs[x][1], OverloadEyes.getEyeDrawableByPac(new Point(x, 1)));
            assertEquals("x=" + x, packs[x][last], OverloadEyes.getEyeDrawableByPac(new Point(x, last)));
            try {
                OverloadEyes.getEyeDrawableByPac(new Point(x, last + 1));
                fail("x=" + x + ": y past the array must throw");
            } catch (ArrayIndexOutOfBoundsException expected) {
            }
        }
        // x outside 0..10, such as 11 or -1, falls back to R.drawable.p1e3 at y 0.
        assertEquals(R.drawable.p1e3, OverloadEyes.getEyeDrawableByPac(new Point(11, 0)));
        assertEquals(R.drawable.p1e3, OverloadEyes.getEyeDrawableByPac(new Point(-1, 0)));
    }

    @Test
    public void aWideWarOverlayCoversTwiceEachEyeBox() throws Exception {
        // Chooses pack 3, then replaces both recorded overlays with the m1 image.
        o.parseEyePoint(new Point(3, 0));
        setStatic("overlayDrawableId1", R.mipmap.m1);
        setStatic("overlayDrawableId2", R.mipmap.m1);
        Bitmap photo = MBitmap.setConfig(MBitmap.loadMaxSizeAndRotateBitmap(photoPath, app), Bitmap.Config.RGB_565);
        Bitmap result = o.getOverloadPhoto();
        // The probed areas lie above and to the left of each box (box 1 starts at x 60 and y 120),
        // so the overlay is drawn larger than the eye box itself.
        assertTrue("eye 1 overlay above its box", differs(photo, result, new Rect(15, 95, 55, 115)));
        assertTrue("eye 2 overlay above its box", differs(photo, result, new Rect(215, 95, 235, 115)));
    }

    @Test
    public void watermarkOnlyWhenNotAllBought() {
        // Baseline: the same loader converted to RGB_565, with no eye image applied since setUp
        // only set mode 0.
        Bitmap photo = MBitmap.setConfig(MBitmap.loadMaxSizeAndRotateBitmap(photoPath, app), Bitmap.Config.RGB_565);
        Rect bottomRight = new Rect(250, 250, 400, 300);
        Rect rest = new Rect(0, 0, 400, 250);

        EyesPay.setAll(app, false);
        Bitmap marked = o.getOverloadPhoto();
        // Unbought, the bottom-right corner differs and the area above y 250 matches the baseline
        // exactly.
        assertTrue("watermark at bottom right", differs(photo, marked, bottomRight));
        assertFalse(differs(photo, marked, rest));

        EyesPay.setAll(app, true);
        // Bought, the corner matches the baseline.
        assertFalse("no watermark when all bought", differs(photo, o.getOverloadPhoto(), bottomRight));
    }
}
