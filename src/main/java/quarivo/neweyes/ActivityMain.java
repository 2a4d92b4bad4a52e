/*
 * Hosts the start screen: a six-page pager of sample faces with dot indicators, three buttons that
 * lead to ActivityDetectingFaces, and a purchase dialog. Each launch path fills the shared
 * Settings object with a model number (1 sample, 2 camera, 3 gallery) and an image path,
 * serializes it with Gson and passes it as the "settings" extra. The camera path depends on call
 * order: createPhoto stores the output path in mCurrentPhotoPath, onSaveInstanceState keeps it
 * across recreation, and onActivityResult reads it back. Billing runs through IabHelper: setup at
 * launch copies owned items into EyesPay, while the dialog starts a new helper to buy "all" and
 * then restarts the activity.
 */
package quarivo.neweyes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.iwf.photopicker.PhotoPicker;

import quarivo.neweyes.util.IabHelper;
import quarivo.neweyes.util.IabResult;
import quarivo.neweyes.util.Inventory;
import quarivo.neweyes.util.Purchase;

public class ActivityMain extends AppCompatActivity implements View.OnClickListener {

    //object
    private Settings settings = new Settings();

    /**
     * Replaced by a new instance each time the purchase button in the dialog is pressed, and set
     * to null when a purchase finishes without failure.
     */
    private IabHelper mHelper;

    private DialogFull df;

    //item
    private ImageButton btnShowExample, btnSelectPhoto, btnCreatePhoto;

    //ImageView
    private ImageView wink, ivM1, ivM2, ivM3, ivM4, ivM5, ivM6;

    private ViewPager vpImagePlace;
    /**
     * Path of the camera output file. It is set in createPhoto, saved in onSaveInstanceState and
     * restored in onCreate, so it survives the activity being destroyed while the camera app is in
     * front, and is then read in onActivityResult.
     */
    String mCurrentPhotoPath;

    // resource
    private final static int PERMISSION_REQUEST_CODE = 123;
    private final static int SEL_FROM_CAM = 1, SEL_FROM_GAL = 2;

    //activity
    private Activity activity;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        if (savedInstanceState != null)
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");

        // Billing setup runs asynchronously and the inventory is queried only on success; any
        // exception thrown while building or starting the helper is swallowed, so the screen still
        // loads.
        try {
            mHelper = new IabHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            mHelper.startSetup(new
                                       IabHelper.OnIabSetupFinishedListener() {
                                           public void onIabSetupFinished(IabResult result) {

                                               if (!result.isSuccess()) {
                                                   Toast.makeText(getBaseContext(), "Problem setting up In-app Billing: " + result, Toast.LENGTH_SHORT).show();
                                               } else {
                                                   mHelper.queryInventoryAsync(mGotInventoryListener);
                                               }
                                           }
                                       });
        } catch (Exception e) {
        }

        btnShowExample = findViewById(R.id.btnShowExample);
        btnShowExample.setOnClickListener(this);
        btnSelectPhoto = findViewById(R.id.btnSelectPhoto);
        btnSelectPhoto.setOnClickListener(this);
        btnCreatePhoto = findViewById(R.id.btnCreatePhoto);
        btnCreatePhoto.setOnClickListener(this);

        ivM1 = findViewById(R.id.ivM1);
        ivM2 = findViewById(R.id.ivM2);
        ivM3 = findViewById(R.id.ivM3);
        ivM4 = findViewById(R.id.ivM4);
        ivM5 = findViewById(R.id.ivM5);
        ivM6 = findViewById(R.id.ivM6);

        // The ad is shown only when EyesPay has no record of the "all" purchase.
        if (!EyesPay.isAll(getBaseContext())){Appodeal.show(this, 64);}

