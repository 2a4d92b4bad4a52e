/*
 * Drives ActivityDetectingFaces under Robolectric through marking both eyes, refusing a misplaced
 * pupil, stepping back, choosing among several faces, an unreadable photo and the help dialog.
 * setUp prepares storage, writes a 400x300 test JPEG and opens the activity with Settings passed
 * as JSON. It then waits until the loading overlay hides. The drag, next and frame helpers
 * simulate touch, button presses and drawing. Each click is followed by frame so that posted work
 * runs before the asserts.
 */
package quarivo.neweyes;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo loads, detection runs behind the loading overlay, and the user marks the left
 * then the right eye with ViewSelectEye's handles (at mdpi on a 320x470 view the pupil handle
 * starts at (256, 283) and the drawn pupil sits 96 px left of and 48 px above it).
 */
@RunWith(RobolectricTestRunner.class)
public class DetectingFacesTest {

    /**
     * Opened afresh for each test by setUp.
     */
    private ActivityDetectingFaces activity;
    /**
     * Its path is compared with the path handed on to ActivityOverloadEyes.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Must run before opening, so that external storage and DCIM exist.
        Device.prepare();
        // The size matches the FaceDetector built in face().
        photo = Device.photo(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg", 400, 300);
        activity = open(photo);
        View load = activity.findViewById(R.id.trLoad);
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
        // that detection results posted to it are handled. Stops early once the overlay is hidden
        // and does not fail on timeout; the first test asserts that it is GONE.
        for (int i = 0; i < 500 && load.getVisibility() == View.VISIBLE; i++) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        frame();
    }

    private static ActivityDetectingFaces open(File photo) {
        Settings settings = new Settings();
        // A model 3 setting with a file path, the combination MBitmap's comments describe for a
        // gallery photo.
        settings.model = 3;
        settings.originalPhotoPath = photo.getAbsolutePath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetectingFaces.class)
                .putExtra("settings", new Gson().toJson(settings));
        // setup() takes the activity through create, start and resume, so the screen is live on
        // return.
        return Robolectric.buildActivity(ActivityDetectingFaces.class, intent).setup().get();
    }

    /** Runs what the app posted and draws a frame, as the screen would. */
    private void frame() {
        // Advances the looper clock by one second, so delayed posts within that time run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // Drawing into an offscreen bitmap of the decor view's size makes the views' onDraw code
        // run as it would on screen.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void drag(int fromX, int fromY, int toX, int toY) {
        View vse = activity.findViewById(R.id.vse);
        long t = SystemClock.uptimeMillis();
        // All three events come from one base time and use vse's view pixel coordinates.
        vse.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        vse.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        vse.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private String help() {
        return ((TextView) activity.findViewById(R.id.tvHelp)).getText().toString();
    }

    private void next() {
        activity.findViewById(R.id.btnNext).performClick();
        frame();
    }

    @Test
    public void bothEyesAreMarkedAndHandedToOverloadEyes() {
        assertEquals(View.GONE, activity.findViewById(R.id.trLoad).getVisibility());
        assertEquals(activity.getString(R.string.help_left_eye), help());
        // Accepts the left eye at its starting handles.
        next();
        assertEquals(activity.getString(R.string.help_right_eye), help());
        // Moves the pupil handle 20 px left and 10 px up from its start before confirming the
        // right eye.
        drag(256, 283, 236, 273);
        next();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityOverloadEyes.class.getName(), started.getComponent().getClassName());
        Settings settings = new Gson().fromJson(started.getStringExtra("settings"), Settings.class);
        assertEquals(photo.getAbsolutePath(), settings.originalPhotoPath);
        // Each stored pupil must lie strictly inside its eye box.
        for (Eye eye : new Eye[]{settings.eye1, settings.eye2}) {
            Point min = eye.getMinPoint(), max = eye.getMaxPoint(), pupil = eye.getPPupil();
            assertTrue(min.x < pupil.x && pupil.x < max.x && min.y < pupil.y && pupil.y < max.y);
        }
        // Expects the drag on the second eye to give it a different pupil offset from the first.
        assertNotEquals(settings.eye1.getPPupil().x - settings.eye1.getMinPoint().x,
                settings.eye2.getPPupil().x - settings.eye2.getMinPoint().x);
    }

