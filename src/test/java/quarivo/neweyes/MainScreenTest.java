/*
 * Robolectric tests of ActivityMain, the start screen with six sample pages and position dots, and
 * of every route into ActivityDetectingFaces. That screen can be reached from a shown sample, from
 * a gallery pick through PhotoPickerActivity, from a camera shot written through the app's
 * FileProvider, or from another app's ACTION_EDIT. The tests also cover the missing-permission
 * snackbar and the start-up purchase state with its failing buy dialog. startMain grants chosen
 * permissions, starts the activity, runs posted work and clears the started intents so each test
 * sees only what its own clicks start; startedSettings checks the target and decodes the
 * "settings" JSON that carries the model number and photo path.
 */
package quarivo.neweyes;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screen, the ways into ActivityDetectingFaces and the purchase restore, started
 * from the launcher activity as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.prepare();
    }

    private ActivityMain startMain(String... granted) {
        // Only the listed permissions are granted; any other stays denied for the test.
        shadowOf(app).grantPermissions(granted);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Runs work posted during start-up before the test inspects the activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Forgets intents fired during start-up so that the next started activity is the one
        // caused by the test.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static Settings startedSettings(Intent intent) {
        // Every route tested here must land on ActivityDetectingFaces with Settings serialised by
        // Gson under "settings".
        assertEquals(ActivityDetectingFaces.class.getName(), intent.getComponent().getClassName());
        return new Gson().fromJson(intent.getStringExtra("settings"), Settings.class);
    }

    @Test
    public void startScreenShowsSixExamplesWithDotsAndAsksForPermissions() {
        ActivityMain activity = startMain();
        ViewPager pager = activity.findViewById(R.id.vpImagePlace);
        assertEquals(6, pager.getAdapter().getCount());
        // Page index 2 is the third sample, so dot ivM3 must be active and ivM1 inactive;
        // drawables are compared by ConstantState because the instances differ.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView dot3 = activity.findViewById(R.id.ivM3);
        ImageView dot1 = activity.findViewById(R.id.ivM1);
        assertEquals(activity.getDrawable(R.drawable.point_active).getConstantState(), dot3.getDrawable().getConstantState());
        assertEquals(activity.getDrawable(R.drawable.point_no_active).getConstantState(), dot1.getDrawable().getConstantState());
        // With nothing granted, start-up asks for storage first and camera second.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[1]);
    }

    @Test
    public void showExampleOpensTheShownExample() {
        // Page index 4 maps to the mipmap resource m5 under model 1, and the path is an
        // android.resource URI rather than a file.
        ActivityMain activity = startMain(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((ViewPager) activity.findViewById(R.id.vpImagePlace)).setCurrentItem(4);
        activity.findViewById(R.id.btnShowExample).performClick();
        Settings settings = startedSettings(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, settings.model);
        assertEquals("android.resource://quarivo.neweyes/mipmap/m5", settings.originalPhotoPath);
    }

    @Test
    public void withoutStoragePermissionASnackbarLeadsToTheAppSettings() {
        // Without storage permission the click starts nothing and shows a snackbar instead; its
        // action opens the app's details page in system settings and toasts the permission help
        // text.
        ActivityMain activity = startMain();
        activity.findViewById(R.id.btnShowExample).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        View action = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertNotNull(action);
        action.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:quarivo.neweyes", settings.getDataString());
        assertEquals(activity.getString(R.string.permission_help), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPhotoGoesThroughThePickerToDetectingFaces() throws Exception {
        // Placed in its own Pictures folder so that it is the picker's first and only entry.
        File picked = Device.photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Holiday"), "beach.jpg", 200, 150);
        ActivityMain activity = startMain(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btnSelectPhoto).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is requested for a result with its own request code, and is then built from
        // that exact intent.
        assertEquals(PhotoPicker.REQUEST_CODE, request.requestCode);

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request.intent).setup().get();
        ListView list = (ListView) shadowOf(picker).getContentView();
        // Tapping position 0 finishes the picker at once with RESULT_OK and the chosen path in the
        // selected-photos list.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        assertEquals(picked.getAbsolutePath(), paths.get(0));

        // Feeds the picker's result back into ActivityMain, which must forward the path unchanged
        // under model 3.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Settings settings = startedSettings(shadowOf(activity).getNextStartedActivity());
        assertEquals(3, settings.model);
        assertEquals(picked.getAbsolutePath(), settings.originalPhotoPath);
    }

    @Test
    public void cameraPhotoIsWrittenThroughTheFileProviderAndScanned() throws Exception {
        // The click already creates one file in DCIM/NewEyes, named with an 8-digit block, an
        // underscore and a 6-digit block, and passes it to the camera as a content URI from the
        // app's provider.
        ActivityMain activity = startMain(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(R.id.btnCreatePhoto).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("quarivo.neweyes.provider", output.getAuthority());
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "NewEyes").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().matches("JPEG_\\d{8}_\\d{6}_.*\\.jpg"));
        // Writes a real picture into that file, as a camera app would.
        Device.photo(shots[0].getParentFile(), shots[0].getName(), 200, 150);

        // The result carries no data, so ActivityMain must use the file it created itself; it asks
        // the scanner to index that path and starts detection with model 2.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(shots[0].getAbsolutePath(), scan.getData().getPath());
        Settings settings = startedSettings(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, settings.model);
        assertEquals(shots[0].getAbsolutePath(), settings.originalPhotoPath);
    }

    @Test
    public void anEditIntentFromAnotherAppOpensDetectingFacesOnItsPhoto() throws Exception {
        // The manifest must resolve an image/jpeg ACTION_EDIT to ActivityDetectingFaces; the class
        // is then set explicitly so Robolectric can build it.
        File file = Device.photo(app.getCacheDir(), "shared.jpg", 200, 150);
        Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(file), "image/jpeg");
        assertEquals(ActivityDetectingFaces.class.getName(),
                app.getPackageManager().resolveActivity(edit, 0).activityInfo.name);
        edit.setClass(app, ActivityDetectingFaces.class);
        ActivityDetectingFaces activity = Robolectric.buildActivity(ActivityDetectingFaces.class, edit).setup().get();
        // The screen accepts the outside file URI without finishing and starts by asking for the
        // left eye.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.help_left_eye), ((TextView) activity.findViewById(R.id.tvHelp)).getText().toString());
    }

    @Test
    public void earlierPurchasesAreRestoredAtStartAndABuyEndsUnpaid() throws Exception {
        // Nothing counts as bought at start; the buy dialog shows, its colour slider turns the
        // sample eye and back, and btnFull closes it with isAll still false and the start screen
        // still open.
        ActivityMain activity = startMain();
        assertFalse(EyesPay.isAll(app));
        activity.findViewById(R.id.buyAll).performClick();
        DialogFull dialog = (DialogFull) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        OverloadEyesTest.colourSliderTurnsTheEyeAndBack(dialog);
        dialog.findViewById(R.id.btnFull).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(EyesPay.isAll(app));
        assertFalse(activity.isFinishing());
    }
}
