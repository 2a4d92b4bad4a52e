/*
 * Robolectric tests that pin down three pieces of eye editing: the bounding corners and tilt an
 * Eye derives from its six contour points, which points EyesPay reports as open with and without
 * purchases, and how ViewSelectEye picks, drags, reports and keeps its seven handles. The eye and
 * points helpers build an Eye from an array and read one back in the fixed order p1 to p6 then
 * pupil, so arrays can be compared index by index. For the view, view() lays out a 1000x600
 * instance and touch() sends one single-pointer event, returning whether the view consumed it,
 * which these tests read as "a handle is held".
 */
package quarivo.neweyes;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Eye geometry, EyesPay unlock rules and ViewSelectEye handle editing (mdpi: pointRadius 16,
 * pointTolerance and pointShift 32).
 */
@RunWith(RobolectricTestRunner.class)
public class EyeRulesTest {

    /**
     * Needs at least six points, and a shorter array throws; a seventh becomes the pupil,
     * otherwise the pupil keeps whatever a new Eye holds.
     */
    private static Eye eye(Point... p) {
        Eye e = new Eye();
        e.setP1(p[0]);
        e.setP2(p[1]);
        e.setP3(p[2]);
        e.setP4(p[3]);
        e.setP5(p[4]);
        e.setP6(p[5]);
        if (p.length > 6) e.setPPupil(p[6]);
        return e;
    }

    /**
     * Index 6 is always the pupil, matching the seventh argument of eye(), so a round trip keeps
     * positions aligned.
     */
    private static Point[] points(Eye e) {
        return new Point[]{e.getP1(), e.getP2(), e.getP3(), e.getP4(), e.getP5(), e.getP6(), e.getPPupil()};
    }

    @Test
    public void minAndMaxPointCoverEverySixPointsAndMoveNone() {
        // Each point in turn holds min x / max y, and its neighbour max x / min y.
        for (int k = 0; k < 6; k++) {
            Point[] p = new Point[6];
            for (int i = 0; i < 6; i++) p[i] = new Point(50, 50);
            // For k = 0, p1 is (10,90) and p2 is (80,20), so the min corner takes x 10 and y 20
            // from different points and the max corner is (80,90); the modulo pairs p6 with p1
            // when k = 5.
            p[k].set(10, 90);
            p[(k + 1) % 6].set(80, 20);
            Eye e = eye(p);
            assertEquals("min, extreme at p" + (k + 1), new Point(10, 20), e.getMinPoint());
            assertEquals("max, extreme at p" + (k + 1), new Point(80, 90), e.getMaxPoint());
            // The points passed in must keep their values after both getters run, so the corners
            // have to be computed without writing into them.
            assertEquals(new Point(10, 90), p[k]);
            assertEquals(new Point(80, 20), p[(k + 1) % 6]);
            for (int i = 0; i < 6; i++) {
                if (i != k && i != (k + 1) % 6) assertEquals("p" + (i + 1) + " moved", new Point(50, 50), p[i]);
            }
        }
    }

    @Test
    public void angleIsTheSlopeOfTheLineFromP1ToP3InDegrees() {
        Point o = new Point(0, 0);
        // The tilt is atan(dy/dx) from p1 to p3 in degrees: (10,5) gives atan(0.5) = 26.57, a step
        // of (+20,-10) gives -26.57, (1,2) gives atan(2) = 63.43, and dx = 0 must come out as 90.
        assertEquals(26.57f, eye(new Point(0, 0), o, new Point(10, 5), o, o, o).getAngle(), 0.01f);
        assertEquals(-26.57f, eye(new Point(100, 50), o, new Point(120, 40), o, o, o).getAngle(), 0.01f);
        assertEquals("steeper than 45", 63.43f, eye(new Point(0, 0), o, new Point(1, 2), o, o, o).getAngle(), 0.01f);
        assertEquals("vertical", 90f, eye(new Point(0, 0), o, new Point(0, 10), o, o, o).getAngle(), 0.01f);
    }

