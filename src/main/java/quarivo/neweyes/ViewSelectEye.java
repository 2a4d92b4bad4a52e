/*
 * Shows an eye outline that the user edits by touch. It has seven draggable handles: six contour
 * points and a pupil. Once the view size is known, the handles are placed either from a saved Eye
 * or from defaults scaled to the width and height. They are drawn as two cubic curves and a pupil
 * circle. A touch-down picks the first handle within tolerance, each move drags that handle, and
 * touch-up releases it. getPosPoints returns the raw handle positions for restoring later, and
 * getEye returns the offset points the outline is actually drawn through.
 */
package quarivo.neweyes;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class ViewSelectEye extends View implements View.OnTouchListener {
    private Point point1;
    private Point point2;
    private Point point3;
    private Point point4;
    private Point point5;
    private Point point6;
    private Point pPupil;
    /**
     * At most one of these flags is true, because selectPoint clears them all before setting the
     * first hit, and touch-up clears them again.
     */
    private boolean point1Selected;
    private boolean point2Selected;
    private boolean point3Selected;
    private boolean point4Selected;
    private boolean point5Selected;
    private boolean point6Selected;
    private boolean pPupilSelected;
    /**
     * Stays false until the first size change, and setPosPoints uses it to decide whether given
     * positions can be applied now or must wait for onSizeChanged.
     */
    private boolean sizeChanged=false;
    private int pointTolerance;
    private int pointRadius;
    /**
     * pointShift equals pointTolerance, and drawContour offsets the pupil by pointTolerance while getEye
     * uses pointShift. Changing one alone makes the reported pupil differ from the drawn one.
     */
    private int pointShift;
    private Eye eye;
    /**
     * Positions handed in by setPosPoints; when this is null, setPos falls back to setEyeDefPos.
     */
    private Eye posPoints;
    private Paint paint;
    private Path path;

    public ViewSelectEye(Context context) {
        super(context);
        path = new Path();
        init();
    }

    public ViewSelectEye(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        init();

    }

    public ViewSelectEye(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        init();

    }

    @TargetApi(21)
    public ViewSelectEye(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        path = new Path();
        init();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContour(canvas);
        drawPoint(canvas);
    }

    private void init() {
        setOnTouchListener(this);
        eye = new Eye();
        // Tolerance and shift are both derived from this radius, so a 32 px radius makes each of
        // them 64 px.
        pointRadius = AndroidUtils.dipTopx(16F, getContext());
        pointTolerance = pointRadius * 2;
        pointShift = pointRadius * 2;
        resetFlags();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void resetFlags() {
        point1Selected=false;
        point2Selected=false;
        point3Selected=false;
        point4Selected=false;
        point5Selected=false;
        point6Selected=false;
        pPupilSelected=false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The flag is set before positioning so that a later setPosPoints call repositions at once
        // instead of waiting for another size change.
        sizeChanged=true;
        setPos();
    }

    private void setPos(){
        if (posPoints!=null){
            point1 = posPoints.getP1();
            point2 = posPoints.getP2();
            point3 = posPoints.getP3();
            point4 = posPoints.getP4();
            point5 = posPoints.getP5();
            point6 = posPoints.getP6();
            pPupil = posPoints.getPPupil();
        } else {
            setEyeDefPos();
        }
        invalidate();
    }

    public void setEyeDefPos() {
        int w = getWidth();
        int h = getHeight();

        // Worked example for a 1000 x 600 view: shW = 100, shW2 = 350 and shH = 300. That gives
        // point1 (100,300), point3 (900,300), point2 (650,600), point6 (350,600), point4 (650,0)
        // and point5 (350,0).
        int shW = 10*w/100;

        point1=new Point(shW, h/2);

        int shW2 = (int)(shW*3.5);
        int shH = (int)(shW*2*1.5);

        point2=new Point(w-shW2,h/2+shH);
        point3=new Point(w-shW,h/2);
        point4=new Point(w-shW2,h/2-shH);
        point5=new Point(shW2,h/2-shH);
        point6=new Point(shW2,h/2+shH);
        // The handle sits 3 shifts right of and 1.5 shifts below centre so that, after drawContour
        // subtracts the same amounts, the drawn pupil lands at the centre. With a 64 px shift in a
        // 1000 x 600 view the handle is at (692,396).
        pPupil = new Point((w/2)+(pointShift*3),h/2+(int)(pointShift*1.5F));
    }

    private void drawContour(Canvas canvas){

        // The path object is reused on every draw, so it must be cleared here or earlier outlines
        // would pile up.
        path.reset();
        paint.setStyle(Paint.Style.STROKE);
        // This stroke width stays on the shared paint and is also used by the connecting line in
        // drawPoint, so drawContour has to run first.
        paint.setStrokeWidth(AndroidUtils.dipTopx(2F,getContext()));
        paint.setColor(Color.argb(255, 255, 255, 255));
        // Both curves start 2 shifts inside point1 and end 2 shifts inside point3, and each
        // control point is pulled 1.5 shifts toward the horizontal middle. As a result the handles
        // sit outside the drawn outline, and getEye applies the same offsets.
        path.moveTo(point1.x+(pointShift*2),point1.y);
        path.cubicTo(point6.x,point6.y-(int)(pointShift*1.5F),point2.x,point2.y-(int)(pointShift*1.5F),point3.x-(pointShift*2),point3.y);
        path.moveTo(point1.x+(pointShift*2),point1.y);
        path.cubicTo(point5.x,point5.y+(int)(pointShift*1.5F),point4.x,point4.y+(int)(pointShift*1.5F),point3.x-(pointShift*2),point3.y);
        canvas.drawPath(path,paint);

        paint.setColor(Color.argb(255, 103,171,187));
        // The pupil radius is a fixed 18 px rather than a dp value, and the circle is drawn 3
        // tolerances left of and 1.5 tolerances above the handle.
        canvas.drawCircle(pPupil.x-pointTolerance*3,pPupil.y-(int)(pointTolerance*1.5F),18,paint);

    }

    private void drawPoint(Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);
        // Handles are drawn in two passes: a larger half-transparent halo, then a smaller opaque
        // dot on top. The line between the pupil handle and the drawn pupil keeps the colour the
        // first pass left on the paint, which is the pupil colour at alpha 128.
        drawPoint(canvas,(int)(pointRadius/1.5),128);
        canvas.drawLine(pPupil.x,pPupil.y,pPupil.x-pointTolerance*3,pPupil.y-(int)(pointTolerance*1.5F), paint);
        drawPoint(canvas,pointRadius/3,255);
    }

    private void drawPoint(Canvas canvas, int dScaleRad, int alpha) {
        paint.setColor(Color.argb(alpha, 255, 255, 255));
        canvas.drawCircle(point1.x, point1.y, dScaleRad, paint);
        canvas.drawCircle(point2.x, point2.y, dScaleRad, paint);
        canvas.drawCircle(point3.x, point3.y, dScaleRad, paint);
        canvas.drawCircle(point4.x, point4.y, dScaleRad, paint);
        canvas.drawCircle(point5.x, point5.y, dScaleRad, paint);
        canvas.drawCircle(point6.x, point6.y, dScaleRad, paint);

        paint.setColor(Color.argb(alpha, 103,171,187));
        canvas.drawCircle(pPupil.x, pPupil.y, dScaleRad, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on a hit keeps the gesture with this listener so the following moves
        // arrive here. A miss returns false and leaves the event to the view's default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return selectPoint((int)event.getX(), (int)event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return updatePointCoord((int)event.getX(), (int)event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clearing the selection on release means a later move without a new touch-down moves
            // nothing.
            resetFlags();
        }
        return false;
    }

    private boolean selectPoint(int x, int y) {
        // Handles are tested in order, point1 to point6 and then the pupil, and the first whose
        // square box contains the touch wins, so overlapping handles favour the earlier one. The
        // bounds are strict, so with a 64 px tolerance a touch must be less than 64 px from the
        // handle on both axes.
        resetFlags();

        if (point1.x - pointTolerance < x && x < point1.x + pointTolerance && point1.y - pointTolerance < y && y < point1.y + pointTolerance) {
            point1Selected = true;
            return true;
        }

        if (point2.x - pointTolerance < x && x < point2.x + pointTolerance && point2.y - pointTolerance < y && y < point2.y + pointTolerance) {
            point2Selected = true;
            return true;
        }

        if (point3.x - pointTolerance < x && x < point3.x + pointTolerance && point3.y - pointTolerance < y && y < point3.y + pointTolerance) {
            point3Selected = true;
            return true;
        }

        if (point4.x - pointTolerance < x && x < point4.x + pointTolerance && point4.y - pointTolerance < y && y < point4.y + pointTolerance) {
            point4Selected = true;
            return true;
        }

        if (point5.x - pointTolerance < x && x < point5.x + pointTolerance && point5.y - pointTolerance < y && y < point5.y + pointTolerance) {
            point5Selected = true;
            return true;
        }

        if (point6.x - pointTolerance < x && x < point6.x + pointTolerance && point6.y - pointTolerance < y && y < point6.y + pointTolerance) {
            point6Selected = true;
            return true;
        }

        if (pPupil.x - pointTolerance < x && x < pPupil.x + pointTolerance && pPupil.y - pointTolerance < y && y < pPupil.y + pointTolerance) {
            pPupilSelected = true;
            return true;
        }

        return false;
    }

    private boolean updatePointCoord(int x, int y) {
        // The selected handle jumps to the finger itself rather than keeping the offset from where
        // it was grabbed, and invalidate redraws the outline.
        if (point1Selected) {
            point1.x = x;
            point1.y = y;
            invalidate();
            return true;
        } else if (point2Selected) {
            point2.x = x;
            point2.y = y;
            invalidate();
            return true;
        } else if (point3Selected) {
            point3.x = x;
            point3.y = y;
            invalidate();
            return true;
        } else if (point4Selected) {
            point4.x = x;
            point4.y = y;
            invalidate();
            return true;
        } else if (point5Selected) {
            point5.x = x;
            point5.y = y;
            invalidate();
            return true;
        } else if (point6Selected) {
            point6.x = x;
            point6.y = y;
            invalidate();
            return true;
        } else if (pPupilSelected) {
            pPupil.x = x;
            pPupil.y = y;
            invalidate();
            return true;
        }
        return false;
    }

    public Eye getPosPoints() {
        // Returns positions without the drawing offsets, in the form setPosPoints expects back.
        Eye ep = new Eye();
        ep.setP1(point1);
        ep.setP2(point2);
        ep.setP3(point3);
        ep.setP4(point4);
        ep.setP5(point5);
        ep.setP6(point6);
        ep.setPPupil(pPupil);
        return ep;
    }

    public void setPosPoints(Eye pPoint) {
        this.posPoints = pPoint;
        // Before the first size change the points are only stored, and onSizeChanged applies them
        // later together with any default placement that needs the view's dimensions.
        if (sizeChanged){
            setPos();
        }
    }

    // Converts the handle positions into the contour points actually drawn; zeros if the points are not set yet.
    public Eye getEye(){
        Eye ep = new Eye();
        try {
            // With a 64 px shift, a point1 handle at (100,300) gives a contour start of (228,300),
            // which matches the path start in drawContour.
            ep.setP1(new Point(point1.x+(pointShift*2), point1.y));
            ep.setP2(new Point(point2.x, point2.y-(int)(pointShift*1.5F)));
            ep.setP3(new Point(point3.x-(pointShift*2), point3.y));
            ep.setP4(new Point(point4.x, point4.y+(int)(pointShift*1.5F)));
            ep.setP5(new Point(point5.x, point5.y+(int)(pointShift*1.5F)));
            ep.setP6(new Point(point6.x, point6.y-(int)(pointShift*1.5F)));
            ep.setPPupil(new Point(pPupil.x-(pointShift*3), pPupil.y-(int)(pointShift*1.5F)));
        } catch (Exception ex){
            ep.setP1(new Point(0, 0));
            ep.setP2(new Point(0, 0));
            ep.setP3(new Point(0, 0));
            ep.setP4(new Point(0, 0));
            ep.setP5(new Point(0, 0));
            ep.setP6(new Point(0, 0));
            ep.setPPupil(new Point(0, 0));

        }
        return ep;
    }
}