    @Test
    public void aPupilOutsideTheEyeIsRefusedAndOneOnItsEdgeIsTaken() {
        // With the 96 px offset, the drawn pupil moves from x 160 to 90, which must be refused.
        drag(256, 283, 186, 283);
        next();
        assertEquals(activity.getString(R.string.out_eye), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.help_left_eye), help());

        // The drawn pupil now sits at x 96, on the eye's edge, and is accepted.
        drag(186, 283, 192, 283);
        next();
        assertEquals(activity.getString(R.string.help_right_eye), help());
    }

    @Test
    public void backStepsToTheLeftEyeWithItsPointsThenLeaves() {
        ViewSelectEye vse = activity.findViewById(R.id.vse);
        drag(256, 283, 240, 290);
        next();
        // The right-eye step starts with the pupil handle back at its initial point.
        assertEquals(new Point(256, 283), vse.getPosPoints().getPPupil());
        activity.findViewById(R.id.btnBack).performClick();
        frame();
        assertEquals(activity.getString(R.string.help_left_eye), help());
        // Going back restores the left eye's dragged pupil.
        assertEquals(new Point(240, 290), vse.getPosPoints().getPPupil());
        activity.findViewById(R.id.btnBack).performClick();
        // Back on the first step leaves the screen.
        assertTrue(activity.isFinishing());
    }

    /** A face as FaceDetector reports it, which has no native detector on this host. */
    private static FaceDetector.Face face(float x, float y, float eyesDistance) throws Exception {
        Constructor<FaceDetector.Face> make = FaceDetector.Face.class.getDeclaredConstructor(FaceDetector.class);
        make.setAccessible(true);
        FaceDetector.Face face = make.newInstance(new FaceDetector(400, 300, 2));
        // Each pair is a private field name and its value as text, parsed with parseFloat.
        for (String[] f : new String[][]{{"mMidPointX", "" + x}, {"mMidPointY", "" + y}, {"mEyesDist", "" + eyesDistance}, {"mConfidence", "0.9"}}) {
            Field field = FaceDetector.Face.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.setFloat(face, Float.parseFloat(f[1]));
        }
        return face;
    }

    @Test
    public void withSeveralFacesTheTappedOneIsMarkedAndBackDetectsAgain() throws Exception {
        // Overwrites the private results so that the activity sees two faces, as if detection had
        // found them; the boxed 2 unboxes into faceCount.
        for (String[] f : new String[][]{{"faces", null}, {"faceCount", null}}) {
            Field field = ActivityDetectingFaces.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(activity, f[0].equals("faces") ? new FaceDetector.Face[]{face(100, 150, 60), face(300, 150, 60)} : (Object) 2);
        }
        // Asks the activity's handler to process the injected faces.
        activity.mHandler.sendEmptyMessage(ActivityDetectingFaces.GUIUPDATE_SETFACE);
        frame();
        assertEquals(activity.getString(R.string.help_select_face), help());

        SubsamplingScaleImageView iv = activity.findViewById(R.id.iv);
        // Converts the second face's centre to view coordinates, so the tap lands on it whatever
        // the current zoom.
        PointF at = iv.sourceToViewCoord(300, 150);
        long t = SystemClock.uptimeMillis();
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        // A press and release at one spot, 50 ms apart.
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        frame();
        assertEquals(activity.getString(R.string.help_left_eye), help());
        next();
        Thread.sleep(500); // the zoom animates by the wall clock
        frame();
        frame();
        assertEquals(330, iv.getCenter().x, 1);

        activity.findViewById(R.id.btnBack).performClick();
        frame();
        // With several faces, the second back returns to detection, showing the overlay instead of
        // finishing.
        activity.findViewById(R.id.btnBack).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trLoad).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPhotoThatCannotBeOpenedIsReportedAndTheScreenCloses() throws Exception {
        File broken = new File(photo.getParentFile(), "broken.jpg");
        // Three bytes that cannot decode as an image.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        ActivityDetectingFaces closed = open(broken);
        assertEquals(closed.getString(R.string.photo_error), ShadowToast.getTextOfLatestToast());
        assertTrue(closed.isFinishing());
    }

    @Test
    public void helpOpensAndATapClosesIt() {
        activity.findViewById(R.id.btnHelp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A tap on the help layout dismisses the dialog.
        dialog.findViewById(R.id.llHelp).performClick();
        assertFalse(dialog.isShowing());
    }
}
