/*
 * Mirrors a ViewPager as a horizontally scrolling row of tabs. setViewPager empties the TabStrip,
 * registers an InternalViewPagerListener on the pager and fills the strip with one tab per adapter
 * page, so child index and page position match. Pager events then flow through that listener,
 * which moves the TabStrip's indicator state, scrolls this view to keep the tab in sight, updates
 * each tab's selected state and forwards the event to the caller's listener. The tab layout, its
 * text view and even distribution are read only while the strip is filled, while the colorizer is
 * read on every draw and can change at any time.
 */
package com.telsavan.droidbooster.ui.view.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page, titled with the adapter's page title. A tap on a
 * tab selects its page, and an indicator under the selected tab follows the pager as it scrolls.
 * Options are set before setViewPager, which builds the tabs.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour of each tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * The only child of this scroll view; its children are the tabs in page order.
     */
    private final TabStrip tabStrip;
    /**
     * Pixels of the previous tab left in view when scrolling to a tab past the first; at density 2
     * this is 48.
     */
    private final int titleOffset;
    /**
     * Zero means each tab is the default TextView from createDefaultTabView.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip fill the width, so evenly distributed tabs share all of it.
        setFillViewport(true);
        titleOffset = dp(24);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Replaces the indicator colours, as setSelectedIndicatorColors does; the later call wins.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setColorizer(tabColorizer);
    }

    /**
     * The indicator takes these colours in turn, one per tab position.
     */
    public void setSelectedIndicatorColors(final int... colors) {
        tabStrip.setColorizer(new TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Colours repeat by position: with two colours, position 3 takes colors[1]. An
                // empty array makes this modulo divide by zero when the strip draws.
                return colors[position % colors.length];
            }
        });
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Gets the pager's page events after the tab strip has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    /**
     * Each tab is inflated from layoutResId and its title goes into the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first keeps a repeated call from appending a second set of tabs.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new InternalViewPagerListener());
        populateTabStrip();
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // textViewId must name a TextView inside that layout, since the result is cast and
                // setText is called on it.
                titleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                titleView = createDefaultTabView();
                tabView = titleView;
            }
            if (distributeEvenly) {
                // The cast holds because the tab was inflated with tabStrip as the root or built
                // with LinearLayout params; width 0 with weight 1 gives every tab an equal share
                // of the strip.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            titleView.setText(adapter.getPageTitle(i));
            // A final copy of the index is needed for the click listener to capture.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
            // Marks the pager's current page as selected as each tab is added, so a selector in
            // the tab layout shows it.
            tabView.setSelected(i == viewPager.getCurrentItem());
        }
        // Puts the indicator under the current page before any scroll event has arrived.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    private TextView createDefaultTabView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        textView.setPadding(dp(16), dp(16), dp(16), dp(16));
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Brings the current tab into view on attach, with the same offset rule used while the
            // pager scrolls.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        // No child exists at this index while the strip is empty, so there is nothing to scroll
        // to.
        if (selectedChild == null) {
            return;
        }
        // The target follows the drag across the tab: left 300, width 200 and offset 0.5 give 400,
        // and 352 once a 48 pixel titleOffset is subtracted.
        int targetScrollX = selectedChild.getLeft() + Math.round(positionOffset * selectedChild.getWidth());
        // Past the first tab, part of the previous tab stays in view.
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= titleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private int dp(int value) {
        // The cast truncates, so 3 at density 1.33 gives 3 pixels, not 4.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * The last state reported by onPageScrollStateChanged, read by onPageSelected to tell a
         * drag from a jump.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left of the two pages in view and positionOffset runs from 0 to 1
            // towards the next one.
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A selection without a drag (a tab tap settles through onPageScrolled) moves the
            // indicator at once.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // Only the tab at the selected position stays selected.
                tabStrip.getChildAt(i).setSelected(i == position);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The row of tabs; draws the indicator under the selected tab, sliding and blending its
     * colour towards the next tab by the pager's scroll offset.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorThickness;
        private TabColorizer colorizer;
        private int selectedPosition;
        private float selectionOffset;

        /**
         * Built once by the constructor of the outer view, before any colorizer is set.
         */
        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw when it has no background, and the indicator is drawn
            // there.
            setWillNotDraw(false);
            indicatorThickness = (int) (3 * getResources().getDisplayMetrics().density);
            colorizer = new TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    // One colour for every position until setColorizer replaces this colorizer.
                    return 0xFF33B5E5;
                }
            };
        }

        void setColorizer(TabColorizer colorizer) {
            this.colorizer = colorizer;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int childCount = getChildCount();
            // Skips drawing while the strip has no tab at the selected position, as with an empty
            // adapter.
            if (selectedPosition >= childCount) {
                return;
            }
            View selectedTitle = getChildAt(selectedPosition);
            float left = selectedTitle.getLeft();
            float right = selectedTitle.getRight();
            int color = colorizer.getIndicatorColor(selectedPosition);
            // Interpolation needs a next tab, so the last tab keeps its own bounds and colour.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                View nextTitle = getChildAt(selectedPosition + 1);
                // Slides each edge by the offset: left 0, next left 200 and offset 0.25 give 50.
                left = selectionOffset * nextTitle.getLeft() + (1f - selectionOffset) * left;
                right = selectionOffset * nextTitle.getRight() + (1f - selectionOffset) * right;
                // The colour moves towards the next tab's colour by the same fraction.
                color = ColorUtils.blendARGB(color, colorizer.getIndicatorColor(selectedPosition + 1), selectionOffset);
            }
            indicatorPaint.setColor(color);
            int height = getHeight();
            // The bar sits along the strip's bottom edge, indicatorThickness pixels high.
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }
    }
}
