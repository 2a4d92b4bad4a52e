/*
 * Composites chosen eye images onto a photo of two eyes. The constructor reads both eyes from
 * Settings once and derives the shared geometry: the pupil-to-pupil angle, each eye's bounding
 * box, a common square image size, crop offsets and blurred outline masks. It also loads the
 * photo. The setters record per-eye choices, and the static mode decides which eye they touch;
 * parseEyePoint turns a (set, index) point into a drawable through getEyeDrawableByPac.
 * getOverloadPhoto then draws each eye's image, optional overlays, a water-filter warp and a text
 * label onto the photo and returns it.
 */
package quarivo.neweyes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.jabistudio.androidjhlabs.filter.ContrastFilter;
import com.jabistudio.androidjhlabs.filter.WaterFilter;

import static com.jabistudio.androidjhlabs.filter.util.AndroidUtils.bitmapToIntArray;

/**
 * All state is per instance except mode and the two overlay IDs. Those three are static, so a mode
 * set through one instance also steers the static getEyeDrawableByPac and every other instance.
 */
public class OverloadEyes {
    /**
     * war and wars are read with the same eyePoint.y in getEyeDrawableByPac: war gives the eye
     * image and wars the overlay that getOverloadPhoto draws over it when the set index is 3.
     */
    public static int[] war = {R.drawable.war1, R.drawable.war2, R.drawable.war3,
            R.drawable.war4, R.drawable.war5, R.drawable.war6, R.drawable.war7};
    public static int[] wars = {R.drawable.war1s, R.drawable.war2s, R.drawable.war3s,
            R.drawable.war4s, R.drawable.war5s, R.drawable.war6s, R.drawable.war7s};
    /**
     * Each pN array is one image set, chosen by eyePoint.x in getEyeDrawableByPac and indexed by
     * eyePoint.y. The index follows the listed order, not the number in the resource name, so
     * p1[1] is p1e4.
     */
    public static int[] p1 = {R.drawable.p1e1, R.drawable.p1e4, R.drawable.p1e2, R.drawable.p1e9, R.drawable.p1e3,
            R.drawable.p1e5, R.drawable.p1e6, R.drawable.p1e7, R.drawable.p1e8, R.drawable.p1e10,
            R.drawable.p1e11, R.drawable.p1e12, R.drawable.p1e13, R.drawable.p1e14,
            R.drawable.p1e15, R.drawable.p1e16, R.drawable.p1e17, R.drawable.p1e18,
            R.drawable.p1e19, R.drawable.p1e20, R.drawable.p1e21, R.drawable.p1e22,
            R.drawable.p1e23, R.drawable.p1e24, R.drawable.p1e25, R.drawable.p1e26,
            R.drawable.p1e27, R.drawable.p1e28, R.drawable.p1e29, R.drawable.p1e30,
            R.drawable.p1e31, R.drawable.p1e32, R.drawable.p1e33, R.drawable.p1e34,
            R.drawable.p1e35, R.drawable.p1e36, R.drawable.p1e37, R.drawable.p1e38,
            R.drawable.p1e39, R.drawable.p1e40, R.drawable.p1e41, R.drawable.p1e42,
            R.drawable.p1e43, R.drawable.p1e44, R.drawable.p1e45, R.drawable.p1e46,
            R.drawable.p1e47, R.drawable.p1e48, R.drawable.p1e49, R.drawable.p1e50,
            R.drawable.p1e51, R.drawable.p1e52, R.drawable.p1e53, R.drawable.p1e54,
            R.drawable.p1e55, R.drawable.p1e56, R.drawable.p1e57, R.drawable.p1e58,
            R.drawable.p1e59, R.drawable.p1e60
    };
    public static int[] p2 = {R.drawable.p2e1, R.drawable.p2e2, R.drawable.p2e3, R.drawable.p2e8, R.drawable.p2e4,
            R.drawable.p2e5, R.drawable.p2e6, R.drawable.p2e7, R.drawable.p2e9,
            R.drawable.p2e10, R.drawable.p2e11, R.drawable.p2e12, R.drawable.p2e13,
            R.drawable.p2e14, R.drawable.p2e15, R.drawable.p2e16, R.drawable.p2e17,
            R.drawable.p2e18, R.drawable.p2e19, R.drawable.p2e20, R.drawable.p2e21,
            R.drawable.p2e22, R.drawable.p2e23, R.drawable.p2e24, R.drawable.p2e25,
            R.drawable.p2e26, R.drawable.p2e27, R.drawable.p2e28, R.drawable.p2e29,
            R.drawable.p2e30, R.drawable.p2e31, R.drawable.p2e32, R.drawable.p2e33,
            R.drawable.p2e34, R.drawable.p2e35, R.drawable.p2e36, R.drawable.p2e37,
            R.drawable.p2e38, R.drawable.p2e39, R.drawable.p2e40, R.drawable.p2e41,
            R.drawable.p2e42, R.drawable.p2e43, R.drawable.p2e44, R.drawable.p2e45,
            R.drawable.p2e46, R.drawable.p2e47, R.drawable.p2e48, R.drawable.p2e49,
            R.drawable.p2e50, R.drawable.p2e51, R.drawable.p2e52, R.drawable.p2e53,
            R.drawable.p2e54, R.drawable.p2e55, R.drawable.p2e56, R.drawable.p2e57,
            R.drawable.p2e58, R.drawable.p2e59, R.drawable.p2e60, R.drawable.p2e61,
            R.drawable.p2e62, R.drawable.p2e63, R.drawable.p2e64, R.drawable.p2e65,
            R.drawable.p2e66
    };
    public static int[] p3 = {R.drawable.p3e1, R.drawable.p3e2, R.drawable.p3e7, R.drawable.p3e3, R.drawable.p3e4,
            R.drawable.p3e5, R.drawable.p3e6, R.drawable.p3e8, R.drawable.p3e9,
            R.drawable.p3e10, R.drawable.p3e11, R.drawable.p3e12, R.drawable.p3e13,
            R.drawable.p3e14, R.drawable.p3e15, R.drawable.p3e16, R.drawable.p3e17,
            R.drawable.p3e18, R.drawable.p3e19, R.drawable.p3e20, R.drawable.p3e21,
            R.drawable.p3e22, R.drawable.p3e23, R.drawable.p3e24, R.drawable.p3e25,
            R.drawable.p3e26, R.drawable.p3e27, R.drawable.p3e28, R.drawable.p3e29,
            R.drawable.p3e30, R.drawable.p3e31, R.drawable.p3e32, R.drawable.p3e33,
            R.drawable.p3e34, R.drawable.p3e35, R.drawable.p3e36, R.drawable.p3e37,
            R.drawable.p3e38
    };
    public static int[] p5 = {R.drawable.p5e1, R.drawable.p5e2, R.drawable.p5e3, R.drawable.p5e4, R.drawable.p5e5,
            R.drawable.p5e6, R.drawable.p5e7, R.drawable.p5e8, R.drawable.p5e9,
            R.drawable.p5e10, R.drawable.p5e11, R.drawable.p5e12, R.drawable.p5e13,
            R.drawable.p5e14, R.drawable.p5e15, R.drawable.p5e16, R.drawable.p5e17,
            R.drawable.p5e18, R.drawable.p5e19, R.drawable.p5e20, R.drawable.p5e21,
            R.drawable.p5e22, R.drawable.p5e23, R.drawable.p5e24, R.drawable.p5e25,
            R.drawable.p5e26, R.drawable.p5e27, R.drawable.p5e28, R.drawable.p5e29,
            R.drawable.p5e30, R.drawable.p5e31, R.drawable.p5e32, R.drawable.p5e33,
            R.drawable.p5e34, R.drawable.p5e35, R.drawable.p5e36, R.drawable.p5e37
    };
    /**
     * Set index 5; choosing it makes parseEyePoint turn rotation off for the affected eye.
     */
    public static int[] p6 = {R.drawable.p6e1, R.drawable.p6e2, R.drawable.p6e3, R.drawable.p6e4, R.drawable.p6e5,
            R.drawable.p6e6, R.drawable.p6e7, R.drawable.p6e8, R.drawable.p6e9,
            R.drawable.p6e10, R.drawable.p6e11, R.drawable.p6e12, R.drawable.p6e13,
            R.drawable.p6e14
    };
    public static int[] p7 = {R.drawable.p7e1, R.drawable.p7e2, R.drawable.p7e3, R.drawable.p7e4, R.drawable.p7e5,
            R.drawable.p7e6, R.drawable.p7e7, R.drawable.p7e8, R.drawable.p7e9,
            R.drawable.p7e10, R.drawable.p7e11, R.drawable.p7e12, R.drawable.p7e13,
            R.drawable.p7e14, R.drawable.p7e15, R.drawable.p7e16, R.drawable.p7e17,
            R.drawable.p7e18, R.drawable.p7e19, R.drawable.p7e20, R.drawable.p7e21,
            R.drawable.p7e22, R.drawable.p7e23, R.drawable.p7e24, R.drawable.p7e25,
            R.drawable.p7e26, R.drawable.p7e27, R.drawable.p7e28, R.drawable.p7e29,
            R.drawable.p7e30, R.drawable.p7e31, R.drawable.p7e32, R.drawable.p7e33
    };
    public static int[] p8 = {R.drawable.p8e1, R.drawable.p8e2, R.drawable.p8e3, R.drawable.p8e4, R.drawable.p8e5,
            R.drawable.p8e6, R.drawable.p8e7, R.drawable.p8e8, R.drawable.p8e9,
            R.drawable.p8e10, R.drawable.p8e11, R.drawable.p8e12, R.drawable.p8e13,
            R.drawable.p8e14, R.drawable.p8e15, R.drawable.p8e16, R.drawable.p8e17,
            R.drawable.p8e18, R.drawable.p8e19, R.drawable.p8e20, R.drawable.p8e21,
            R.drawable.p8e22, R.drawable.p8e23, R.drawable.p8e24, R.drawable.p8e25,
            R.drawable.p8e26, R.drawable.p8e27, R.drawable.p8e28, R.drawable.p8e29,
            R.drawable.p8e30, R.drawable.p8e31, R.drawable.p8e32, R.drawable.p8e33,
            R.drawable.p8e34, R.drawable.p8e35, R.drawable.p8e36, R.drawable.p8e37,
            R.drawable.p8e38, R.drawable.p8e39, R.drawable.p8e40, R.drawable.p8e41,
            R.drawable.p8e42, R.drawable.p8e43, R.drawable.p8e44, R.drawable.p8e45,
            R.drawable.p8e46, R.drawable.p8e47
    };
    public static int[] p9 = {R.drawable.p9e1, R.drawable.p9e2, R.drawable.p9e3, R.drawable.p9e4, R.drawable.p9e5,
            R.drawable.p9e6, R.drawable.p9e7, R.drawable.p9e8, R.drawable.p9e9,
            R.drawable.p9e10
    };
    /**
     * Set index 9; getOverloadPhoto draws these through getEyeFlag, stretched to the eye box with
     * no rotation or eye colour.
     */
    public static int[] p10 = {R.drawable.p10e1, R.drawable.p10e2, R.drawable.p10e3, R.drawable.p10e4, R.drawable.p10e5,
            R.drawable.p10e6, R.drawable.p10e7, R.drawable.p10e8, R.drawable.p10e9,
            R.drawable.p10e10, R.drawable.p10e11, R.drawable.p10e12, R.drawable.p10e13,
            R.drawable.p10e14, R.drawable.p10e15, R.drawable.p10e16, R.drawable.p10e17,
            R.drawable.p10e18, R.drawable.p10e19, R.drawable.p10e20, R.drawable.p10e21,
            R.drawable.p10e22, R.drawable.p10e23, R.drawable.p10e24, R.drawable.p10e25,
            R.drawable.p10e26, R.drawable.p10e27, R.drawable.p10e28, R.drawable.p10e29,
            R.drawable.p10e30, R.drawable.p10e31, R.drawable.p10e32, R.drawable.p10e33,
            R.drawable.p10e34, R.drawable.p10e35, R.drawable.p10e36, R.drawable.p10e37,
            R.drawable.p10e38, R.drawable.p10e39, R.drawable.p10e40, R.drawable.p10e41,
            R.drawable.p10e42, R.drawable.p10e43, R.drawable.p10e44, R.drawable.p10e45,
            R.drawable.p10e46, R.drawable.p10e47, R.drawable.p10e48, R.drawable.p10e49,
            R.drawable.p10e50, R.drawable.p10e51, R.drawable.p10e52, R.drawable.p10e53,
            R.drawable.p10e54, R.drawable.p10e55, R.drawable.p10e56, R.drawable.p10e57,
            R.drawable.p10e58, R.drawable.p10e59, R.drawable.p10e60, R.drawable.p10e61
    };
    public static int[] p11 = {R.drawable.p11e1, R.drawable.p11e2, R.drawable.p11e3, R.drawable.p11e4, R.drawable.p11e5,
            R.drawable.p11e6, R.drawable.p11e7, R.drawable.p11e8, R.drawable.p11e9,
            R.drawable.p11e10, R.drawable.p11e11, R.drawable.p11e12, R.drawable.p11e13,
            R.drawable.p11e14, R.drawable.p11e15, R.drawable.p11e16, R.drawable.p11e17,
            R.drawable.p11e18, R.drawable.p11e19, R.drawable.p11e20, R.drawable.p11e21,
            R.drawable.p11e22, R.drawable.p11e23, R.drawable.p11e24, R.drawable.p11e25,
            R.drawable.p11e26, R.drawable.p11e27, R.drawable.p11e28, R.drawable.p11e29,
            R.drawable.p11e30
    };

