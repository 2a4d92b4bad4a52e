/*
 * Loads a photo, finds faces in it, and then guides the user through placing a left-eye and a
 * right-eye outline before handing off to ActivityOverloadEyes. detectingFaces runs Android's
 * FaceDetector on a background thread and posts GUIUPDATE_SETFACE to mHandler. With one face or
 * none, the handler picks starting zoom centers itself; with several, it draws squares so a tap
 * can choose one. From then on STATUS drives next(): 0 places the left eye, 1 the right eye, and 2
 * saves both eyes into settings and starts the next activity. The Next and back buttons move
 * STATUS up and down, and each step saves the zoom and overlay points so going back restores them.
 */
package quarivo.neweyes;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class ActivityDetectingFaces extends AppCompatActivity implements View.OnClickListener {

    /**
     * The message code the detection thread sends to mHandler once faceCount and faces are ready.
     */
    protected static final int GUIUPDATE_SETFACE = 999;
    private static final int MAX_FACES = 10;
    /**
     * The wizard step. -1 reloads and re-detects, 0 is the left eye, 1 the right eye, and 2 hands
     * off to the next screen.
     */
    private int STATUS = 0;
    /**
     * The per-eye zoom state (scale and center) and the overlay point positions, saved whenever a
     * step is left and restored when it is shown again.
     */
    private PointF e1Center, e2Center;
    private float e1Scale, e2Scale;
    private Eye e1PointPos, e2PointPos;
    /**
     * Set once the right-eye step has been reached, so that returning to step 0 first saves the
     * right eye's view and points.
     */
    private boolean select2Eye = false;

    /**
     * Filled by the detection thread; only the first faceCount entries are set.
     */
    private FaceDetector.Face[] faces;

    private int faceCount;
    private Bitmap userPhoto;

    private ViewSelectEye vse;
    private ImageButton btnNext, btnBack;
    private Button btnHelp;
    private TextView tvHelp;

    private RelativeLayout trLoad;
    private ImageView ivLoad;

    private SubsamplingScaleImageView iv;

    private Settings settings;
    private Uri photo_path;
    /**
     * True once a face has been chosen, either automatically or by tapping. While it is false and
     * several faces exist, next() falls back to faces[0].
     */
    private boolean selectFace = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent e = getIntent();

        // An ACTION_EDIT intent with a data URI starts fresh settings from that URI. Any other
        // launch expects the settings as JSON in the "settings" extra.
        if (e.getData() != null && Intent.ACTION_EDIT.equals(e.getAction())) {
            settings = new Settings();
            settings.originalPhotoPath = e.getData().toString();
        } else {
            try {
                settings = new Gson().fromJson(getIntent().getStringExtra("settings"), Settings.class);
            } catch (Exception f) {
                finish();
            }
        }

        setContentView(R.layout.activity_detecting_faces);

        vse = findViewById(R.id.vse);
        tvHelp = findViewById(R.id.tvHelp);
        trLoad = findViewById(R.id.trLoad);
        // Consuming every touch lets the loading overlay block interaction with the views beneath
        // it while detection runs.
        trLoad.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ivLoad = findViewById(R.id.ivLoad);

        iv = findViewById(R.id.iv);
        // Center-crop is the smallest allowed zoom, and the image can be magnified up to ten
        // times.
        iv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        iv.setMaxScale(10);

        setPhoto();

        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (iv.isReady()) {
                    // Tap positions are converted to source-bitmap coordinates, the same space the
                    // face midpoints use.
                    PointF sCoord = iv.viewToSourceCoord(e.getX(), e.getY());

                    for (int i = 0; i < faceCount; i++) {
                        PointF mid = new PointF();
                        faces[i].getMidPoint(mid);
                        int d = (int) faces[i].eyesDistance();

                        // The hit area is the square of half-side eyesDistance around the face
                        // midpoint, the same square drawFacesContour outlines.
                        if (sCoord.x > mid.x - d && sCoord.x < mid.x + d && sCoord.y > mid.y - d && sCoord.y < mid.y + d) {
                            // The zoom is chosen so that 1.6 eye-distances fill the photo width.
                            // For example, a width of 1000 and d of 100 give 6.25. Unlike the
                            // single-face case in mHandler, this value is not multiplied by screen
                            // density.
                            e1Scale = e2Scale = userPhoto.getWidth() / (d * 1.6f);
                            PointF midPoint = new PointF();
                            faces[i].getMidPoint(midPoint);
                            // Each eye center lies half an eye-distance either side of the face
                            // midpoint. For example, a midpoint of (500,400) with d=100 gives
                            // (450,400) and (550,400).
                            e1Center = new PointF(midPoint.x - d / 2, midPoint.y);
                            e2Center = new PointF(midPoint.x + d / 2, midPoint.y);
                            selectFace = true;
                            STATUS = 0;
                            // The photo is reloaded because drawFacesContour replaced userPhoto
                            // with a copy that has squares drawn on it. If the reload fails, the
                            // outlined image stays.
                            try {
                                if (settings.model == 1) {
                                    userPhoto = MBitmap.loadUri(settings.originalPhotoPath, getBaseContext());
                                } else if (settings.model == 3) {
                                    userPhoto = MBitmap.loadMaxSizeAndRotateBitmap(settings.originalPhotoPath, getBaseContext());
                                } else {
                                    userPhoto = MBitmap.loadMaxSizeAndRotateBitmapCamera(settings.originalPhotoPath, getBaseContext());
                                }

                                iv.setImage(ImageSource.bitmap(userPhoto));
                            } catch (Exception f) {

                            }
                            // selectFace is now true, so next() goes straight to the left-eye
                            // step.
                            next();

                        }
                    }
                }

                return true;
            }
        });

        iv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touch handling is left to the gesture detector. When it returns false, Android
                // passes the event on to the view's own touch handling.
                return gestureDetector.onTouchEvent(event);
            }
        });

        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        btnHelp = findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(this);
    }

    /**
     * Model 1 decodes the URI as RGB_565, the format FaceDetector.findFaces requires; other models
     * go through MBitmap. A photo that cannot be opened is reported and the screen closes.
     */
    private void setPhoto() {
        try {
            if (settings.model == 1) {
                userPhoto = MBitmap.loadUri(settings.originalPhotoPath, getBaseContext());
            } else if (settings.model == 3) {
                userPhoto = MBitmap.loadMaxSizeAndRotateBitmap(settings.originalPhotoPath, getBaseContext());
            } else {
                userPhoto = MBitmap.loadMaxSizeAndRotateBitmapCamera(settings.originalPhotoPath, getBaseContext());
            }

            iv.setImage(ImageSource.bitmap(userPhoto));


            detectingFaces();
        } catch (Exception e) {
            Toast.makeText(this, R.string.photo_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // Before leaving either eye step, the pupil must lie inside the bounding box of
                // the eye points. getEye converts all the points to source coordinates first.
                if (STATUS == 0 || STATUS == 1) {
                    Eye e = getEye();
                    Point m = e.getMinPoint();
                    Point ma = e.getMaxPoint();
                    Point pu = e.getPPupil();

                    if (!(m.x <= pu.x && m.y <= pu.y && ma.x >= pu.x && ma.y >= pu.y)) {
                        Toast toast = Toast.makeText(this, getString(R.string.out_eye), Toast.LENGTH_LONG);
                        View toastView = toast.getView();
                        toastView.setBackgroundResource(R.drawable.btn_blue_active);

                        TextView toastMessage = toastView.findViewById(android.R.id.message);
                        toastMessage.setTextColor(getResources().getColor(R.color.white));
                        toastMessage.setBackgroundColor(Color.TRANSPARENT);
                        toast.show();

                        return;
                    }
                }

                // STATUS is capped at 2, the hand-off step. next() there sets it back to 1.
                if (STATUS < 2)
                    STATUS++;
                next();
                break;

            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnHelp:
                showHelp();
                break;
        }
    }

    private void showHelp() {
        final Dialog dialog = new Dialog(this ,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_help);
        LinearLayout llHelp = dialog.findViewById(R.id.llHelp);
        llHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void next() {
        // If several faces were found and none was chosen yet, the first detected face is used.
        // The recursive call then lands in the STATUS 0 branch, because selectFace is now true.
        if (!selectFace && faceCount > 1) {
            float d = faces[0].eyesDistance();

            e1Scale = e2Scale = userPhoto.getWidth() / (d * 1.6f);
            PointF midPoint = new PointF();
            faces[0].getMidPoint(midPoint);
            e1Center = new PointF(midPoint.x - d / 2, midPoint.y);
            e2Center = new PointF(midPoint.x + d / 2, midPoint.y);
            selectFace = true;
            STATUS = 0;
            next();
        } else if (STATUS == -1) {
            // Stepping back past the left eye when several faces exist reloads the photo and runs
            // detection again, which shows the face squares once more.
            setPhoto();
        } else if (STATUS == 0) {
            // Coming back from the right-eye step, that eye's zoom and points are stored before
            // the view switches to the left eye.
            if (select2Eye) {
                ImageViewState t = iv.getState();
                if (t != null) {
                    e2Scale = t.getScale();
                    e2Center = t.getCenter();
                }
                e2PointPos = vse.getPosPoints();
            }
            tvHelp.setText(getResources().getString(R.string.help_left_eye));

            vse.setVisibility(View.VISIBLE);
            vse.setPosPoints(e1PointPos);
            try {
                iv.animateScaleAndCenter(e1Scale, e1Center).withDuration(400).start();
            } catch (Exception e) {

            }
        } else if (STATUS == 1) {
            // The left eye's current zoom, center and overlay points are kept so that going back
            // can restore them. The eye, converted to source coordinates, is then stored in
            // settings.
            select2Eye = true;
            ImageViewState t = iv.getState();
            if (t!=null) {
                e1Scale = t.getScale();
                e1Center = t.getCenter();
            }
            e1PointPos = vse.getPosPoints();
            getEye();
            tvHelp.setText(getResources().getString(R.string.help_right_eye));

            settings.setEye1(getEye());
            vse.setPosPoints(e2PointPos);
            iv.animateScaleAndCenter(e2Scale, e2Center).withDuration(400).start();
        } else if (STATUS == 2) {
            // The right eye is saved the same way. STATUS is reset to 1, so returning from
            // ActivityOverloadEyes shows the right-eye step again, and the settings travel as
            // JSON.
            ImageViewState t = iv.getState();
            if (t != null) {
                e2Scale = t.getScale();
                e2Center = t.getCenter();
            }
            e2PointPos = vse.getPosPoints();
            getEye();

            settings.setEye2(getEye());
            STATUS = 1;

            Intent intent = new Intent(getBaseContext(), ActivityOverloadEyes.class);
            intent.putExtra("settings", new Gson().toJson(settings));
            startActivity(intent);

        }
    }

    /**
     * Maps all seven overlay points (P1 to P6 and the pupil) from view to source coordinates and
     * divides them by settings.scaleCof, truncating to int. The points of the Eye that vse returns
     * are changed in place. For example, a source x of 820 with scaleCof 2 becomes 410.
     */
    private Eye getEye() {
        Eye eye = vse.getEye();

        Point p1 = eye.getP1();
        PointF psc1 = iv.viewToSourceCoord(p1.x, p1.y);
        p1.set((int) (psc1.x / settings.scaleCof), (int) (psc1.y / settings.scaleCof));

        Point p2 = eye.getP2();
        PointF psc2 = iv.viewToSourceCoord(p2.x, p2.y);
        p2.set((int) (psc2.x / settings.scaleCof), (int) (psc2.y / settings.scaleCof));

        Point p3 = eye.getP3();
        PointF psc3 = iv.viewToSourceCoord(p3.x, p3.y);
        p3.set((int) (psc3.x / settings.scaleCof), (int) (psc3.y / settings.scaleCof));

        Point p4 = eye.getP4();
        PointF psc4 = iv.viewToSourceCoord(p4.x, p4.y);
        p4.set((int) (psc4.x / settings.scaleCof), (int) (psc4.y / settings.scaleCof));

        Point p5 = eye.getP5();
        PointF psc5 = iv.viewToSourceCoord(p5.x, p5.y);
        p5.set((int) (psc5.x / settings.scaleCof), (int) (psc5.y / settings.scaleCof));

        Point p6 = eye.getP6();
        PointF psc6 = iv.viewToSourceCoord(p6.x, p6.y);
        p6.set((int) (psc6.x / settings.scaleCof), (int) (psc6.y / settings.scaleCof));

        Point pPupil = eye.getPPupil();
        PointF pscPupil = iv.viewToSourceCoord(pPupil.x, pPupil.y);
        pPupil.set((int) (pscPupil.x / settings.scaleCof), (int) (pscPupil.y / settings.scaleCof));

        return eye;
    }

    @Override
    public void onBackPressed() {
        // The activity only closes when STATUS is below 0, or at the left-eye step with fewer than
        // two faces, where there is no face-choice screen to go back to. Otherwise it steps back
        // one stage.
        if (STATUS < 0 || (STATUS == 0 && faceCount < 2))
            super.onBackPressed();
        else {
            STATUS--;
            next();
        }
    }

    /**
     * Hides the eye overlay and shows a pulsing loader while detection runs off the UI thread.
     */
    private void detectingFaces() {
        vse.setVisibility(View.GONE);
        trLoad.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.scale);
        ivLoad.startAnimation(anim);


        Thread t = new Thread() {
            Message m = new Message();

            @Override
            public void run() {

                try {
                    // Up to MAX_FACES (10) faces are reported. Any exception during detection
                    // leaves faceCount at 0, which mHandler treats as no face.
                    faces = new FaceDetector.Face[MAX_FACES];    //max number of faces to be detected in image

                    PointF midPoint = new PointF();
                    FaceDetector fdet = new FaceDetector(userPhoto.getWidth(), userPhoto.getHeight(), MAX_FACES);
                    faceCount = fdet.findFaces(userPhoto, faces);
                    for (int i = 0; i < faceCount; i++) {
                        faces[i].getMidPoint(midPoint);
                    }
                } catch (Exception e) {
                    faceCount = 0;
                }
                try {
                    m.what = GUIUPDATE_SETFACE;
                    // The result goes through mHandler, so the views are only touched on the
                    // thread that created the handler.
                    mHandler.sendMessage(m);
                } catch (Exception e) {

                }
            }
        };
        t.start();
    }

    /**
     * Created in a field initializer, so it belongs to the thread that built the activity.
     * handleMessage applies the detection result to the UI.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (faceCount != 0) {
                if (faceCount == 1) {
                    float d = faces[0].eyesDistance();

                    // Same framing as a tapped face, scaled further by display density. For
                    // example, a width of 1000, d of 100 and density 2 give 12.5.
                    e1Scale = e2Scale = userPhoto.getWidth() / (d * 1.6f) * getResources().getDisplayMetrics().density;
                    PointF midPoint = new PointF();
                    faces[0].getMidPoint(midPoint);
                    e1Center = new PointF(midPoint.x - d / 2, midPoint.y);
                    e2Center = new PointF(midPoint.x + d / 2, midPoint.y);
                    selectFace = true;
                    STATUS = 0;
                    next();
                } else {
                    // With several faces, squares are drawn on the photo and the user must tap
                    // one.
                    tvHelp.setText(getResources().getString(R.string.help_select_face));

                    drawFacesContour();
                    iv.setImage(ImageSource.bitmap(userPhoto));
                }
            }
            else {
                // With no face found, the eyes start at the left and right edges at mid-height,
                // zoomed 2x. For example, a 1000x800 photo gives (0,400) and (1000,400).
                e1Scale = e2Scale = 2f;
                e1Center = new PointF(0, userPhoto.getHeight() / 2);
                e2Center = new PointF(userPhoto.getWidth(), userPhoto.getHeight() / 2);
                selectFace = true;
                STATUS = 0;
                next();
            }

            // These resets run after next() in the one-face and no-face cases, and they clear the
            // points saved from any earlier pass.
            e1PointPos = null;
            e2PointPos = null;
            select2Eye = false;
            trLoad.setVisibility(View.GONE);
        }
    };

    private void drawFacesContour() {
        // Canvas needs a mutable bitmap, so the outlines are drawn on a mutable ARGB_8888 copy.
        Bitmap tmpBitmap = userPhoto.copy(Bitmap.Config.ARGB_8888, true);
        Canvas tmpCanvas = new Canvas(tmpBitmap);
        Paint myPaint = new Paint();
        myPaint.setColor(Color.argb(255, 255, 255, 255));
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(AndroidUtils.dipTopx(2, getBaseContext()));

        for (int i = 0; i < faceCount; i++) {
            PointF mid = new PointF();
            faces[i].getMidPoint(mid);
            int d = (int) faces[i].eyesDistance();
            // A square with half-side eyesDistance around each midpoint. It is the same area the
            // tap handler tests.
            tmpCanvas.drawRect(mid.x - d, mid.y - d, mid.x + d, mid.y + d, myPaint);
        }

        // The outlined copy is converted to RGB_565 and becomes userPhoto. The temporary ARGB copy
        // is then recycled.
        userPhoto = tmpBitmap.copy(Bitmap.Config.RGB_565, true);
        tmpBitmap.recycle();
    }
}