        vpImagePlace = findViewById(R.id.vpImagePlace);
        vpImagePlace.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Resets all six dots, then lights the one matching the page; for example position 2
            // activates ivM3. The adapter reports six pages, so positions stay within 0 to 5.
            @Override
            public void onPageSelected(int position) {

                ivM1.setImageResource(R.drawable.point_no_active);
                ivM2.setImageResource(R.drawable.point_no_active);
                ivM3.setImageResource(R.drawable.point_no_active);
                ivM4.setImageResource(R.drawable.point_no_active);
                ivM5.setImageResource(R.drawable.point_no_active);
                ivM6.setImageResource(R.drawable.point_no_active);

                switch (position) {
                    case 0:
                        ivM1.setImageResource(R.drawable.point_active);
                        break;
                    case 1:
                        ivM2.setImageResource(R.drawable.point_active);
                        break;
                    case 2:
                        ivM3.setImageResource(R.drawable.point_active);
                        break;
                    case 3:
                        ivM4.setImageResource(R.drawable.point_active);
                        break;
                    case 4:
                        ivM5.setImageResource(R.drawable.point_active);
                        break;
                    case 5:
                        ivM6.setImageResource(R.drawable.point_active);
                        break;
                }
            }
        });
        pagerAdapter = new FragmentItemImagePagerAdapter(getSupportFragmentManager());
        vpImagePlace.setAdapter(pagerAdapter);

        // Both permissions are requested at launch, and the buttons check again on every tap
        // because the user may deny or revoke them later.
        final String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (!hasPermissions(perms)) {
            requestPerms(perms);
        }
    }

    /**
     * Each photo button checks only what its path needs: storage for the sample and the gallery,
     * storage plus camera for a new photo. Any denial shows the same snackbar that points to the
     * app settings.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnShowExample:

                if (!hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    showNoStoragePermissionSnackbar();
                } else {
                    showExample();
                }
                break;
            case R.id.btnSelectPhoto:

                if (!hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    showNoStoragePermissionSnackbar();
                } else {
                    selectPhoto();
                }
                break;
            case R.id.btnCreatePhoto:

                if (!hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})) {
                    showNoStoragePermissionSnackbar();
                } else {
                    createPhoto();
                }
                break;
            case R.id.buyAll:
                showFullDialog();
                break;
        }
    }

    // 1 occurs when create the photo in the camera
    private void createPhoto() {

        // The capture intent tells the camera app to write the full-size image into the file
        // created here, instead of returning only a thumbnail.
        Intent mTakeOutputMediaIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File f = null;
        Uri uri;
        try {
            f = setUpPhotoFile();
            // Overwrites the "file:"-prefixed value that createImageFile stored with the bare
            // absolute path.
            mCurrentPhotoPath = f.getAbsolutePath();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getBaseContext(), "quarivo.neweyes.provider", f);
                mTakeOutputMediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(f);
            }
            Log.d("max", "uri = " + uri.toString());
            mTakeOutputMediaIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } catch (IOException e) {
            e.printStackTrace();
            mCurrentPhotoPath = null;
            return;
        }
        startActivityForResult(mTakeOutputMediaIntent, SEL_FROM_CAM);
    }

    // 2 runs getting the picture from the mem
    private void selectPhoto() {

        // Opens the picker for exactly one still image, with no camera tile, GIFs or preview; the
        // result returns to onActivityResult under PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(false)
                .setShowGif(false)
                .setPreviewEnabled(false)
                .start(this, PhotoPicker.REQUEST_CODE);
    }

    //    example
    private void showExample() {

        try {

            // Defaults to the first sample, so page 0 falls through to m1, and pages 1 to 5 pick
            // m2 to m6, one per pager page.
            String uri = "android.resource://quarivo.neweyes/mipmap/m1";

            switch (vpImagePlace.getCurrentItem()) {
                case 0:
                    break;
                case 1:
                    uri = "android.resource://quarivo.neweyes/mipmap/m2";
                    break;
                case 2:
                    uri = "android.resource://quarivo.neweyes/mipmap/m3";
                    break;
                case 3:
                    uri = "android.resource://quarivo.neweyes/mipmap/m4";
                    break;
                case 4:
                    uri = "android.resource://quarivo.neweyes/mipmap/m5";
                    break;
                case 5:
                    uri = "android.resource://quarivo.neweyes/mipmap/m6";
                    break;
            }

            // Model 1 marks a built-in sample; here originalPhotoPath holds an android.resource
            // URI rather than a file path.
            settings.model = 1;

            settings.originalPhotoPath = uri;

            Intent intent = new Intent(getBaseContext(), ActivityDetectingFaces.class);
            intent.putExtra("settings", new Gson().toJson(settings));
            startActivity(intent);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Intent intent;
        // Results other than RESULT_OK do nothing, so the stored camera path is kept.
        if (resultCode == Activity.RESULT_OK) {
            // завершено создание фото из галереи
            if (requestCode == PhotoPicker.REQUEST_CODE) {

                settings.model = 3;

                // The picker returns the chosen paths as a string list; with a photo count of one,
                // the first entry is the whole selection.
                if (data != null) {
                    ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    String filename = photos.get(0);
                    Log.d("max", "ВЗЯЛИ ФОТО!!!" + filename);
                    settings.originalPhotoPath = filename;

                    intent = new Intent(getBaseContext(), ActivityDetectingFaces.class);
                    intent.putExtra("settings", new Gson().toJson(settings));
                    startActivity(intent);
                }
            } else {
                // выход из создания фото фотокамерой
                settings.model = 2;
                handleBigCameraPhoto();
                if (mCurrentPhotoPath != null) {

                    settings.originalPhotoPath = mCurrentPhotoPath;
                    settings.originalPhotoPath = settings.originalPhotoPath.replace("file://", "");
                    settings.originalPhotoPath = settings.originalPhotoPath.replace("file:", "");

                    intent = new Intent(getBaseContext(), ActivityDetectingFaces.class);
                    intent.putExtra("settings", new Gson().toJson(settings));
                    startActivity(intent);

                }
            }
        }
    }

    private File setUpPhotoFile() throws IOException {

        return createImageFile();
    }

    /**
     * Creates an empty .jpg in a NewEyes folder under the public DCIM directory. createTempFile
     * inserts a generated part between the "JPEG_<yyyyMMdd_HHmmss>_" prefix and the suffix, so two
     * photos taken in the same second still get distinct names; mkdir makes only the last folder
     * level, and createTempFile throws IOException if the folder cannot be used.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/NewEyes");
        storageDir.mkdir();
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void handleBigCameraPhoto() {
        if (mCurrentPhotoPath != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(mCurrentPhotoPath.replace("file:///", ""));
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }
    }

    // диалог покупки
    private void showFullDialog() {

        // The dialog shows the eye at pack 0, index 3, looked up through OverloadEyes.
        df = new DialogFull(this, false);
        df.setDraw(OverloadEyes.getEyeDrawableByPac(new Point(0, 3)));
        Button btnFull = df.findViewById(R.id.btnFull);
        btnFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (df != null) {
                    df.dismiss();
                }
                // Each tap builds a fresh IabHelper that replaces the one from onCreate, and only
                // after its setup succeeds does it start buying "all" with request code 10001.
                mHelper = new IabHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
                mHelper.startSetup(new
                                           IabHelper.OnIabSetupFinishedListener() {
                                               public void onIabSetupFinished(IabResult result) {

                                                   if (!result.isSuccess()) {
                                                       Toast.makeText(getBaseContext(), "Problem setting up In-app Billing: " + result, Toast.LENGTH_SHORT).show();
                                                   } else {
                                                       mHelper.launchPurchaseFlow(activity, "all", 10001, mPurchaseFinishedListener, "");
                                                   }
                                               }
                                           });

            }
        });
        df.show();
    }

    //listener покупки
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failure returns early and leaves mHelper as it is. Buying "all" records the flag and
        // restarts the activity, while any other SKU disposes the helper; in both of these cases
        // the field is then cleared.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                return;
            } else if (purchase.getSku().equals("all")) {

                EyesPay.setAll(getBaseContext(), true);

                restartApp();

            } else if (mHelper != null) {
                mHelper.dispose();
            }
            mHelper = null;
        }
    };

    /**
     * Runs after the launch setup succeeds. Each of the four items only sets its flag when owned,
     * so a missing purchase never resets a stored flag to false.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            if (!result.isFailure()) {
                // does the user have the premium upgrade?
                boolean premiumUpgrade = inventory.hasPurchase("animals");
                if (premiumUpgrade) {
                    EyesPay.setAnimals(getBaseContext(), premiumUpgrade);
                }

                premiumUpgrade = inventory.hasPurchase("zombies");
                if (premiumUpgrade) {
                    EyesPay.setZombie(getBaseContext(), premiumUpgrade);
                }

                premiumUpgrade = inventory.hasPurchase("robots");
                if (premiumUpgrade) {
                    EyesPay.setRobots(getBaseContext(), premiumUpgrade);
                }

                premiumUpgrade = inventory.hasPurchase("all");
                if (premiumUpgrade) {
                    EyesPay.setAll(getBaseContext(), premiumUpgrade);
                }
            }
        }
    };

    // рестарт приложения после покупки
    private void restartApp() {
        // Starts ActivityMain in a fresh task and finishes this one, so onCreate runs again and
        // reads the new EyesPay state, which then skips the ad.
        Intent i = new Intent(getBaseContext(), ActivityMain.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    private FragmentItemImagePagerAdapter pagerAdapter;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner ads resume only for users without the "all" purchase, matching the check in
        // onCreate.
        if (!EyesPay.isAll(getBaseContext())){Appodeal.onResume(this, Appodeal.BANNER);}

    }


    /**
     * Supplies one FragmentItemImage per page; the count of six matches the six indicator dots and
     * the six sample images in showExample.
     */
    private class FragmentItemImagePagerAdapter extends FragmentPagerAdapter {

        public FragmentItemImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentItemImage.newInstance(position);
        }

        @Override
        public int getCount() {
            return 6;
        }
    }

    //there are methods allow you to work with API Marshmallow
    private boolean hasPermissions(String[] permissions) {

        // Returns false at the first permission not granted; an empty array yields true.
        for (String permission : permissions) {
            if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestPerms(String[] permissions) {

        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    private void showNoStoragePermissionSnackbar() {

        // The snackbar action opens this app's settings page and shows a long toast with the help
        // text, restyled with a blue background, white text and a transparent text background.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.cl), getString(R.string.permission_get), Snackbar.LENGTH_LONG).setAction(getString(R.string.permission_settings), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openApplicationSettings();
                Toast toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.permission_help), Toast.LENGTH_LONG);
                View toastView = toast.getView(); //This'll return the default View of the Toast.
                toastView.setBackgroundResource(R.drawable.btn_blue_active);
                TextView toastMessage = toastView.findViewById(android.R.id.message);
                toastMessage.setTextColor(getResources().getColor(R.color.white));
                toastMessage.setBackgroundColor(Color.alpha(Color.TRANSPARENT));
                toast.show();
            }
        });

        snackbar.getView().setBackgroundColor(Color.BLACK);
        snackbar.show();
    }

    private void openApplicationSettings() {

        // Opens the system details page for this package through the "package:" URI scheme.
        Intent appSettingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        startActivityForResult(appSettingsIntent, PERMISSION_REQUEST_CODE);
    }
}