    /**
     * Water-filter amplitude per eye, set by setEyeSize as progress/1000; at 0 getOverloadPhoto
     * skips the warp for that eye.
     */
    private float eyeSize1 = 0, eyeSize2 = 0;
    /**
     * Colours passed to MFilters.eyeColor for each eye's image and overlay.
     */
    private int eyeColor1 = 0, eyeColor2 = 0;
    /**
     * Overlay drawables from wars, written only by getEyeDrawableByPac for set 3 and read by
     * getOverloadPhoto when that eye's pac is 3.
     */
    private static int overlayDrawableId1 = 0, overlayDrawableId2 = 0;
    /**
     * Whether getEye rotates the image by angle; parseEyePoint clears it for set 5.
     */
    private boolean setAngle1 = true, setAngle2 = true;
    private Eye eye1, eye2;
    private Settings settings;
    private Context context;
    private Resources resources;
    /**
     * Rotation in degrees applied in getEye, computed once by the constructor from the pupils.
     */
    private int angle = 0;
    /**
     * Set index (eyePoint.x) last chosen per eye; 9 selects the getEyeFlag path and 3 adds the
     * mirrored or plain overlay.
     */
    private int pac1 = 0, pac2 = 0;

    /**
     * Paint alpha, 0 to 255, used when drawing each eye's image; defaults to 200.
     */
    private int transparency1, transparency2;
    /**
     * Brightness factor given to ContrastFilter; 0.9 by default, and setDarkness maps a seek value
     * into it.
     */
    private float darkness1, darkness2;
    /**
     * Drawable per eye; 0 means none chosen yet, and getOverloadPhoto then draws nothing for that
     * eye.
     */
    private int drawableId1, drawableId2;
    /**
     * Top-left of each eye's bounding box in photo coordinates; the mask's pixel (0,0) lines up
     * here.
     */
    private Point eyePos1, eyePos2;
    private int eyeWidth1, eyeHeight1, eyeWidth2, eyeHeight2;
    /**
     * Blur radius of each mask's edge, 6% of the eye height and at least 1.
     */
    private int degradationSize1, degradationSize2;
    /**
     * Side of the square every non-flag image is scaled to before cropping.
     */
    private int eyeImageSize;
    /**
     * Top-left of the crop inside that square, chosen so the square's centre lands on the pupil.
     */
    private Point newPos1, newPos2;
    private Bitmap mask1, mask2;
    private Bitmap originalPhoto;