    @Test
    public void openEyeRules() {
        Context app = RuntimeEnvironment.getApplication();
        // With nothing bought, only the first three of these six points count as open.
        assertTrue(EyesPay.isOpenEye(app, new Point(2, 3)));
        assertTrue(EyesPay.isOpenEye(app, new Point(0, 0)));
        assertTrue(EyesPay.isOpenEye(app, new Point(9, 7)));
        assertFalse(EyesPay.isOpenEye(app, new Point(10, 3)));
        assertFalse(EyesPay.isOpenEye(app, new Point(2, 4)));
        assertFalse(EyesPay.isOpenEye(app, new Point(8, 20)));

        // The free pick is set on the application but read through a separate ContextWrapper, so
        // it is stored outside any single Context object; only the exact point (2,4) opens, not
        // its neighbour (2,5).
        EyesPay.setFree(app, new Point(2, 4));
        Context other = new ContextWrapper(app);
        assertTrue(EyesPay.isOpenEye(other, new Point(2, 4)));
        assertFalse(EyesPay.isOpenEye(other, new Point(2, 5)));

        // setAll(true) opens points that were closed, and setAll(false) takes that back while the
        // single free pick (2,4) stays open.
        EyesPay.setAll(app, true);
        assertTrue(EyesPay.isOpenEye(other, new Point(10, 3)));
        assertTrue(EyesPay.isOpenEye(other, new Point(8, 20)));
        EyesPay.setAll(app, false);
        assertFalse(EyesPay.isOpenEye(other, new Point(8, 20)));
        assertTrue(EyesPay.isOpenEye(other, new Point(2, 4)));
    }

    // --- ViewSelectEye; default handles for 1000x600: p1 (100,300) p2 (650,600) p3 (900,300)
    // p4 (650,0) p5 (350,0) p6 (350,600) pupil (596,348).

    private static ViewSelectEye view() {
        ViewSelectEye v = new ViewSelectEye(RuntimeEnvironment.getApplication());
        // This size yields the default handles listed above.
        v.layout(0, 0, 1000, 600);
        return v;
    }

    private static boolean touch(ViewSelectEye v, int action, int x, int y) {
        // Down and event times are both 0 and there is no meta state; recycling after dispatch
        // returns the event to the pool.
        MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean r = v.dispatchTouchEvent(ev);
        ev.recycle();
        return r;
    }

    @Test
    public void touchWithinTwoRadiiSelectsHandleAndDragsItUntilUp() {
        ViewSelectEye v = view();
        // A DOWN far from every handle is refused, and the MOVE after it is refused too and moves
        // nothing.
        assertFalse("nothing near", touch(v, MotionEvent.ACTION_DOWN, 500, 100));
        assertFalse("no handle selected", touch(v, MotionEvent.ACTION_MOVE, 510, 110));
        // An offset of 32 on one axis is rejected, yet (31,31) below is accepted although it lies
        // about 43.8 px away, so the hit test bounds each axis separately rather than the
        // straight-line distance.
        assertFalse("32 px off is outside", touch(v, MotionEvent.ACTION_DOWN, 100 + 32, 300));
        assertFalse(touch(v, MotionEvent.ACTION_DOWN, 100, 300 - 32));
        assertEquals(new Point(100, 300), v.getPosPoints().getP1());

        assertTrue(touch(v, MotionEvent.ACTION_DOWN, 100 + 31, 300 - 31));
        // The handle jumps to the touch point itself rather than keeping the 31 px grab offset.
        assertTrue(touch(v, MotionEvent.ACTION_MOVE, 150, 310));
        assertEquals(new Point(150, 310), v.getPosPoints().getP1());
        // After UP the selection is gone: the next MOVE is refused and p1 stays where the drag
        // left it, with p2 untouched.
        touch(v, MotionEvent.ACTION_UP, 150, 310);
        assertFalse(touch(v, MotionEvent.ACTION_MOVE, 20, 20));
        assertEquals(new Point(150, 310), v.getPosPoints().getP1());
        assertEquals(new Point(650, 600), v.getPosPoints().getP2());

        // The pupil follows the same per-axis hit rule and drag as the contour handles, and
        // dragging it leaves p1 alone.
        assertTrue(touch(v, MotionEvent.ACTION_DOWN, 596 - 31, 348 + 31));
        assertTrue(touch(v, MotionEvent.ACTION_MOVE, 400, 200));
        assertEquals(new Point(400, 200), v.getPosPoints().getPPupil());
        assertEquals(new Point(150, 310), v.getPosPoints().getP1());
    }

