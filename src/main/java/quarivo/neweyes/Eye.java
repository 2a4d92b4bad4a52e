/*
 * Holds six contour points and a pupil point of one eye, and derives from them a bounding box, a
 * size and the tilt of the p1–p3 line. The box is built only from p1 to p6, not the pupil, so all
 * six must be set before getMinPoint, getMaxPoint, getEyeWidth or getEyeHeight is called.
 */
package quarivo.neweyes;

import android.graphics.Point;

public class Eye {

    private Point p1;
    private Point p2;
    private Point p3;
    private Point p4;
    private Point p5;
    private Point p6;

    private Point pPupil;

    public Point getP1() {
        return p1;
    }

    public void setP1(Point p) {
        this.p1 = p;
    }

    public Point getP2() {
        return p2;
    }

    public void setP2(Point p) {
        this.p2 = p;
    }

    public Point getP3() {
        return p3;
    }

    public void setP3(Point p) {
        this.p3 = p;
    }

    public Point getP4() {
        return p4;
    }

    public void setP4(Point p) {
        this.p4 = p;
    }

    public Point getP5() {
        return p5;
    }

    public void setP5(Point p) {
        this.p5 = p;
    }

    public Point getP6() {
        return p6;
    }

    public void setP6(Point p) {
        this.p6 = p;
    }

    public void setPPupil(Point pPupil) {
        this.pPupil = pPupil;
    }

    public Point getPPupil() {
        return pPupil;
    }

    public Point getMinPoint(){
        // Starts from the maximum so each coordinate can only shrink. For x values 10..50 and y
        // values 20..40 the result is (10,20).
        Point ret = getMaxPoint();

        if(ret.x>p1.x)ret.x = p1.x;
        if(ret.y>p1.y)ret.y = p1.y;

        if(ret.x>p2.x)ret.x = p2.x;
        if(ret.y>p2.y)ret.y = p2.y;

        if(ret.x>p3.x)ret.x = p3.x;
        if(ret.y>p3.y)ret.y = p3.y;

        if(ret.x>p4.x)ret.x = p4.x;
        if(ret.y>p4.y)ret.y = p4.y;

        if(ret.x>p5.x)ret.x = p5.x;
        if(ret.y>p5.y)ret.y = p5.y;

        if(ret.x>p6.x)ret.x = p6.x;
        if(ret.y>p6.y)ret.y = p6.y;

        return ret;
    }
    public Point getMaxPoint(){
        // Starts at (0,0), so the result is the largest x and y among the six, or 0 where every
        // value is at most 0.
        Point ret = new Point();
        if(ret.x<p1.x)ret.x = p1.x;
        if(ret.y<p1.y)ret.y = p1.y;

        if(ret.x<p2.x)ret.x = p2.x;
        if(ret.y<p2.y)ret.y = p2.y;

        if(ret.x<p3.x)ret.x = p3.x;
        if(ret.y<p3.y)ret.y = p3.y;

        if(ret.x<p4.x)ret.x = p4.x;
        if(ret.y<p4.y)ret.y = p4.y;

        if(ret.x<p5.x)ret.x = p5.x;
        if(ret.y<p5.y)ret.y = p5.y;

        if(ret.x<p6.x)ret.x = p6.x;
        if(ret.y<p6.y)ret.y = p6.y;

        return ret;
    }

    public int getEyeWidth(){
        // Each call builds both corner points again. With corners (10,20) and (50,40), the width
        // is 40 and the height is 20.
        return getMaxPoint().x - getMinPoint().x;
    }
    public int getEyeHeight(){
        return getMaxPoint().y - getMinPoint().y;
    }

    /**
     * Angle in degrees of the line from p1 to p3, the arctangent of dy/dx. With p1 at (0,0) and p3
     * at (10,5) the slope is 0.5, which gives 26.57; a vertical line gives 90 or -90.
     */
    public float getAngle(){
        Point rp1 = getP1();
        Point rp3 = getP3();
        float wid = rp3.x - rp1.x;
        float slope = (rp3.y-rp1.y)/wid;
        double angl = Math.atan(slope);
        return (float)( (angl*180)/Math.PI );
    }




}