    /**
     * 0 applies setter calls to both eyes, 1 to the first, 2 to the second.
     */
    private static int mode = 0;

    /**
     * Needs both eyes set in settings, because every eye value used later is derived here.
     */
    OverloadEyes(Settings settings, int poseNum, Context context) {
        this.context = context;
        this.settings = settings;
        eye1 = settings.getEye1();
        eye2 = settings.getEye2();
        // getAngle yields 180 to 360. Values from 180 up to 270 fold to 0 to 89: 225 gives 180 −
        // 225 = −45 and then 45, and 180 gives 0. Values from 270 up are kept as they are.
        angle = getAngle(eye1.getPPupil(), eye2.getPPupil());
        if (angle >= 180 && angle < 270) {
            angle = 180 - angle;
            if (angle < 0) angle *= -1;
        }
        transparency1 = 200;
        transparency2 = 200;
        darkness1 = 0.9f;
        darkness2 = 0.9f;
        drawableId1 = 0;
        drawableId2 = 0;
        eyePos1 = eye1.getMinPoint();
        eyePos2 = eye2.getMinPoint();
        // Box sizes are max minus min point, so a degenerate eye gives 0 and the bitmap creation
        // in getMask fails.
        eyeWidth1 = eye1.getMaxPoint().x - eye1.getMinPoint().x;
        eyeHeight1 = eye1.getMaxPoint().y - eye1.getMinPoint().y;
        eyeWidth2 = eye2.getMaxPoint().x - eye2.getMinPoint().x;
        eyeHeight2 = eye2.getMaxPoint().y - eye2.getMinPoint().y;
        // Example: height 40 gives 2.4, truncated to 2; a height under 17 truncates to 0 and is
        // raised to 1, since BlurMaskFilter expects a positive radius.
        degradationSize1 = (int) (eyeHeight1 * 0.06);
        if (degradationSize1 < 1) degradationSize1 = 1;
        degradationSize2 = (int) (eyeHeight2 * 0.06);
        if (degradationSize2 < 1) degradationSize2 = 1;
        // The largest of both eyes' widths and heights, e.g. widths 60 and 58 and heights 30 and
        // 28 give 60, doubled to 120.
        eyeImageSize = eyeWidth1;
        if (eyeImageSize < eyeHeight1) {
            eyeImageSize = eyeHeight1;
        }
        if (eyeImageSize < eyeWidth2) {
            eyeImageSize = eyeWidth2;
        }
        if (eyeImageSize < eyeHeight2) {
            eyeImageSize = eyeHeight2;
        }
        // Doubling keeps the crop inside the square. eyeImageSize/2 is at least every width and
        // height, so while the pupil lies in its box newPos is non-negative, and newPos plus the
        // eye size is at most eyeImageSize.
        eyeImageSize = eyeImageSize * 2;
        newPos1 = new Point();
        // Example: size 120 with the pupil 30 right of and 15 below the min point gives newPos
        // (30,45). The eyeWidth×eyeHeight crop there puts the square's centre (60,60) at (30,15),
        // the pupil's place in the box.
        newPos1.x = eyeImageSize / 2 - (eye1.getPPupil().x - eye1.getMinPoint().x);
        newPos1.y = eyeImageSize / 2 - (eye1.getPPupil().y - eye1.getMinPoint().y);
        newPos2 = new Point();
        newPos2.x = eyeImageSize / 2 - (eye2.getPPupil().x - eye2.getMinPoint().x);
        newPos2.y = eyeImageSize / 2 - (eye2.getPPupil().y - eye2.getMinPoint().y);

        // Masks are built once and reused on every getOverloadPhoto call.
        mask1 = getMask(eye1, eyeWidth1, eyeHeight1, degradationSize1, eyePos1);
        mask2 = getMask(eye2, eyeWidth2, eyeHeight2, degradationSize2, eyePos2);


        // model 1 loads by URI, and a failure is swallowed, leaving originalPhoto null; 3 and any
        // other value use the two MBitmap loaders by path.
        if (settings.model == 1) {
            try {
                originalPhoto = MBitmap.loadUri(settings.originalPhotoPath, context);
            } catch (Exception ex) {
            }
        } else if (settings.model == 3) {
            originalPhoto = MBitmap.loadMaxSizeAndRotateBitmap(settings.originalPhotoPath, context);
        } else {
            originalPhoto = MBitmap.loadMaxSizeAndRotateBitmapCamera(settings.originalPhotoPath, context);
        }
    }

