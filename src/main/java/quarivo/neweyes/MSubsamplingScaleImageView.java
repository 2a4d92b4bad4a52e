/*
 * Image view that draws a draggable eye outline over the zoomable image: six contour handles
 * joined by two cubic curves, plus a pupil handle with a blue circle. onSizeChanged lays the
 * handles out from the view size. A touch down selects the first handle whose square contains the
 * touch, each move drags that handle and triggers a redraw, and lifting the finger releases it.
 * resetFlags runs before each selection, so at most one handle is dragged at a time.
 */
package quarivo.neweyes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class MSubsamplingScaleImageView extends SubsamplingScaleImageView implements View.OnTouchListener{

    /**
     * Each point has a flag that marks it as the handle being dragged.
     */
    private Point p1;
    private boolean p1F;
    private Point p2;
    private boolean p2F;
    private Point p3;
    private boolean p3F;
    private Point p4;
    private boolean p4F;
    private Point p5;
    private boolean p5F;
    private Point p6;
    private boolean p6F;

    private Point pPupil;
    private boolean pPupilF;

    private Eye eye;

    private Paint paint;
    private int pointRadius;
    /**
     * Twice the handle radius; it pulls the curve ends inward and offsets the pupil handle from
     * its circle.
     */
    private int pointShift;

    private Path path;

    public MSubsamplingScaleImageView(Context context) {
        super(context);
        path = new Path();
        init();
    }

    public MSubsamplingScaleImageView(Context context, AttributeSet set){
        super(context,set);
        path = new Path();
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContour(canvas);
        drawPoint(canvas);
    }

    private void init(){
        setOnTouchListener(this);

        this.eye = new Eye();

        // 16 dp in pixels, which is 32 px on a 2x density screen; pointShift is then 64.
        pointRadius = AndroidUtils.dipTopx(16, getContext());
        pointShift = pointRadius*2;

        resetFlags();

        // paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    private void resetFlags(){
        p1F = false;
        p2F = false;
        p3F = false;
        p4F = false;
        p5F = false;
        p6F = false;
        pPupilF = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Every size change puts all handles back at their defaults and drops any drag. onDraw and
        // the touch code read the point fields, which stay null until this has run once.
        setEyeDefPos();
    }

    private void setEyeDefPos(){
        int w = getWidth();
        int h = getHeight();
        int center = h/2;

        // With w=1000 and h=800, margin is 100, cornerOffset 300 and center 400, which gives p1
        // (100,400), p3 (900,400), p5 (300,100), p4 (700,100), p6 (300,700) and p2 (700,700).
        int margin =w*10/100;
        int cornerOffset = margin*3;

        p1 = new Point(margin,center);
        p2 = new Point(w - cornerOffset, center + cornerOffset);
        p3 = new Point(w-margin, center);
        p5 = new Point(cornerOffset, center - cornerOffset);
        p4 = new Point(w - cornerOffset, center - cornerOffset);
        p6 = new Point(cornerOffset, center + cornerOffset);
        // Placed 3 and 1.5 pointShift right of and below the spot it marks; drawContour subtracts
        // the same amounts. With pointShift 64 and w=1000, the handle sits at (692,496) and the
        // circle at (500,400).
        pPupil = new Point((w/2)+pointShift*3,center+(int)(pointShift*1.5f));
    }

    private void drawContour(Canvas canvas){
        this.path.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AndroidUtils.dipTopx(2, getContext()));
        paint.setColor(Color.RED);

        // Curve through p6 and p2, each raised by pointShift, with both ends pulled pointShift
        // inward from p1 and p3.
        this.path.moveTo(p1.x+pointShift,p1.y);
        this.path.cubicTo(p6.x, p6.y-pointShift, p2.x, p2.y-pointShift, p3.x-pointShift, p3.y);

        this.path.moveTo(p1.x+pointShift,p1.y);
        // Matching curve through p5 and p4, each lowered by pointShift.
        this.path.cubicTo(p5.x, p5.y+pointShift, p4.x, p4.y+pointShift, p3.x-pointShift, p3.y);

        canvas.drawPath(this.path, paint);

        paint.setColor(Color.BLUE);
        // The radius is 18 raw pixels, not converted from dp.
        canvas.drawCircle(pPupil.x - pointShift*3,pPupil.y - (int)(pointShift*1.5f), 18, paint);


    }

    private void drawPoint(Canvas canvas){
        paint.setStyle(Paint.Style.FILL);
        // Two passes: a larger half-transparent halo, then a smaller opaque core. With a radius of
        // 32 these are 21 and 10 px.
        drawPoint(canvas,(int)(pointRadius/1.5f),128);
        drawPoint(canvas,pointRadius/3,255);
    }

    private void drawPoint(Canvas canvas, int r, int alpha){
        paint.setColor(Color.argb(alpha, 255, 255, 255));

        canvas.drawCircle(p1.x, p1.y, r, paint);
        canvas.drawCircle(p2.x, p2.y, r, paint);
        canvas.drawCircle(p3.x, p3.y, r, paint);
        canvas.drawCircle(p4.x, p4.y, r, paint);
        canvas.drawCircle(p5.x, p5.y, r, paint);
        canvas.drawCircle(p6.x, p6.y, r, paint);

        // The pupil handle is gray so it stands apart from the white contour handles.
        paint.setColor(Color.argb(alpha, 200, 200, 200));

        canvas.drawCircle(pPupil.x, pPupil.y, r, paint);

    }

    private void selectPoint(int ex, int ey){
        resetFlags();

        // Strict square test of side 2*pointRadius around each handle. When handles overlap, the
        // first in the order p1..p6, then the pupil, wins.
        if(p1.x-pointRadius<ex &&ex<p1.x+pointRadius &&p1.y-pointRadius<ey &&ey<p1.y+pointRadius){
            p1F = true;
        }else if(p2.x-pointRadius<ex &&ex<p2.x+pointRadius &&p2.y-pointRadius<ey &&ey<p2.y+pointRadius){
            p2F = true;
        }else if(p3.x-pointRadius<ex &&ex<p3.x+pointRadius &&p3.y-pointRadius<ey &&ey<p3.y+pointRadius){
            p3F = true;
        }else if(p4.x-pointRadius<ex &&ex<p4.x+pointRadius &&p4.y-pointRadius<ey &&ey<p4.y+pointRadius){
            p4F = true;
        }else if(p5.x-pointRadius<ex &&ex<p5.x+pointRadius &&p5.y-pointRadius<ey &&ey<p5.y+pointRadius){
            p5F = true;
        }else if(p6.x-pointRadius<ex &&ex<p6.x+pointRadius &&p6.y-pointRadius<ey &&ey<p6.y+pointRadius){
            p6F = true;
        }else if(pPupil.x-pointRadius<ex &&ex<pPupil.x+pointRadius &&pPupil.y-pointRadius<ey &&ey<pPupil.y+pointRadius){
            pPupilF = true;
        }
    }

    /**
     * Moves the selected point's centre to the touch, so the handle jumps under the finger instead
     * of keeping its grab offset.
     */
    private void updatePointCoord(int x,int y){
        if(p1F){
            p1.x = x;
            p1.y = y;
            invalidate();
        }else if(p2F){
            p2.x = x;
            p2.y = y;
            invalidate();
        }else if(p3F){
            p3.x = x;
            p3.y = y;
            invalidate();
        }else if(p4F){
            p4.x = x;
            p4.y = y;
            invalidate();
        }else if(p5F){
            p5.x = x;
            p5.y = y;
            invalidate();
        }else if(p6F){
            p6.x = x;
            p6.y = y;
            invalidate();
        }else if(pPupilF){
            pPupil.x = x;
            pPupil.y = y;
            invalidate();
        }
    }

    public boolean onTouch(View view, final MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN: //touch event
                selectPoint((int)event.getX(), (int)event.getY());
                break;
            case MotionEvent.ACTION_MOVE: //touch event
                updatePointCoord((int)event.getX(), (int)event.getY());
                break;
            case MotionEvent.ACTION_UP: //touch event
                resetFlags();
                break;
        }

        // Returning true consumes every event, so the view's own onTouchEvent, and with it any pan
        // or zoom handling, is not called.
        return true;
    }

}
