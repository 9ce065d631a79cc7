/*
 * Shows a horizontally scrolling row of text tabs, one per page of a ViewPager's adapter, with a
 * thin indicator bar under them. setViewPager builds the tabs and listens to the pager. Each
 * scroll callback writes the page and the scroll fraction into the inner Strip and redraws it.
 * Strip's onDraw then slides the bar between the current tab and the next. setDistributeEvenly
 * must be called before setViewPager, because each tab's layout is chosen when the tab is built.
 */
package module.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager. A tap on a tab selects its page; a bar under
 * the current tab, in the TabColorizer's colour, follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour for a page, so each page can have its own colour.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final Strip strip;
    /**
     * Read only while the tabs are built. true gives every tab an equal width, and false lets each
     * tab wrap its title.
     */
    private boolean distributeEvenly;
    private TabColorizer colorizer;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width when the tabs are narrower, so equal-width tabs
        // fill the row.
        setFillViewport(true);
        strip = new Strip(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        strip.invalidate();
    }

    public void setViewPager(final ViewPager pager) {
        // The pager must already have its adapter. The page count is read only here, so pages
        // added later get no tab.
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            // 16 dp in pixels, for example 32 px at density 2.
            int pad = (int) (16 * density);
            tab.setPadding(pad, pad, pad, pad);
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            strip.addView(tab, distributeEvenly ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Starts the bar under the page already showing, with no offset.
        strip.position = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // position is the page at the left of the visible edge, and offset, from 0 to 1,
                // is how far the next page has come in.
                strip.position = position;
                strip.offset = offset;
                strip.invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                strip.position = position;
                // The bar settles fully under the selected tab, and the row scrolls so that the
                // tab's left edge is at the start.
                strip.offset = 0;
                strip.invalidate();
                View tab = strip.getChildAt(position);
                if (tab != null) smoothScrollTo(tab.getLeft(), 0);
            }
        });
    }

    /** The tabs, with the indicator drawn under the current one. */
    private class Strip extends LinearLayout {
        private final Paint paint = new Paint();
        /**
         * Written by the pager listener and read by onDraw.
         */
        int position;
        float offset;

        Strip(Context context) {
            super(context);
            // A LinearLayout without a background skips onDraw unless this is cleared.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(position);
            if (tab == null) return;
            float left = tab.getLeft(), right = tab.getRight();
            View next = getChildAt(position + 1);
            // Moves each edge toward the same edge of the next tab. Example: a tab from 100 to
            // 200, a next tab from 200 to 320 and an offset of 0.25 give a bar from 125 to 230.
            if (next != null && offset > 0) {
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            paint.setColor(colorizer != null ? colorizer.getIndicatorColor(position) : 0xFF000000);
            // A fixed opaque black is used when there is no colorizer. The bar is 3 dp high along
            // the bottom edge.
            canvas.drawRect(left, getHeight() - 3 * getResources().getDisplayMetrics().density, right, getHeight(), paint);
        }
    }
}
