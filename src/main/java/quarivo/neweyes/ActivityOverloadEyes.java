/*
 * Hosts the screen where an eye image is laid over the user's photo and then tuned. Each control
 * changes either the OverloadEyes instance or this activity's contrast, brightness and filter
 * fields, then calls reloadOverloadImage. That method rebuilds the picture on a background thread
 * in a fixed order (overlay, then contrast and brightness, then filter) and shows a copy scaled by
 * settings.scaleCof. Each method that opens a bottom panel first closes the others through
 * resetBtn. Locked eyes and the colour bar open an unlock dialog that offers a rewarded video or
 * an in-app purchase. Confirming saves the result and passes the settings as JSON to the finish
 * screen.
 */
package quarivo.neweyes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.jabistudio.androidjhlabs.filter.ContrastFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

import quarivo.neweyes.util.IabHelper;
import quarivo.neweyes.util.IabResult;
import quarivo.neweyes.util.Purchase;

public class ActivityOverloadEyes extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Three horizontal lists share one slot: packs, the eyes of one pack, and filters. setPacInRv,
     * setEyeInRv and setFiltersInRv each show one of them and hide the other two.
     */
    private RecyclerView rvPacs, rvEyes, rvFilters;
    private SubsamplingScaleImageView ivResPhoto;
    private ImageButton btnBack, btnSelectEye, btnSelectProp, btnSelectFilter, btnMode, btnOk, btnBefore;
    private SeekBar sbTransparency, sbDarkness, sbContrast, sbBrightness, sbEyeSize, sbColor;
    private OverloadEyes overloadEyes;
    /**
     * Full-size result of the last reload, written by the background thread in
     * reloadOverloadImage. The view shows a scaled copy of it, and startFinishActivity saves it.
     */
    private Bitmap resBitmap;
    private LinearLayout llCBDialog, llModeDialog;
    private Button btnModeLeft, btnModeRight, btnModeBoth, btnModeCancel, btnCBCancel;
    /**
     * Background colours for a panel toggle button when its panel is open or closed. They are read
     * from resources once in onCreate.
     */
    private int activeColor, passiveColor;
    /**
     * Eye list adapter, replaced each time setEyeInRv runs and null before that. The
     * rewarded-video callback calls notifyDataSetChanged on it.
     */
    public AdapterEye ae;
    private AdapterPack ap;
    private AdapterFilter af;
    private Settings settings;
    private ImageButton buyAll;
    private IabHelper mHelper;
    /**
     * The activity itself, used inside anonymous listeners where this refers to the listener.
     */
    private Activity activity;
    /**
     * Unlock dialog currently shown, replaced on every showFullDialog call; its button handlers
     * dismiss it.
     */
    private DialogFull df;
    private Tracker mTracker;
    /**
     * Filter index applied last in the pipeline; 0 leaves the image unfiltered, see applyFilter.
     */
    private int filter = 0;

    static {
        // Loads the native image-processing library once, when the class is initialised and before
        // any instance exists.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_overload_eyes);

        buyAll = findViewById(R.id.buyAll);
        buyAll.setOnClickListener(this);
        sbColor = findViewById(R.id.sbColor);
        sbColor.setOnSeekBarChangeListener(this);

        // Users without the full unlock see an ad at start. Users with it lose the buy button, and
        // the colour bar gets a different thumb.
        if (EyesPay.isAll(getBaseContext()) == false) {
            Appodeal.show(this, 64);
        } else {
            buyAll.setVisibility(View.GONE);
            sbColor.setThumb(ContextCompat.getDrawable(getBaseContext(), R.mipmap.ic_color));
        }

        activeColor = this.getResources().getColor(R.color.blue);
        passiveColor = this.getResources().getColor(R.color.white);

        // Settings arrive as JSON in the "settings" extra; openFinishScreen sends the same object
        // on, again as JSON.
        settings = new Gson().fromJson(getIntent().getStringExtra("settings"), Settings.class);
        ivResPhoto = findViewById(R.id.ivUserPhoto);
        // Zooming out stops at a centre-crop fit, and zooming in stops at 10 times.
        ivResPhoto.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        ivResPhoto.setMaxScale(10);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnSelectEye = findViewById(R.id.btnSelectEye);
        btnSelectEye.setOnClickListener(this);
        btnSelectProp = findViewById(R.id.btnSelectProp);
        btnSelectProp.setOnClickListener(this);
        btnSelectFilter = findViewById(R.id.btnSelectFilter);
        btnSelectFilter.setOnClickListener(this);
        btnMode = findViewById(R.id.btnMode);
        btnMode.setOnClickListener(this);
        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        btnBefore = findViewById(R.id.btnBefore);
        btnBefore.setOnClickListener(this);

        btnCBCancel = findViewById(R.id.btnCBCancel);
        btnCBCancel.setOnClickListener(this);
        sbDarkness = findViewById(R.id.sbDarkness);
        sbDarkness.setOnSeekBarChangeListener(this);
        sbTransparency = findViewById(R.id.sbTransparency);
        sbTransparency.setOnSeekBarChangeListener(this);

        llCBDialog = findViewById(R.id.llCBDialog);

        sbContrast = findViewById(R.id.sbContrast);
        sbContrast.setOnSeekBarChangeListener(this);
        sbBrightness = findViewById(R.id.sbBrightness);
        sbBrightness.setOnSeekBarChangeListener(this);

        sbEyeSize = findViewById(R.id.sbEyeSize);
        sbEyeSize.setOnSeekBarChangeListener(this);

        llModeDialog = findViewById(R.id.llModeDialog);
        btnModeLeft = findViewById(R.id.btnModeLeft);
        // All four mode buttons share the parseMode listener, which tells them apart by view id.
        btnModeLeft.setOnClickListener(parseMode);
        btnModeRight = findViewById(R.id.btnModeRight);
        btnModeRight.setOnClickListener(parseMode);
        btnModeBoth = findViewById(R.id.btnModeBoth);
        btnModeBoth.setOnClickListener(parseMode);
        btnModeCancel = findViewById(R.id.btnModeCancel);
        btnModeCancel.setOnClickListener(parseMode);

        rvPacs = findViewById(R.id.rvPacs);
        rvFilters = findViewById(R.id.rvFilters);
        rvEyes = findViewById(R.id.rvEyes);
        rvPacs.setHasFixedSize(true);
        rvPacs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Only the pack list is filled here; the eye and filter adapters are built when those
        // lists are opened.
        setPacInRv();
        rvEyes.setHasFixedSize(true);
        rvEyes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFilters.setHasFixedSize(true);
        rvFilters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Must exist before the first reloadOverloadImage call below, which asks it for the
        // overlaid photo.
        overloadEyes = new OverloadEyes(settings, 1, getBaseContext());

        // First render of the photo with the default overlay and no adjustments.
        reloadOverloadImage();

        // Every tracker send in this class sits in a try/catch that ignores any failure.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
    }

    /**
     * Builds a new pack adapter on each call and makes the pack list the visible one.
     */
    private void setPacInRv() {
        rvEyes.setVisibility(View.GONE);
        rvFilters.setVisibility(View.GONE);
        rvPacs.setVisibility(View.VISIBLE);
        ap = new AdapterPack(getBaseContext(), this);
        rvPacs.setAdapter(ap);
    }

    /**
     * Swaps the pack list for the eyes of pack numberPackage, keeping the new adapter in ae.
     */
    public void setEyeInRv(int numberPackage) {
        rvFilters.setVisibility(View.GONE);
        rvPacs.setVisibility(View.GONE);
        rvEyes.setVisibility(View.VISIBLE);
        ae = new AdapterEye(getBaseContext(), numberPackage, this);
        rvEyes.setAdapter(ae);
    }

    /**
     * Builds a new filter adapter on each call, so Filter(true) always starts from a fresh list.
     */
    private void setFiltersInRv() {
        rvPacs.setVisibility(View.GONE);
        rvEyes.setVisibility(View.GONE);
        rvFilters.setVisibility(View.VISIBLE);
        af = new AdapterFilter(getBaseContext(), this);
        rvFilters.setAdapter(af);
    }

    /**
     * Clears the before flag so the before/after toggle matches the edited image that the reload
     * will show.
     */
    public void setFilter(int filter) {
        before = false;
        try {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Выбрали фильтр").setAction(filter + "").build());
        } catch (Exception e) {
        }
        this.filter = filter;
        reloadOverloadImage();
    }

    /**
     * Maps the filter index to an MFilters method; 0 and any value outside 1 to 30 return the
     * bitmap unchanged. Indexes 15 to 30 also pass this activity as context. For example, filter
     * 16 calls filter16(this, bitmap).
     */
    private Bitmap applyFilter(Bitmap bitmap) {
        if (filter == 0) {
            return bitmap;
        } else if (filter == 1) {
            return MFilters.filter1(bitmap);
        } else if (filter == 2) {
            return MFilters.filter2(bitmap);
        } else if (filter == 3) {
            return MFilters.filter3(bitmap);
        } else if (filter == 4) {
            return MFilters.filter4(bitmap);
        } else if (filter == 5) {
            return MFilters.filter5(bitmap);
        } else if (filter == 6) {
            return MFilters.filter6(bitmap);
        } else if (filter == 7) {
            return MFilters.filter7(bitmap);
        } else if (filter == 8) {
            return MFilters.filter8(bitmap);
        } else if (filter == 9) {
            return MFilters.filter9(bitmap);
        } else if (filter == 10) {
            return MFilters.filter10(bitmap);
        } else if (filter == 11) {
            return MFilters.filter11(bitmap);
        } else if (filter == 12) {
            return MFilters.filter12(bitmap);
        } else if (filter == 13) {
            return MFilters.filter13(bitmap);
        } else if (filter == 14) {
            return MFilters.filter14(bitmap);
        } else if (filter == 15) {
            return MFilters.filter15(this, bitmap);
        } else if (filter == 16) {
            return MFilters.filter16(this, bitmap);
        } else if (filter == 17) {
            return MFilters.filter17(this, bitmap);
        } else if (filter == 18) {
            return MFilters.filter18(this, bitmap);
        } else if (filter == 19) {
            return MFilters.filter19(this, bitmap);
        } else if (filter == 20) {
            return MFilters.filter20(this, bitmap);
        } else if (filter == 21) {
            return MFilters.filter21(this, bitmap);
        } else if (filter == 22) {
            return MFilters.filter22(this, bitmap);
        } else if (filter == 23) {
            return MFilters.filter23(this, bitmap);
        } else if (filter == 24) {
            return MFilters.filter24(this, bitmap);
        } else if (filter == 25) {
            return MFilters.filter25(this, bitmap);
        } else if (filter == 26) {
            return MFilters.filter26(this, bitmap);
        } else if (filter == 27) {
            return MFilters.filter27(this, bitmap);
        } else if (filter == 28) {
            return MFilters.filter28(this, bitmap);
        } else if (filter == 29) {
            return MFilters.filter29(this, bitmap);
        } else if (filter == 30) {
            return MFilters.filter30(this, bitmap);
        }
        return bitmap;
    }

    /**
     * Any of the four buttons closes the mode panel. Cancel matches no case, so it only closes the
     * panel without changing the mode.
     */
    View.OnClickListener parseMode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 0 - both eyes, 1 - left, 2 - right
            switch (v.getId()) {
                case R.id.btnModeBoth:
                    overloadEyes.setMode(0);
                    break;
                case R.id.btnModeLeft:
                    overloadEyes.setMode(1);
                    break;
                case R.id.btnModeRight:
                    overloadEyes.setMode(2);
                    break;
            }
            ModeDialog(false);
        }
    };

    /**
     * resetBtn runs before the panel is shown, because resetBtn itself calls ModeDialog(false) and
     * would hide it again.
     */
    private void ModeDialog(boolean view) {
        if (view) {
            resetBtn();
            llModeDialog.setVisibility(View.VISIBLE);
            btnMode.setBackgroundColor(activeColor);
            btnMode.setImageResource(R.mipmap.mode_on);
            try {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Меню").setAction("Выбор глаза").build());
            } catch (Exception e) {
            }
        } else {
            llModeDialog.setVisibility(View.GONE);
            btnMode.setBackgroundColor(passiveColor);
            btnMode.setImageResource(R.mipmap.mode_off);
        }
    }

    /**
     * Opening rebuilds the filter list and shows the before button; closing hides both.
     */
    private void Filter(boolean view) {
        if (view) {
            resetBtn();
            setFiltersInRv();
            rvFilters.setVisibility(View.VISIBLE);
            btnSelectFilter.setBackgroundColor(activeColor);
            btnSelectFilter.setImageResource(R.mipmap.filter_on);
            btnBefore.setVisibility(View.VISIBLE);
            try {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Меню").setAction("Выбор фильтра").build());
            } catch (Exception e) {
            }
        } else {
            rvFilters.setVisibility(View.GONE);
            btnSelectFilter.setBackgroundColor(passiveColor);
            btnSelectFilter.setImageResource(R.mipmap.filter_off);
            btnBefore.setVisibility(View.GONE);
        }
    }

    /**
     * Opening shows only the pack list, even if an eye list was shown earlier. Closing hides both
     * the pack and eye lists.
     */
    private void Eye(boolean view) {
        if (view) {
            resetBtn();
            rvPacs.setVisibility(View.VISIBLE);
            btnSelectEye.setBackgroundColor(activeColor);
            btnSelectEye.setImageResource(R.mipmap.glaz_on);
            btnBefore.setVisibility(View.VISIBLE);
        } else {
            rvPacs.setVisibility(View.GONE);
            rvEyes.setVisibility(View.GONE);
            btnSelectEye.setBackgroundColor(passiveColor);
            btnSelectEye.setImageResource(R.mipmap.glaz_off);
            btnBefore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each toggle button decides between open and close from the current visibility of its own
        // panel.
        switch (v.getId()) {
            case R.id.buyAll:
                showFullDialog(false);
                break;
            case R.id.btnBefore:
                // Flips between the untouched original and the edited result. Every editing setter
                // resets this flag to false.
                before = !before;
                setBefore();
                break;
            case R.id.btnSelectEye:
                // Only the pack list is checked, so a press while the eye list is showing opens
                // the pack list. Eye(true) first hides the eye list through resetBtn.
                if (rvPacs.getVisibility() == View.VISIBLE) {
                    Eye(false);
                } else {
                    Eye(true);
                }
                break;
            case R.id.btnSelectProp:
                if (llCBDialog.getVisibility() == View.VISIBLE) {
                    CBDialog(false);
                } else {
                    CBDialog(true);
                }
                break;
            case R.id.btnSelectFilter:
                if (rvFilters.getVisibility() == View.VISIBLE) {
                    Filter(false);
                } else {
                    Filter(true);
                }
                break;
            case R.id.btnBack:
                back();
                break;
            case R.id.btnMode:
                if (llModeDialog.getVisibility() == View.VISIBLE) {
                    ModeDialog(false);
                } else {
                    ModeDialog(true);
                }
                break;
            case R.id.btnOk:
                startFinishActivity();
                break;
            case R.id.btnCBCancel:
                CBDialog(false);
                break;
        }
    }

    /**
     * Last eye picked: pack in x, eye in y. The unlock dialog previews it and the rewarded video
     * unlocks it. It holds (0, 3) until setEye first runs.
     */
    private Point lastEye = new Point(0, 3);

    /**
     * The dialog is told to offer a video only when the caller asks for one and a rewarded video
     * is already loaded. Otherwise it gets false.
     */
    private void showFullDialog(boolean video) {
        boolean v = video;
        if (video) {
            v = Appodeal.isLoaded(Appodeal.REWARDED_VIDEO);
        }
        df = new DialogFull(this, v);
        df.setDraw(OverloadEyes.getEyeDrawableByPac(lastEye));
        Button btnFull = df.findViewById(R.id.btnFull);
        Button btnGetEye = df.findViewById(R.id.btnGetEye);
        btnGetEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ad readiness is checked again at press time, since it can change while the
                // dialog is open.
                if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
                    Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
                        @Override
                        public void onRewardedVideoLoaded(boolean b) {
                        }

                        @Override
                        public void onRewardedVideoFailedToLoad() {

                        }

                        @Override
                        public void onRewardedVideoShown() {
                        }

                        // Unlocks lastEye, then applies it through setEye, which now finds it open
                        // and overlays it. It then refreshes the eye list and closes the dialog.
                        @Override
                        public void onRewardedVideoFinished(final double amount, final String name) {
                            EyesPay.setFree(getBaseContext(), lastEye);
                            try {
                                mTracker.send(new HitBuilders.EventBuilder().
                                        setCategory("Открыли гзал за рекламу").build());
                            } catch (Exception e) {
                            }
                            setEye(lastEye);
                            ae.notifyDataSetChanged();
                            df.dismiss();
                        }

                        @Override
                        public void onRewardedVideoClosed(boolean b) {
                        }

                        @Override
                        public void onRewardedVideoExpired() {

                        }
                    });
                    Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
                } else {
                    Toast.makeText(ActivityOverloadEyes.this, "Ads not loaded.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (df != null) {
                    df.dismiss();
                }
                // A new billing helper is created on each press. The purchase of the "all" item
                // with request code 10001 starts only after setup succeeds.
                // mPurchaseFinishedListener disposes the helper afterwards.
                mHelper = new IabHelper(activity, base64EncodedPublicKey);
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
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

    /**
     * Uses the default back handling, which finishes this activity.
     */
    private void back() {
        super.onBackPressed();
    }

    /**
     * Closes all four panels. Every panel-opening path calls this first, so at most one panel
     * stays open.
     */
    private void resetBtn() {
        ModeDialog(false);
        CBDialog(false);
        Filter(false);
        Eye(false);
    }

    /**
     * Like the other setters, this clears the before flag, passes the value on and triggers a full
     * rebuild of the image.
     */
    public void setTransparency(int transparency) {
        before = false;
        overloadEyes.setTransparency(transparency);
        reloadOverloadImage();
    }

    public void setDarkness(int darkness) {
        before = false;
        overloadEyes.setDarkness(darkness);
        reloadOverloadImage();
    }

    /**
     * Records the pick in lastEye and clears the before flag. An open eye is handed to
     * OverloadEyes; a locked one opens the unlock dialog. Pack 10 gets the dialog without a video
     * offer, and other packs may get one. The image is reloaded in both cases.
     */
    public void setEye(Point pacAndEye) {
        try {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Глаз").setAction(pacAndEye.x + "_" + pacAndEye.y).build());
        } catch (Exception e) {

        }
        lastEye = pacAndEye;
        before = false;
        if (EyesPay.isOpenEye(getBaseContext(), pacAndEye)) {
            overloadEyes.parseEyePoint(pacAndEye);
        } else {
            if ((pacAndEye.x == 10)) {
                showFullDialog(false);
            } else {
                showFullDialog(true);
            }
        }
        reloadOverloadImage();
    }

    /**
     * A value of 1 means no change, and setCB skips its work when both are 1. Seek-bar progress is
     * divided by 100: 100 gives 1.0, 150 gives 1.5 and 0 gives 0.
     */
    private float contrast = 1, brightness = 1;

    private void setContrast(int contrast) {
        before = false;
        this.contrast = contrast / 100f;
        reloadOverloadImage();
    }

    private void setBrightness(int brightness) {
        before = false;
        this.brightness = brightness / 100f;
        reloadOverloadImage();
    }

    /**
     * Writes the filtered pixels back into the source bitmap, so the returned object is the same
     * bitmap. With the defaults of 1 and 1 it is returned untouched.
     */
    private Bitmap setCB(Bitmap source) {
        if (contrast != 1 || brightness != 1) {
            ContrastFilter filter = new ContrastFilter();
            filter.setBrightness(brightness);
            filter.setContrast(contrast);
            int[] pixels = AndroidUtils.bitmapToIntArray(source);
            pixels = filter.filter(pixels, source.getWidth(), source.getHeight());
            source.setPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        }
        return source;
    }

    /**
     * Opens or closes the brightness and contrast panel; opening goes through resetBtn first, like
     * the other panels.
     */
    private void CBDialog(boolean view) {
        if (view) {
            resetBtn();
            llCBDialog.setVisibility(View.VISIBLE);
            btnSelectProp.setBackgroundColor(activeColor);
            btnSelectProp.setImageResource(R.mipmap.setting_on);
            try {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Меню").setAction("Выбор яркости и контрастности").build());
            } catch (Exception e) {
            }
        } else {
            llCBDialog.setVisibility(View.GONE);
            btnSelectProp.setBackgroundColor(passiveColor);
            btnSelectProp.setImageResource(R.mipmap.setting_off);
        }
    }

    /**
     * The zoom state is captured on the calling thread before work starts. Composition runs on a
     * daemon thread and is synchronized on the activity, so overlapping reloads build resBitmap
     * one at a time rather than interleaved.
     */
    private void reloadOverloadImage() {
        final ImageViewState img = ivResPhoto.getState();
        Thread t = new Thread() {
            @Override
            public void run() {
                synchronized (ActivityOverloadEyes.this) {
                    Bitmap bm = overloadEyes.getOverloadPhoto();
                    bm = setCB(bm);
                    resBitmap = applyFilter(bm);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows a copy scaled by scaleCof: for example, 2000×1500 with 0.5 becomes
                        // 1000×750. resBitmap stays full size for saving. The earlier zoom and
                        // centre are restored when the view had a state.
                        ivResPhoto.setImage(ImageSource.bitmap(Bitmap.createScaledBitmap(resBitmap, (int) (resBitmap.getWidth() * settings.scaleCof), (int) (resBitmap.getHeight() * settings.scaleCof), false)));
                        if (img != null) {
                            ivResPhoto.setScaleAndCenter(img.getScale(), img.getCenter());
                        }
                    }
                });
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /**
     * Changes are applied only when a drag ends, in onStopTrackingTouch, so each drag costs one
     * rebuild.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int curPos = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.sbColor:
                // The colour bar works only with the full unlock. Otherwise it snaps back to 0 and
                // opens the purchase dialog without a video offer.
                if (EyesPay.isAll(getBaseContext())) {
                    overloadEyes.setEyeColor(curPos);
                    reloadOverloadImage();
                } else {
                    sbColor.setProgress(0);
                    showFullDialog(false);
                }
                break;
            case R.id.sbEyeSize:
                overloadEyes.setEyeSize(curPos);
                reloadOverloadImage();
                break;
            case R.id.sbDarkness:
                setDarkness(curPos);
                break;
            case R.id.sbContrast:
                setContrast(curPos);
                break;
            case R.id.sbBrightness:
                setBrightness(curPos);
                break;
            case R.id.sbTransparency:
                setTransparency(curPos);
                break;
        }
    }

    /**
     * True while the original photo is shown in place of the edited one.
     */
    private boolean before = false;

    /**
     * The original is reloaded from settings.originalPhotoPath on every switch, using a loader
     * chosen by settings.model: 1, 3, or anything else. With model 1, a failed load is ignored and
     * resBitmap is shown. The original is shown unscaled, at the current zoom.
     */
    private void setBefore() {
        if (before) {
            ImageViewState img = ivResPhoto.getState();
            Bitmap bm = resBitmap;
            if (settings.model == 1) {
                try {
                    bm = MBitmap.loadUri(settings.originalPhotoPath, getBaseContext());
                } catch (Exception e) {

                }
            } else if (settings.model == 3) {
                bm = MBitmap.loadMaxSizeAndRotateBitmap(settings.originalPhotoPath, getBaseContext());
            } else {
                bm = MBitmap.loadMaxSizeAndRotateBitmapCamera(settings.originalPhotoPath, getBaseContext());
            }
            ivResPhoto.setImage(ImageSource.bitmap(bm));
            ivResPhoto.setScaleAndCenter(img.getScale(), img.getCenter());
        } else {
            // Switching back rebuilds the edited image through the usual asynchronous reload.
            ImageViewState img = ivResPhoto.getState();
            reloadOverloadImage();
            ivResPhoto.setScaleAndCenter(img.getScale(), img.getCenter());
        }
    }

    /**
     * Saves resBitmap off the UI thread, then stores the path in settings on the UI thread.
     * Unlocked users go straight to the finish screen. Others see an interstitial if one is
     * loaded, and the finish screen opens on close, click or load failure.
     */
    private void startFinishActivity() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final String photo = MBitmap.saveBitmap(resBitmap, getBaseContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        settings.newPhotoPath = photo;
                        if (EyesPay.isAll(getBaseContext())) {
                            openFinishScreen();
                        } else {
                            if (Appodeal.isLoaded(3)) {
                                Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                                    @Override
                                    public void onInterstitialLoaded(boolean b) {
                                        Log.d("max", "onInterstitialLoaded");
                                    }

                                    @Override
                                    public void onInterstitialFailedToLoad() {
                                        Log.d("max", "onInterstitialFailedToLoad");
                                        openFinishScreen();
                                    }

                                    @Override
                                    public void onInterstitialShown() {
                                        Log.d("max", "onInterstitialShown");
                                    }

                                    @Override
                                    public void onInterstitialClicked() {
                                        Log.d("max", "onInterstitialClicked");
                                        openFinishScreen();
                                    }

                                    @Override
                                    public void onInterstitialClosed() {
                                        Log.d("max", "onInterstitialClosed");
                                        openFinishScreen();
                                    }

                                    @Override
                                    public void onInterstitialExpired() {
                                        Log.d("max", "onInterstitialExpired");
                                    }
                                });
                                Appodeal.show(activity, 3);
                            } else {
                                openFinishScreen();
                            }
                        }
                    }
                });
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * The finish screen receives the settings, including newPhotoPath, as JSON.
     */
    void openFinishScreen() {
        Intent i = new Intent(getBaseContext(), ActivityFinish.class);
        i.putExtra("settings", new Gson().toJson(settings));
        startActivity(i);
    }

    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * On failure it shows a toast and returns before disposing. On a successful "all" purchase it
     * stores the unlock and restarts the app. The helper is disposed and cleared after success.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (result.isFailure()) {
                Toast.makeText(getBaseContext(), "Error purchasing: " + result, Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (info.getSku().equals("all")) {
                    EyesPay.setAll(getBaseContext(), true);
                    restartApp();
                }
            }
            if (mHelper != null) mHelper.dispose();
            mHelper = null;
        }
    };

    /**
     * Clears the task and starts the main activity in a new one, so every screen is rebuilt with
     * the new unlock state. It then finishes this activity.
     */
    private void restartApp() {
        Intent i = new Intent(getBaseContext(), ActivityMain.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Reports the screen view on each resume and resumes the banner only for users without the
     * full unlock.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            mTracker.setScreenName("Окно наложения глаза");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
        }
        if (EyesPay.isAll(getBaseContext()) == false) {
            Appodeal.onResume(this, Appodeal.BANNER);
        }
    }
}
