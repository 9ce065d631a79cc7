/*
 * Draws each PieModel as a wedge whose sweep is its share of the sum of all values, inside the
 * largest circle centred in the view. Wedges start at 12 o'clock and go clockwise. onTouchEvent
 * maps a tap back to a wedge: it turns the touch point into an angle measured the same way and
 * walks the cumulative sweeps. Both methods recompute the total on every call, so a slice added
 * later counts at once.
 */
package module.Chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie of slices sized in proportion to their values, clockwise from the top. A tap on a slice
 * reports its index to the focus listener.
 */
public class PieChart extends View {
    private final List<PieModel> slices = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private IOnItemFocusChangedListener listener;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPieSlice(PieModel slice) {
        slices.add(slice);
        invalidate();
    }

    public void setOnItemFocusChangedListener(IOnItemFocusChangedListener listener) {
        this.listener = listener;
    }

    private float total() {
        float sum = 0;
        for (PieModel s : slices) sum += s.value;
        return sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so the pie stays round. For example, a 400×300 view
        // gives r 150 and an oval from (50,0) to (350,300).
        float r = Math.min(getWidth(), getHeight()) / 2f, total = total();
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        float start = -90;
        for (PieModel s : slices) {
            // With a zero or negative total nothing is drawn, and the division below is never
            // reached.
            if (total <= 0) break;
            // Values 1 and 3 give sweeps of 90 and 270 degrees, and the start of -90 puts the
            // first wedge at the top.
            float sweep = 360 * s.value / total;
            paint.setColor(s.color);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so the view keeps receiving the gesture, but only ACTION_UP
        // counts as a tap.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f, total = total();
        // Taps outside the circle, a zero total or no listener end here without a callback.
        if (listener == null || total <= 0 || Math.hypot(dx, dy) > Math.min(getWidth(), getHeight()) / 2f) return true;
        // On screen, atan2 gives degrees from -180 to 180, with 0 at 3 o'clock and values growing
        // clockwise. Adding 450 and taking the remainder by 360 moves 0 to 12 o'clock. For
        // example, a point straight above the centre gives -90 + 450 = 360, which becomes 0, the
        // start of slice 0.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360, end = 0;
        for (int i = 0; i < slices.size(); i++) {
            // end is the running total of sweeps, so slice i covers the angles from the previous
            // end up to this one.
            end += 360 * slices.get(i).value / total;
            if (angle < end) {
                listener.onItemFocusChanged(i);
                break;
            }
        }
        return true;
    }
}
