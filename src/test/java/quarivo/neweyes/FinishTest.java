/*
 * Robolectric tests of the last stage of editing. OK on ActivityOverloadEyes writes the shown
 * result as a JPEG under DCIM/NewEyes and starts ActivityFinish with Gson-encoded Settings under
 * the "settings" extra. ActivityFinish then shows a save toast, shares the file through a content
 * URI and restarts ActivityMain with the task cleared. Buy-all on both screens closes its dialog
 * with an error toast and leaves EyesPay.isAll false, while an earlier setAll(true) hides the buy
 * button and lets the colour slider act on the result. Screens are started and read through
 * OverloadEyesTest helpers, with Device.prepare run before each test.
 */
package quarivo.neweyes;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saving the result into ActivityFinish, sharing and restarting from there, and the buy-everything
 * flow on the eyes and finish screens, which the billing stand-in leaves unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.prepare();
    }

    /**
     * Builds ActivityFinish directly with a Settings whose newPhotoPath names the given file,
     * under the same "settings" key the eyes screen sends; setup() takes the activity through to
     * resumed.
     */
    private ActivityFinish finishFor(File photo) {
        Settings settings = new Settings();
        settings.newPhotoPath = photo.getAbsolutePath();
        Intent intent = new Intent(app, ActivityFinish.class).putExtra("settings", new Gson().toJson(settings));
        return Robolectric.buildActivity(ActivityFinish.class, intent).setup().get();
    }

    @Test
    public void okSavesTheResultAndTheFinishScreenSharesAndRestarts() throws Exception {
        ActivityOverloadEyes eyes = OverloadEyesTest.start(app);
        eyes.findViewById(R.id.btnSelectFilter).performClick();
        // Picks the filter at adapter position 30; the result shown at that point is what the
        // saved file is checked against.
        OverloadEyesTest.item(eyes, R.id.rvFilters, 30).performClick();
        Bitmap shown = OverloadEyesTest.result(eyes);
        // btnBefore is pressed before OK, and the saved pixel still matches the filtered picture,
        // so showing the untouched photo must not change what OK saves.
        eyes.findViewById(R.id.btnBefore).performClick();
        eyes.findViewById(R.id.btnOk).performClick();
        OverloadEyesTest.result(eyes);
        Intent next = shadowOf(eyes).getNextStartedActivity();
        assertEquals(ActivityFinish.class.getName(), next.getComponent().getClassName());
        File saved = new File(new Gson().fromJson(next.getStringExtra("settings"), Settings.class).newPhotoPath);
        // The photo goes directly into DCIM/NewEyes, and its width must equal the width shown on
        // screen.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "NewEyes"), saved.getParentFile());
        Bitmap file = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(shown.getWidth(), file.getWidth());
        // The red channel may differ by up to 8 to absorb JPEG loss.
        assertEquals(Color.red(shown.getPixel(20, 150)), Color.red(file.getPixel(20, 150)), 8);

        ActivityFinish finish = Robolectric.buildActivity(ActivityFinish.class, next).setup().get();
        // ActivityFinish greets the arrival of a saved photo with the save string as a toast.
        assertEquals(finish.getString(R.string.save), ShadowToast.getTextOfLatestToast());
        finish.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser wrapping an ACTION_SEND of type image/jpeg.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's own provider authority rather than a file
        // URI, and reading it through the content resolver must decode to the saved file's height.
        assertEquals("quarivo.neweyes.provider", stream.getAuthority());
        assertEquals(file.getHeight(), BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream)).getHeight());

        finish.findViewById(R.id.btnRestart).performClick();
        Intent restart = shadowOf(finish).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), restart.getComponent().getClassName());
        // Restart clears the task so the editing screens are not left behind, and ActivityFinish
        // finishes itself.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(finish.isFinishing());
    }

    @Test
    public void buyAllOnTheEyesAndFinishScreensEndsUnpaid() throws Exception {
        ActivityOverloadEyes eyes = OverloadEyesTest.start(app);
        // On the eyes screen, buying everything fails: the dialog closes, the toast begins with
        // the purchase error prefix, and isAll stays false.
        eyes.findViewById(R.id.buyAll).performClick();
        DialogFull dialog = (DialogFull) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnFull).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: "));
        assertFalse(EyesPay.isAll(app));

        // A 40x30 photo is enough here, because only the finish screen's buttons are exercised.
        ActivityFinish finish = finishFor(Device.photo(app.getCacheDir(), "done.jpg", 40, 30));
        finish.findViewById(R.id.buyAll).performClick();
        dialog = (DialogFull) ShadowDialog.getLatestDialog();
        OverloadEyesTest.colourSliderTurnsTheEyeAndBack(dialog);
        dialog.findViewById(R.id.btnFull).performClick();
        assertFalse(EyesPay.isAll(app));
        // A failed purchase leaves the finish screen open; only btnBack finishes it.
        assertFalse(finish.isFinishing());
        finish.findViewById(R.id.btnBack).performClick();
        assertTrue(finish.isFinishing());
    }

    @Test
    public void onceAllIsBoughtTheColourSliderTurnsTheEyesAndNoBuyButtonShows() throws Exception {
        // Set before either screen starts, so both read the bought state when they build their
        // buttons.
        EyesPay.setAll(app, true);
        ActivityOverloadEyes eyes = OverloadEyesTest.start(app);
        assertEquals(View.GONE, eyes.findViewById(R.id.buyAll).getVisibility());
        // Pack at position 1 and eye at position 2 give the baseline result; sliding the colour
        // bar to 180 must then raise blue at (X1,Y) by more than 40.
        OverloadEyesTest.item(eyes, R.id.rvPacs, 1).performClick();
        OverloadEyesTest.item(eyes, R.id.rvEyes, 2).performClick();
        Bitmap orange = OverloadEyesTest.result(eyes);
        OverloadEyesTest.slide((SeekBar) eyes.findViewById(R.id.sbColor), 180);
        Bitmap turned = OverloadEyesTest.result(eyes);
        int x = OverloadEyesTest.X1, y = OverloadEyesTest.Y;
        assertTrue(Color.blue(turned.getPixel(x, y)) > Color.blue(orange.getPixel(x, y)) + 40);

        ActivityFinish finish = finishFor(Device.photo(app.getCacheDir(), "done.jpg", 40, 30));
        // The finish screen also hides its buy button once everything is bought.
        assertEquals(View.GONE, finish.findViewById(R.id.buyAll).getVisibility());
    }
}
