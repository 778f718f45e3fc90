package com.garmedor.image.internal.common;

import com.deltopia.util.logging.ToString;

import java.awt.Point;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Piecewise-linear function f(x) passing through the points:
 * (x<sub>0</sub>,y<sub>0</sub>), ..., (x<sub>n</sub>,y<sub>n</sub>);
 * x<sub>0</sub>&lt;x<sub>1</sub>&lt;...&lt;x<sub>n</sub>,
 * y<sub>0</sub>&lt;y<sub>1</sub>...&lt;y<sub>n</sub>.
 * <p>
 * The function uses integer arithmetic, similar as in bitmap images.
 */
public final class PiecewiseLinearFunctionInt
        implements IFunctionInt {
    
    //------------------------------------------------------------------------//
    // Members
    
    /** Segments of monotonically increasing linear functions. */
    private final Map<Point, LinearFunctionInt> segments;
    
    //------------------------------------------------------------------------//
    // Constructors
    
    /**
     * Create piecewise-function.
     * 
     * @param listPointSegment
     *            - list of points on segment mapping from index #0 to n-1:
     *            Segment#0 = {x0,y0}-&gt;{x1,y1}, Segment#1 = {x1,y1}-&gt;{x2,y2},
     *            ..., Segment#n-1 = {xn-2,yn-2}-&gt;{xn-1,yn-1}.
     * @throws NullPointerException
     * @throws IllegalArgumentException
     */
    public PiecewiseLinearFunctionInt(final int... listPointSegment)
            throws NullPointerException, IllegalArgumentException {
        if (listPointSegment == null) {
            throw new NullPointerException("listPointSegment");
        }
        final int sz = listPointSegment.length;
        // Needs at least two x,y pairs (one segment) and an even count; 5 values fail the parity
        // test because 5/2*2 is 4.
        if (sz < 4 || ((sz/2*2)!=sz)) {
            throw new IllegalArgumentException("Invalid x,y coordinates");
        }
        segments = new TreeMap<Point, LinearFunctionInt> (new PointComparator());
        int i = 0;
        // The first pair is only a start point; every later pair closes one segment.
        int prevX = listPointSegment[i++];
        int prevY = listPointSegment[i++];
        while (i < sz) {
            final int x = listPointSegment[i++];
            final int y = listPointSegment[i++];
            // Both coordinates must strictly increase, so each segment is increasing and its
            // inverse exists.
            if (x<=prevX || y<=prevY) {
                throw new IllegalArgumentException("Non-increased points " + x + 'x' + y);
            }
            
            // Each segment is keyed by its end point; the comparator keeps
            // the segments ordered by increasing end point.
            segments.put(new Point(x, y), new LinearFunctionInt(prevX, prevY, x, y));
            prevX = x;
            prevY = y;
        }
    }
    
    //------------------------------------------------------------------------//
    // Methods
    
    private int getInternal(final int val, final boolean isByY) {
        // The loop runs at least once because the constructor always stores one segment or more.
        LinearFunctionInt segment = null;
        for (final Map.Entry<Point, LinearFunctionInt> entry : segments.entrySet()) {
            final Point p = entry.getKey();
            final int val2 = isByY ? p.y : p.x;
            segment = entry.getValue();
            // Picks the first segment whose end reaches val; inputs past the last end keep the
            // last segment, and inputs before the first start use the first one, so those
            // extrapolate.
            if (val<=val2) {
                break;
            }
        }
        // segment is assigned because segments is not empty
        return isByY ? segment.getX(val) : segment.getY(val);
    }
    
    @Override
    public int getY (final int x) {
        return getInternal(x, false);
    }
    
    @Override
    public int getX(final int y) {
        return getInternal(y, true);
    }
    
    //------------------------------------------------------------------------//
    // Overridden Methods
    
    @Override
    public String toString() {
        return new ToString().append("Segments", segments.values()).toString();
    }
    
    //------------------------------------------------------------------------//
    // Inner Classes
    
    private static class PointComparator
            implements Comparator<Point> {

        @Override
        public int compare(final Point o1, final Point o2) {
            // Ordering by x alone would match the map order because x strictly increases; y only
            // breaks ties.
            int result = MathUtil.compare(o1.x, o2.x);
            if (result == 0) {
                result = MathUtil.compare(o1.y, o2.y);
            }
            return result;
        }
        
    }

}
