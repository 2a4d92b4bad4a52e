/*
 * Shows the finished photo whose path arrives in the JSON "settings" extra in a zoomable view, and
 * offers back, share and restart actions. Users who have not bought "all" (per EyesPay.isAll) get
 * ads and an upgrade button. That button opens a dialog whose purchase button runs in-app billing
 * for that SKU, and a successful purchase records the flag and restarts the app at the main
 * screen. A background thread can also bounce a shared static point inside the screen bounds until
 * the screen pauses.
 */
package quarivo.neweyes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.io.File;

import quarivo.neweyes.util.IabHelper;
import quarivo.neweyes.util.IabResult;
import quarivo.neweyes.util.Purchase;

public class ActivityFinish extends AppCompatActivity  implements View.OnClickListener {

    private ImageButton btnBack, btnShare, btnRestart, buyAll;
    private SubsamplingScaleImageView ivUserPhoto;
    private Tracker mTracker;

    /**
     * Static, so every instance and any other class reading it share one point; the bubble loop
     * moves it one step per tick.
     */
    public static Point bubblePos = new Point(0,0);
    private Thread tBubble;
    /**
     * Per-axis step sizes, flipped between +1 and -1 whenever the point crosses an edge.
     */
    float cofX=1f,cofY=1f;
    private int screenW, screenH;
    private Settings settings;
    /**
     * Checked both before creating the bubble thread and on every pass of its loop.
     */
    private Boolean stopBubble = false;
    private DialogFull df;
    /**
     * Created fresh for each purchase attempt in showFullDialog and cleared by the purchase
     * callback.
     */
    private IabHelper mHelper;
    private Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_finish);

        activity = this;

        // Gson returns null if the extra is absent; newPhotoPath from this object is used both for
        // display and for sharing.
        settings = new Gson().fromJson(getIntent().getStringExtra("settings"), Settings.class);

        buyAll = findViewById(R.id.buyAll);
        buyAll.setOnClickListener(this);
        // Buyers lose the upgrade button instead of seeing ads.
        if(!EyesPay.isAll(getBaseContext())) {
            startAds();
        } else {
            buyAll.setVisibility(View.GONE);
        }

        ivUserPhoto = findViewById(R.id.ivUserPhoto);

        // Any failure configuring or loading the image is swallowed, leaving the view blank while
        // the buttons still work.
        try {
            // Center crop as the minimum scale fills the view, EXIF orientation turns camera
            // photos upright, and zoom is capped at ten times.
            ivUserPhoto.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
            ivUserPhoto.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
            ivUserPhoto.setMaxScale(10.0f);
            ivUserPhoto.setImage(ImageSource.uri(settings.newPhotoPath));
        } catch (Exception e){}

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);

        btnRestart = findViewById(R.id.btnRestart);
        btnRestart.setOnClickListener(this);


        // Restyled toast: the background drawable is replaced and the message is made white on a
        // transparent background so the drawable shows through.
        final Toast toast = Toast.makeText(ActivityFinish.this, getResources().getString(R.string.save),
                Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.btn_blue_active);
        TextView text = view.findViewById(android.R.id.message);
        text.setTextColor(getResources().getColor(R.color.white));
        text.setBackgroundColor(Color.TRANSPARENT);
        toast.show();

        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Only one thread is created while the field is set. Each step adds cofX and cofY, and the
     * compound assignment narrows back to int, which is exact since the steps are ±1. With screenW
     * 100, x climbs to 101, flips cofX to -1, falls to -1, and flips back, so x ranges over
     * -1..101.
     */
    private void startBubble(){
        if(tBubble == null && !stopBubble) {
            tBubble = new Thread(new Runnable() {
                @Override
                public void run() {

                    while (!stopBubble) {

                        try {
                            // Pauses about 5 ms per step, so the point moves roughly 200 pixels
                            // per second on each axis.
                            Thread.sleep(5);
                        } catch (Exception e) {}

                        bubblePos.x+=cofX;
                        bubblePos.y+=cofY;

                        if(bubblePos.x > screenW){
                            cofX=-1;
                        } else if(bubblePos.x < 0) {
                            cofX=1;
                        } if(bubblePos.y > screenH){
                            cofY=-1;
                        } else if(bubblePos.y < 0) {
                            cofY=1;
                        }

                    }
                }
            });
            // As a daemon thread it does not keep the process alive on its own.
            tBubble.setDaemon(true);
            tBubble.start();
        }
    }

    private void startAds(){
        Appodeal.show(ActivityFinish.this, 64);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!EyesPay.isAll(getBaseContext())) {
            Appodeal.onResume(this, Appodeal.BANNER);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnBack:
                back();
                break;

            case R.id.btnShare:
                share();
                break;

            case R.id.btnRestart:
                // When an interstitial is ready it is shown, and restart waits until the user
                // clicks or closes it; otherwise the app restarts at once.
                if (Appodeal.isLoaded(3)) {
                    Appodeal.show(activity, 3);
                    Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                        public void onInterstitialLoaded(boolean isPrecache) {
                        }

                        public void onInterstitialFailedToLoad() {
                        }

                        public void onInterstitialShown() {
                        }

                        public void onInterstitialClicked() {
                            restart();
                        }

                        public void onInterstitialClosed() {
                            restart();
                        }

                        public void onInterstitialExpired() {
                        }
                    });
                } else
                    restart();
                break;

            case R.id.buyAll:
                showFullDialog(false);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause so the thread is released while the activity is still in a
        // known state.
        stopBubble();
        super.onPause();
    }

    /**
     * The field is cleared before interrupting so a later startBubble sees null and can create a
     * new thread.
     */
    private void stopBubble() {
        if(tBubble != null) {
            Thread t = tBubble;
            tBubble = null;
            t.interrupt();
        }
    }





    /**
     * Each call builds a new dialog and passes the exit flag straight to DialogFull. Clicking
     * btnFull dismisses the dialog, then sets up a new billing helper, and only after setup
     * succeeds launches the purchase flow for SKU "all"; a setup failure is reported in a short
     * toast.
     */
    private void showFullDialog(boolean exit) {

        df = new DialogFull(activity, exit);
        df.setDraw(OverloadEyes.getEyeDrawableByPac(new Point(0, 3)));

        Button btnFull = df.findViewById(R.id.btnFull);
        btnFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(df != null) {
                    df.dismiss();
                }

                // base64-encoded Play billing public key
                mHelper = new IabHelper(activity, "YOUR_BASE64_PUBLIC_KEY");

                mHelper.startSetup(new
                                                           IabHelper.OnIabSetupFinishedListener() {
                                                               public void onIabSetupFinished(IabResult result)
                                                               {
                                                                   if (!result.isSuccess()) {
                                                                       Toast.makeText(getBaseContext(), "Problem setting up In-app Billing: " + result, Toast.LENGTH_SHORT).show();
                                                                   } else {
                                                                       mHelper.launchPurchaseFlow(activity, "all", 10001,
                                                                               mPurchaseFinishedListener, "");
                                                                   }
                                                               }
                                                           });

            }
        });

        df.show();

    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failed result returns early and leaves mHelper untouched. A purchase of "all" is
        // persisted through EyesPay.setAll and the app restarts at the main screen; any other SKU
        // disposes the helper. Both non-failure paths end by dropping the helper reference.
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase)
        {
            if (result.isFailure()) {
                return;
            }
            else if (purchase.getSku().equals("all")) {

                EyesPay.setAll(getBaseContext(),true);

                restart();

            }
            else if(mHelper != null)  mHelper.dispose();
            mHelper = null;

        }
    };

    /**
     * These flags empty the task so the main activity becomes its only screen; finish also closes
     * this one in case it outlives the cleared task.
     */
    private void restart() {
        Intent i = new Intent(getBaseContext(), ActivityMain.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    private void share() {
        Intent share = new Intent(Intent.ACTION_SEND);

        Uri photoUri = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            File newFile = new File(settings.newPhotoPath);
            photoUri = FileProvider.getUriForFile(getBaseContext(), "quarivo.neweyes.provider", newFile);

        } else {
            photoUri = Uri.parse("file://" + settings.newPhotoPath);
        }

        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, photoUri);
        startActivity(Intent.createChooser(share, ""));

    }

    /**
     * Delegates to the standard back handling, which finishes this screen and returns to the
     * previous one.
     */
    private void back() {
            onBackPressed();
    }
}
