/*
 * Drives ActivityOverloadEyes under Robolectric through its pack, eye, mode, slider, filter and
 * buy-dialog controls, and checks the rendered result by sampling single pixels. Before each test,
 * setUp builds the activity from JSON settings passed in the launch intent and keeps its first
 * result as the baseline photo. Each check follows the same order: a click or slider release, then
 * result() to wait for worker threads and drain the main looper, then changed() to compare one
 * pixel of two bitmaps. The static helpers take the activity or dialog as an argument and never
 * read the instance fields.
 */
package quarivo.neweyes;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ActivityOverloadEyes on a 400x300 photo, red left and blue right, with the pupils at (110,150)
 * and (290,150); X1 and X2 lie on the irises, FAR on the photo away from both.
 */
@RunWith(RobolectricTestRunner.class)
public class OverloadEyesTest {

    /**
     * X1 is 30 px right of the left pupil at 110 and X2 is 30 px right of the right pupil at 290,
     * both on row Y; (210,60) lies between the pupils and 90 rows above them.
     */
    static final int X1 = 140, X2 = 320, Y = 150, FAR_X = 210, FAR_Y = 60;

    private Application app;
    private ActivityOverloadEyes activity;
    /**
     * The baseline: the result shown right after the activity opens, before any control is
     * touched.
     */
    private Bitmap photo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.prepare();
        activity = start(app);
        // result() both waits for the opening work and reads resBitmap, so the baseline already
        // holds whatever the activity does when it opens.
        photo = result(activity);
    }

    static ActivityOverloadEyes start(Application app) throws Exception {
        Settings settings = new Settings();
        settings.model = 3;
        settings.originalPhotoPath = Device.photo(app.getCacheDir(), "photo.jpg", 400, 300).getAbsolutePath();
        settings.setEye1(Device.eye(0));
        settings.setEye2(Device.eye(180));
        // The activity gets its settings only as this JSON string under the "settings" extra, so a
        // Settings field reaches it only if Gson serializes it.
        Intent intent = new Intent(app, ActivityOverloadEyes.class).putExtra("settings", new Gson().toJson(settings));
        // setup() runs create, start, resume and makes the window visible, so the views are laid
        // out before any test touches them.
        return Robolectric.buildActivity(ActivityOverloadEyes.class, intent).setup().get();
    }

    /** Waits for the app's worker threads, runs what they posted and returns the shown result. */
    static Bitmap result(ActivityOverloadEyes activity) throws Exception {
        // Joins every other thread whose name starts with "Thread-", the default name Java gives
        // an unnamed thread, for at most 20 s each; a thread still running after that is left
        // alone and the test reads whatever resBitmap holds by then.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t != Thread.currentThread() && t.getName().startsWith("Thread-")) t.join(20000);
        }
        // Advances the paused main looper by one second, so Runnables the workers posted,
        // including ones delayed up to that time, run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // Draws the whole window so that any work done during drawing runs; the bitmap drawn into
        // is thrown away.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // Reads a private field by reflection; if resBitmap is renamed, every test fails with
        // NoSuchFieldException.
        return (Bitmap) field(ActivityOverloadEyes.class, "resBitmap").get(activity);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField searches only the given class, not its superclasses, and setAccessible
        // is needed because the fields read are private.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static View item(ActivityOverloadEyes activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        rv.scrollToPosition(position);
        // Idling lets the RecyclerView lay out and bind the scrolled-to row; without it
        // findViewHolderForAdapterPosition can return null and itemView throws
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int list, int position) {
        item(activity, list, position).performClick();
    }

    /** Moves a slider as a user lets go of it at progress. */
    static void slide(SeekBar bar, int progress) throws Exception {
        // setProgress reports the change only to onProgressChanged, with fromUser false, so the
        // listener is taken from SeekBar's private field to call the release handler the app
        // reacts to.
        bar.setProgress(progress);
        ((SeekBar.OnSeekBarChangeListener) field(SeekBar.class, "mOnSeekBarChangeListener").get(bar)).onStopTrackingTouch(bar);
    }

    /** The buy dialog's eye preview. */
    static Bitmap preview(DialogFull dialog) {
        // The casts require the ivEye drawable to be a BitmapDrawable; callers compare the
        // returned Bitmap objects by identity.
        return ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.ivEye)).getDrawable()).getBitmap();
    }

    /** Lets go of the buy dialog's colour slider at progress and returns the preview once it changes. */
    static Bitmap recolour(DialogFull dialog, int progress) throws Exception {
        Bitmap before = preview(dialog);
        slide((SeekBar) dialog.findViewById(R.id.sbColor), progress);
        // Polls at most 200 times, sleeping 10 ms and then running the main looper each time
        // (about 2 s), and stops once the preview is a different Bitmap object; if it never
        // changes, the old bitmap is returned and the caller's assertions decide.
        for (int i = 0; i < 200 && preview(dialog) == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return preview(dialog);
    }

    /** Checks that the buy dialog shows an eye, that colour 90 turns it and that 0 brings it back. */
    static void colourSliderTurnsTheEyeAndBack(DialogFull dialog) throws Exception {
        Bitmap eye = preview(dialog);
        // Samples the middle column a quarter of the way down; a 200x200 preview gives (100,50).
        int x = eye.getWidth() / 2, y = eye.getHeight() / 4;
        assertNotEquals(eye.getPixel(x, y), recolour(dialog, 90).getPixel(x, y));
        // Progress 0 must give back exactly the original ARGB value, alpha included, not just a
        // close colour.
        assertEquals(eye.getPixel(x, y), recolour(dialog, 0).getPixel(x, y));
    }

    private int changed(Bitmap a, Bitmap b, int x, int y) {
        int p = a.getPixel(x, y), q = b.getPixel(x, y);
        // Sum of the absolute red, green and blue differences, ignoring alpha, from 0 to 765; pure
        // red against pure blue gives 255+0+255 = 510.
        return Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q));
    }

    @Test
    public void anEyeFromAPackGoesOnBothEyesThenOneByTheModePanel() throws Exception {
        assertEquals(11, ((RecyclerView) activity.findViewById(R.id.rvPacs)).getAdapter().getItemCount());
        tap(R.id.rvPacs, 1);
        RecyclerView eyes = activity.findViewById(R.id.rvEyes);
        assertEquals(View.VISIBLE, eyes.getVisibility());
        assertEquals(OverloadEyes.p2.length, eyes.getAdapter().getItemCount());
        ImageView mark = item(activity, R.id.rvEyes, 0).findViewById(R.id.ivPlBl);
        // Compares ConstantState, because getDrawable returns a new Drawable each time and only
        // the shared state matches for the same resource.
        assertEquals(app.getDrawable(R.mipmap.besplatnyi).getConstantState(), mark.getDrawable().getConstantState());

        tap(R.id.rvEyes, 2);
        Bitmap both = result(activity);
        assertTrue(changed(photo, both, X1, Y) > 60);
        assertTrue(changed(photo, both, X2, Y) > 60);
        // Both irises must move by more than 60 while the far point stays exactly equal, so the
        // overlay may not touch pixels away from the eyes.
        assertEquals(0, changed(photo, both, FAR_X, FAR_Y));

        activity.findViewById(R.id.btnMode).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llModeDialog).getVisibility());
        activity.findViewById(R.id.btnModeRight).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.llModeDialog).getVisibility());
        activity.findViewById(R.id.btnSelectEye).performClick();
        tap(R.id.rvPacs, 6);
        tap(R.id.rvEyes, 0);
        Bitmap right = result(activity);
        // In right-eye mode the left iris keeps its pixel from the two-eye result and only the
        // right one changes.
        assertEquals(0, changed(both, right, X1, Y));
        assertTrue(changed(both, right, X2, Y) > 60);
        activity.findViewById(R.id.btnMode).performClick();
        activity.findViewById(R.id.btnModeBoth).performClick();
    }

    @Test
    public void aPaidEyeOpensTheBuyDialogWhoseVideoSaysNoAdIsLoaded() throws Exception {
        tap(R.id.rvPacs, 0);
        RecyclerView eyes = activity.findViewById(R.id.rvEyes);
        tap(R.id.rvEyes, 5);
        ImageView mark = item(activity, R.id.rvEyes, 5).findViewById(R.id.ivPlBl);
        assertEquals(app.getDrawable(R.mipmap.platnyi).getConstantState(), mark.getDrawable().getConstantState());
        // The paid eye is not applied: the left iris pixel still equals the baseline.
        assertEquals(0, changed(photo, result(activity), X1, Y));

        DialogFull dialog = (DialogFull) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Bitmap preview = preview(dialog);
        Bitmap turned = recolour(dialog, 180);
        // For an even height h, cy is h/4; for h = 200 it is 100 - 50 = 50.
        int cx = preview.getWidth() / 2, cy = preview.getHeight() / 2 - preview.getHeight() / 4;
        // Checks only that the red-over-blue comparison flips between the first preview and the
        // one at colour 180.
        assertNotEquals(Color.red(preview.getPixel(cx, cy)) > Color.blue(preview.getPixel(cx, cy)),
                Color.red(turned.getPixel(cx, cy)) > Color.blue(turned.getPixel(cx, cy)));

        dialog.findViewById(R.id.btnGetEye).performClick();
        // Appodeal.isLoaded always returns false in this build, so the get-eye button shows this
        // toast and the dialog stays open.
        assertEquals("Ads not loaded.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void slidersTuneTheEyesAndThePhoto() throws Exception {
        tap(R.id.rvPacs, 1);
        tap(R.id.rvEyes, 2);
        result(activity);
        activity.findViewById(R.id.btnSelectProp).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llCBDialog).getVisibility());

        slide((SeekBar) activity.findViewById(R.id.sbTransparency), 0);
        // At transparency 0 the left iris pixel equals the baseline.
        assertEquals(0, changed(photo, result(activity), X1, Y));
        slide((SeekBar) activity.findViewById(R.id.sbTransparency), 255);
        Bitmap opaque = result(activity);
        slide((SeekBar) activity.findViewById(R.id.sbDarkness), 0);
        // Darkness 0 must lower green plus blue at X1 compared with the opaque result.
        assertTrue(Color.green(result(activity).getPixel(X1, Y)) + Color.blue(result(activity).getPixel(X1, Y))
                < Color.green(opaque.getPixel(X1, Y)) + Color.blue(opaque.getPixel(X1, Y)));
        slide((SeekBar) activity.findViewById(R.id.sbBrightness), 50);
        // FAR_X 210 lies in the blue right half of the 400 px photo, so brightness 50 must cut its
        // blue by more than 60.
        assertTrue(Color.blue(result(activity).getPixel(FAR_X, FAR_Y)) < Color.blue(photo.getPixel(FAR_X, FAR_Y)) - 60);
        slide((SeekBar) activity.findViewById(R.id.sbBrightness), 100);
        Bitmap flat = result(activity);
        slide((SeekBar) activity.findViewById(R.id.sbEyeSize), 80);
        Bitmap bigger = result(activity);
        // Samples (125,160) and (95,160), left of X1 toward the pupil; their changes must sum to
        // more than 100 while the far point stays unchanged.
        assertTrue(changed(flat, bigger, X1 - 15, Y + 10) + changed(flat, bigger, X1 - 45, Y + 10) > 100);
        assertEquals(0, changed(flat, bigger, FAR_X, FAR_Y));

        SeekBar color = activity.findViewById(R.id.sbColor);
        slide(color, 120);
        // Releasing the colour slider at 120 sets it back to 0 and opens a DialogFull.
        assertEquals(0, color.getProgress());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogFull);
        activity.findViewById(R.id.btnCBCancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.llCBDialog).getVisibility());
    }

    @Test
    public void aFilterFromTheListChangesThePhotoAndBeforeShowsTheOriginal() throws Exception {
        activity.findViewById(R.id.btnSelectFilter).performClick();
        RecyclerView filters = activity.findViewById(R.id.rvFilters);
        assertEquals(View.VISIBLE, filters.getVisibility());
        assertEquals(31, filters.getAdapter().getItemCount());
        tap(R.id.rvFilters, 1);
        // Filter 1 must move the far pixel by more than 30, filter 4 by more than 300 out of 765.
        assertTrue(changed(photo, result(activity), FAR_X, FAR_Y) > 30);
        tap(R.id.rvFilters, 4);
        Bitmap negative = result(activity);
        assertTrue(changed(photo, negative, FAR_X, FAR_Y) > 300);

        activity.findViewById(R.id.btnBefore).performClick();
        SubsamplingScaleImageView shown = activity.findViewById(R.id.ivUserPhoto);
        // Reads the view's private "bitmap" field to get the bitmap that "before" put on screen,
        // which must equal the baseline at the far point.
        Bitmap before = (Bitmap) field(SubsamplingScaleImageView.class, "bitmap").get(shown);
        assertEquals(0, changed(photo, before, FAR_X, FAR_Y));
        tap(R.id.rvFilters, 0);
        // Filter 0 gives back the baseline pixel exactly.
        assertEquals(0, changed(photo, result(activity), FAR_X, FAR_Y));
    }

    @Test
    public void theScreenSendsItsHitsToTheAppTracker() {
        AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
        // getDefaultTracker must return the same object on repeated calls.
        assertSame(application.getDefaultTracker(), application.getDefaultTracker());
        // The stub Tracker logs each hit under the "Tracker" tag with the screen name, so a
        // screen's hit is found by searching for its name in the log.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("Окно наложения глаза")));
        activity.findViewById(R.id.btnSelectFilter).performClick();
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("Выбор фильтра")));
    }
}