    @Test
    public void overlappingHandlesFirstInOrderP1ToP6ThenPupilWins() {
        ViewSelectEye v = view();
        Point c = new Point(500, 300);
        // For each k from 0 to 6, handles k to 6 share c and the earlier ones sit at x 100, 220
        // and so on up to 700 on y 50, far from the touch at (505,295); only handle k may move, so
        // the search must stop at the first hit in order.
        for (int k = 0; k < 7; k++) {
            // Handles k..6 share c; the earlier ones sit apart in a row at y 50.
            Point[] p = new Point[7];
            for (int i = 0; i < 7; i++) p[i] = i < k ? new Point(100 + 120 * i, 50) : new Point(c);
            // The same view is reused, and setting fresh points each round keeps the previous drag
            // from carrying over.
            v.setPosPoints(eye(p));
            assertTrue(touch(v, MotionEvent.ACTION_DOWN, c.x + 5, c.y - 5));
            touch(v, MotionEvent.ACTION_MOVE, 900, 550);
            touch(v, MotionEvent.ACTION_UP, 900, 550);
            Point[] now = points(v.getPosPoints());
            for (int i = 0; i < 7; i++) {
                // Handles before k keep their row positions, handle k lands on (900,550), and
                // those after it stay on c.
                Point want = i == k ? new Point(900, 550) : i < k ? new Point(100 + 120 * i, 50) : c;
                assertEquals("k=" + k + " handle " + i, want, now[i]);
            }
        }
    }

    @Test
    public void getEyeReportsContourOffsetFromHandles() {
        // The reported eye is shifted inward from the handles: p1 and p3 by 64 horizontally, the
        // top and bottom points by 48 vertically (600 becomes 552, 0 becomes 48), and the pupil by
        // 96 left and 48 up.
        Eye e = view().getEye();
        assertEquals(new Point(100 + 64, 300), e.getP1());
        assertEquals(new Point(650, 600 - 48), e.getP2());
        assertEquals(new Point(900 - 64, 300), e.getP3());
        assertEquals(new Point(650, 48), e.getP4());
        assertEquals(new Point(350, 48), e.getP5());
        assertEquals(new Point(350, 600 - 48), e.getP6());
        assertEquals(new Point(596 - 96, 348 - 48), e.getPPupil());
    }

    @Test
    public void posPointsRoundTripSurvivesLayoutAndResize() {
        ViewSelectEye a = view();
        // Drags p3 from its default (900,300) to (820,330).
        touch(a, MotionEvent.ACTION_DOWN, 900, 300);
        touch(a, MotionEvent.ACTION_MOVE, 820, 330);
        touch(a, MotionEvent.ACTION_UP, 820, 330);
        Point[] saved = points(a.getPosPoints());
        // Copies are taken so that any later change to the view's points cannot alter the expected
        // values.
        for (int i = 0; i < 7; i++) saved[i] = new Point(saved[i]);

        ViewSelectEye b = new ViewSelectEye(RuntimeEnvironment.getApplication());
        // The points are handed over before b has ever been laid out, and neither the first layout
        // nor shrinking to 700x400 may reset or rescale them; (820,330) is kept even though it now
        // lies beyond the 700 px width.
        b.setPosPoints(a.getPosPoints());
        b.layout(0, 0, 1000, 600);
        b.layout(0, 0, 700, 400);
        Point[] now = points(b.getPosPoints());
        for (int i = 0; i < 7; i++) assertEquals("handle " + i, saved[i], now[i]);
        assertEquals(new Point(820, 330), now[2]);
    }
}