    /**
     * Builds an alpha mask the size of the eye box: opaque inside the eye outline, fading over
     * degradationSize pixels at the edge and transparent elsewhere.
     */
    private Bitmap getMask(Eye eye, int eyeWidth, int eyeHeight, int degradationSize, Point startPos) {
        Bitmap output = Bitmap.createBitmap(eyeWidth, eyeHeight, Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Starts fully transparent so everything outside the outline has alpha 0 and is erased by
        // the DST_IN draw in getEye and getEyeFlag.
        canvas.drawARGB(0, 0, 0, 0);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        // The colour is irrelevant downstream: DST_IN keeps the destination's colour and uses only
        // this alpha.
        paint.setColor(0xffff0000);
        paint.setMaskFilter(new BlurMaskFilter(degradationSize, Blur.NORMAL));
        Path path = new Path();
        // Points are in photo coordinates; subtracting startPos, the box's min point, moves them
        // into mask pixels.
        path.moveTo(eye.getP1().x - startPos.x, eye.getP1().y - startPos.y);
        path.cubicTo(eye.getP6().x - startPos.x, eye.getP6().y - startPos.y,
                eye.getP2().x - startPos.x, eye.getP2().y - startPos.y,
                eye.getP3().x - startPos.x, eye.getP3().y - startPos.y);
        // A second contour from P1 to P3 through P5 and P4, the other side of the eye.
        path.moveTo(eye.getP1().x - startPos.x, eye.getP1().y - startPos.y);
        path.cubicTo(eye.getP5().x - startPos.x, eye.getP5().y - startPos.y,
                eye.getP4().x - startPos.x, eye.getP4().y - startPos.y,
                eye.getP3().x - startPos.x, eye.getP3().y - startPos.y);
        // Filling closes each open contour with the straight P1–P3 chord, so the filled area is
        // the two pieces between each curve and that chord.
        canvas.drawPath(path, paint);
        return output;
    }


    /**
     * Converts the pupil-to-pupil direction into degrees in the range 180 to 360.
     */
    public int getAngle(Point pPupil1, Point pPupil2) {
        int dX = pPupil2.x - pPupil1.x;
        int dY = pPupil2.y - pPupil1.y;
        // dX is promoted to float, so dY 0 gives ±Infinity instead of an exception, and atan of
        // that is ±90°; level pupils with the second to the right give 270 − 90 = 180. Example: dX
        // 10 and dY 10 give 45° and 225; dX −10 gives 315.
        return 270 - (int) (Math.atan(1f * dX / dY) * 180.0 / Math.PI);
    }


    /**
     * Step order matters. Rotation enlarges the bounds, so scaling to the square comes after it.
     * The crop uses newPos, which is in scaled coordinates. The mask goes last, so its alpha is
     * the final alpha whatever the filters did.
     */
    private Bitmap getEye(int drawableId, float darkness, int eyeImageSize, Point pos, int eyeWidth, int eyeHeight, boolean rotate, int angle, Bitmap mask, int eyeColor) {
        // The resource is decoded on every call, so each getOverloadPhoto decodes each eye's image
        // again.
        Bitmap bImage = BitmapFactory.decodeResource(this.context.getResources(), drawableId);
        // ARGB_8888 gives the image an alpha channel for the mask to write into.
        bImage = MBitmap.setConfig(bImage, Config.ARGB_8888);
        if (rotate) {
            Matrix matrix = new Matrix();
            int bImageWidth = bImage.getWidth();
            int bImageHeight = bImage.getHeight();
            // Rotates about the image centre; the rotated bitmap's bounds grow to hold the
            // corners, with transparent fill.
            matrix.postRotate(angle, bImageWidth / 2, bImageHeight / 2);
            bImage = Bitmap.createBitmap(bImage, 0, 0, bImageWidth, bImageHeight, matrix, true);

        }
        bImage = Bitmap.createScaledBitmap(bImage, eyeImageSize, eyeImageSize, true);
        // Crops exactly eyeWidth×eyeHeight so the result matches the mask pixel for pixel.
        bImage = Bitmap.createBitmap(bImage, pos.x, pos.y, eyeWidth, eyeHeight);
        ContrastFilter filter = new ContrastFilter();
        // Passes darkness as the brightness factor; from setDarkness it ranges 0.4 and up.
        filter.setBrightness(darkness);
        int[] inimage = bitmapToIntArray(bImage);
        int[] outimage = filter.filter(inimage, bImage.getWidth(), bImage.getHeight());
        bImage.setPixels(outimage, 0, bImage.getWidth(), 0, 0, bImage.getWidth(), bImage.getHeight());
        // MFilters.eyeColor is applied after the brightness change, on the cropped pixels only.
        bImage = MFilters.eyeColor(bImage, eyeColor);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // DST_IN multiplies each image pixel's alpha by the mask's alpha and drops the image where
        // the mask is transparent.
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        Canvas canvas = new Canvas(bImage);

        canvas.drawBitmap(mask, 0, 0, paint);
        return bImage;
    }

    /**
     * Flag variant: no rotation, no square or crop, and no eye colour. The image is stretched
     * straight to the eye box and then masked the same way.
     */
    private Bitmap getEyeFlag(int drawableId, float darkness, int eyeWidth, int eyeHeight, int angle, Bitmap mask) {
        Bitmap bImage = BitmapFactory.decodeResource(this.context.getResources(), drawableId);
        bImage = MBitmap.setConfig(bImage, Config.ARGB_8888);
        // Scaled with filtering off, unlike getEye.
        bImage = Bitmap.createScaledBitmap(bImage, eyeWidth, eyeHeight, false);

        ContrastFilter filter = new ContrastFilter();
        filter.setBrightness(darkness);
        int[] inimage = bitmapToIntArray(bImage);
        int[] outimage = filter.filter(inimage, bImage.getWidth(), bImage.getHeight());
        bImage.setPixels(outimage, 0, bImage.getWidth(), 0, 0, bImage.getWidth(), bImage.getHeight());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        Canvas canvas = new Canvas(bImage);

        canvas.drawBitmap(mask, 0, 0, paint);
        return bImage;
    }

    /**
     * Static, so the new mode applies to all instances and to getEyeDrawableByPac.
     */
    public void setMode(int newMode) {
        mode = newMode;
    }

    /**
     * Values outside 0 to 2 change nothing here, unlike parseEyePoint, setEyeColor and setEyeSize,
     * which treat them as both eyes.
     */
    public void setTransparency(int progressSeek) {
        switch (mode) {
            case 0:
                transparency1 = progressSeek;
                transparency2 = progressSeek;
                break;
            case 1:
                transparency1 = progressSeek;
                break;
            case 2:
                transparency2 = progressSeek;
                break;
        }
    }

    public void setDarkness(int progressSeekBarDarkness) {
        // Maps a seek value to a brightness factor: 60 gives 1.0, 0 gives 0.4 and 50 gives the
        // default 0.9.
        float darkness = (progressSeekBarDarkness + 40) / 100.0f;
        switch (mode) {
            case 0:
                darkness1 = darkness;
                darkness2 = darkness;
                break;
            case 1:
                darkness1 = darkness;
                break;
            case 2:
                darkness2 = darkness;
                break;
        }
    }

    /**
     * eyePoint.x is the set index and eyePoint.y the index within that set; any mode other than 1
     * or 2 updates both eyes.
     */
    public void parseEyePoint(Point eyePoint) {
        if (mode == 1) {
            pac1 = eyePoint.x;
            if (eyePoint.x == 5) {
                setAngle1 = false;
            } else {
                setAngle1 = true;
            }
        } else if (mode == 2) {
            pac2 = eyePoint.x;
            if (eyePoint.x == 5) {
                setAngle2 = false;
            } else {
                setAngle2 = true;
            }
        } else {
            pac1 = eyePoint.x;
            pac2 = eyePoint.x;
            if (eyePoint.x == 5) {
                setAngle1 = false;
                setAngle2 = false;
            } else {
                setAngle1 = true;
                setAngle2 = true;
            }
        }
        // Must run after pac and the rotation flags are set. getEyeDrawableByPac also writes the
        // overlay IDs for set 3, using the same mode.
        setDrawableId(getEyeDrawableByPac(eyePoint));
    }

    /**
     * Maps a set index to the arrays (0 to p1, 1 to p2, 2 to p3, 3 to war, 4 to p5 and so on up to
     * 10 to p11). An x outside 0 to 10 keeps the default p1e3. A y past the chosen array's end
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int getEyeDrawableByPac(Point eyePoint) {
        int drawableID = R.drawable.p1e3;
        switch (eyePoint.x) {
            case 0:
                drawableID = p1[eyePoint.y];
                break;
            case 1:
                drawableID = p2[eyePoint.y];
                break;

            case 2:
                drawableID = p3[eyePoint.y];
                break;

            case 3:
                // Only set 3 has a side effect: it stores the matching wars overlay for the eye or
                // eyes picked by mode.
                drawableID = war[eyePoint.y];
                if (mode == 1) {
                    overlayDrawableId1 = wars[eyePoint.y];
                } else if (mode == 2) {
                    overlayDrawableId2 = wars[eyePoint.y];
                } else {
                    overlayDrawableId1 = wars[eyePoint.y];
                    overlayDrawableId2 = wars[eyePoint.y];
                }
                break;

            case 4:
                drawableID = p5[eyePoint.y];
                break;

            case 5:
                drawableID = p6[eyePoint.y];
                break;

            case 6:
                drawableID = p7[eyePoint.y];
                break;

            case 7:
                drawableID = p8[eyePoint.y];
                break;
            case 8:
                drawableID = p9[eyePoint.y];
                break;
            case 9:
                drawableID = p10[eyePoint.y];
                break;
            case 10:
                drawableID = p11[eyePoint.y];
        }
        return drawableID;
    }

    /**
     * Like setTransparency, modes outside 0 to 2 leave both IDs unchanged.
     */
    public void setDrawableId(int drawableId) {
        switch (mode) {
            case 0:
                this.drawableId1 = drawableId;
                this.drawableId2 = drawableId;
                break;
            case 1:
                this.drawableId1 = drawableId;
                break;
            case 2:
                this.drawableId2 = drawableId;
                break;
        }
    }

    public void setEyeColor(int color) {
        if (mode == 1) {
            eyeColor1 = color;
        } else if (mode == 2) {
            eyeColor2 = color;
        } else {
            eyeColor1 = color;
            eyeColor2 = color;
        }
    }

    /**
     * Example: progress 250 gives amplitude 0.25; 0 or less turns the warp off.
     */
    public void setEyeSize(int progress) {
        if (mode == 1) {
            eyeSize1 = progress / 1000.0f;
        } else if (mode == 2) {
            eyeSize2 = progress / 1000.0f;
        } else {
            eyeSize1 = progress / 1000.0f;
            eyeSize2 = eyeSize1;
        }
    }

    /**
     * Draws eye 1 and then eye 2, each as a masked image with any overlay. It then warps around
     * each pupil and finally adds the text label, so later steps see earlier ones.
     */
    public Bitmap getOverloadPhoto() {
        // RGB_565 has no alpha, so everything drawn here is flattened onto opaque pixels.
        Bitmap bitmap = MBitmap.setConfig(originalPhoto, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Decoded from overlayDrawableId1 even when unused; only the pac1 == 3 branch reads it.
        Bitmap bImage = BitmapFactory.decodeResource(this.context.getResources(), overlayDrawableId1);

        // Overlays are twice eye 1's box; the eye 2 overlay uses this same size.
        int eyeImageSizeW = (int) (eyeWidth1 * 2.0f);
        int eyeImageSizeH = (int) (eyeHeight1 * 2.0f);

        ContrastFilter filter = new ContrastFilter();
        if (drawableId1 != 0) {
            // Transparency applies only to the masked eye image; overlays use a fresh Paint and
            // draw fully opaque.
            paint.setAlpha(transparency1);
            if (pac1 == 9) {
                canvas.drawBitmap(getEyeFlag(drawableId1, darkness1, eyeWidth1, eyeHeight1, angle, mask1), eyePos1.x, eyePos1.y, paint);
            } else {
                canvas.drawBitmap(getEye(drawableId1, darkness1, eyeImageSize, newPos1, eyeWidth1, eyeHeight1, setAngle1, angle, mask1, eyeColor1), eyePos1.x, eyePos1.y, paint);
                if (pac1 == 3) {
                    try {
                        filter.setBrightness(darkness1);
                        int[] inimage = bitmapToIntArray(bImage);
                        int[] outimage = filter.filter(inimage, bImage.getWidth(), bImage.getHeight());
                        // Rebuilds the bitmap from the filtered pixels, keeping the decoded
                        // config.
                        bImage = Bitmap.createBitmap(outimage, bImage.getWidth(), bImage.getHeight(), bImage.getConfig());
                        bImage = Bitmap.createScaledBitmap(bImage, eyeImageSizeW, eyeImageSizeH, true);
                        bImage = MFilters.eyeColor(bImage, eyeColor1);
                        // Centres the overlay on the eye box. Example: box at (200,150) sized
                        // 60×30 gives a 120×60 overlay at (200 + 30 − 60, 150 + 15 − 30) =
                        // (170,135).
                        canvas.drawBitmap(bImage, (eyePos1.x + eyeWidth1 / 2) - eyeImageSizeW / 2, (eyePos1.y + eyeHeight1 / 2) - eyeImageSizeH / 2, new Paint());
                    } catch (Exception ex) {
                    }
                }

            }
        }

        if (drawableId2 != 0) {
            paint.setAlpha(transparency2);
            if (pac2 == 9) {
                canvas.drawBitmap(getEyeFlag(drawableId2, darkness2, eyeWidth2, eyeHeight2, angle, mask2), eyePos2.x, eyePos2.y, paint);
            } else {
                canvas.drawBitmap(getEye(drawableId2, darkness2, eyeImageSize, newPos2, eyeWidth2, eyeHeight2, setAngle2, angle, mask2, eyeColor2), eyePos2.x, eyePos2.y, paint);
                // Unlike eye 1, this overlay path has no try, so a failure here propagates to the
                // caller.
                if (pac2 == 3) {
                    Bitmap bImageOriginal = BitmapFactory.decodeResource(this.context.getResources(), overlayDrawableId2);
                    Matrix m = new Matrix();
                    // Mirrors the overlay horizontally for the second eye.
                    m.preScale(-1, 1);
                    Bitmap bImage2 = Bitmap.createBitmap(bImageOriginal, 0, 0, bImageOriginal.getWidth(), bImageOriginal.getHeight(), m, false);
                    filter.setBrightness(darkness2);
                    int[] inimage = bitmapToIntArray(bImage2);
                    int[] outimage = filter.filter(inimage, bImage2.getWidth(), bImage2.getHeight());
                    bImage2 = Bitmap.createBitmap(outimage, bImage2.getWidth(), bImage2.getHeight(), bImage2.getConfig());
                    bImage2 = Bitmap.createScaledBitmap(bImage2, eyeImageSizeW, eyeImageSizeH, true);
                    bImage2 = MFilters.eyeColor(bImage2, eyeColor2);
                    canvas.drawBitmap(bImage2, (eyePos2.x + eyeWidth2 / 2) - eyeImageSizeW / 2, (eyePos2.y + eyeHeight2 / 2) - eyeImageSizeH / 2, new Paint());

                }
            }
        }
        // One try covers both warps, so a failure on eye 1, such as a crop running past the photo
        // edge, also skips eye 2.
        try {
            WaterFilter filter2 = new WaterFilter();
            filter2.setPhase(179);
            // The centre is relative to the crop, a square of twice the eye's width centred on the
            // pupil. Example: eyeWidth1 60 and a pupil at (300,220) give a 120-pixel crop at
            // (240,160), radius 84 and wavelength 96.
            filter2.setCentre(0.5f, 0.5f);
            // Resets the alpha left by the transparency steps so the warped patch fully replaces
            // the pixels under it.
            paint.setAlpha(255);
            if (eyeSize1 > 0) {
                filter2.setAmplitude(eyeSize1);
                filter2.setRadius(eyeWidth1 * 1.4f);
                filter2.setWavelength(eyeWidth1 * 1.6f);
                // The square runs from pupil − eyeWidth1 to pupil + eyeWidth1 on both axes, and is
                // based on width alone even vertically.
                int filterImageStartX = eye1.getPPupil().x - eyeWidth1;
                int filterImageStartY = eye1.getPPupil().y - eyeWidth1;
                Bitmap bImage2f = Bitmap.createBitmap(bitmap, filterImageStartX, filterImageStartY, eyeWidth1 * 2, eyeWidth1 * 2);
                int[] inimage = bitmapToIntArray(bImage2f);
                int[] outimage = filter2.filter(inimage, bImage2f.getWidth(), bImage2f.getHeight());
                bImage2f.setPixels(outimage, 0, bImage2f.getWidth(), 0, 0, bImage2f.getWidth(), bImage2f.getHeight());
                canvas.drawBitmap(bImage2f, filterImageStartX, filterImageStartY, paint);
            }
            if (eyeSize2 > 0) {
                // The same filter is reused; phase and centre carry over and only amplitude,
                // radius and wavelength change.
                filter2.setAmplitude(eyeSize2);
                filter2.setRadius(eyeWidth2 * 1.4f);
                filter2.setWavelength(eyeWidth2 * 1.6f);
                int filterImageStartX = eye2.getPPupil().x - eyeWidth2;
                int filterImageStartY = eye2.getPPupil().y - eyeWidth2;
                Bitmap bImage2f = Bitmap.createBitmap(bitmap, filterImageStartX, filterImageStartY, eyeWidth2 * 2, eyeWidth2 * 2);
                int[] inimage = bitmapToIntArray(bImage2f);
                int[] outimage = filter2.filter(inimage, bImage2f.getWidth(), bImage2f.getHeight());
                bImage2f.setPixels(outimage, 0, bImage2f.getWidth(), 0, 0, bImage2f.getWidth(), bImage2f.getHeight());
                canvas.drawBitmap(bImage2f, filterImageStartX, filterImageStartY, paint);
            }
        } catch (Exception ex) {

        }
        try {
            // The text label is drawn only when EyesPay.isAll returns false; any failure is
            // swallowed.
            if (!EyesPay.isAll(this.context)) {
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint2.setColor(Color.WHITE);
                // 5% of the photo height, e.g. 40 for an 800-pixel-high photo, drawn at alpha 128.
                int fontSize = (int) (canvas.getHeight() * 0.05f);
                paint2.setTextSize(fontSize);
                paint2.setStyle(Paint.Style.FILL);
                paint2.setAlpha(128);
                String title = "New Eyes";
                Rect bounds = new Rect();
                paint2.getTextBounds(title, 0, title.length(), bounds);
                // Right edge is inset by one font size. Example: width 1000, text 150 wide and
                // font 40 give x = 810. The baseline sits the text's height above the bottom.
                int allW = canvas.getWidth() - bounds.width() - fontSize;
                int allH = canvas.getHeight() - bounds.height();
                canvas.drawText(title, allW, allH, paint2);
            }
        } catch (Exception e) {
        }
        // Returns the converted copy from setConfig; originalPhoto itself is not drawn on, so
        // repeated calls start fresh.
        return bitmap;
    }


}
