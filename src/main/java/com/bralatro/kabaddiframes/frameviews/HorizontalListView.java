/*
 * setAdapter registers a data observer, and fillFromAdapter rebuilds every child from the adapter
 * whenever the data changes, passing each old view back at the same index. onMeasure gives each
 * child its own width, and onLayout lines the children up from the left padding. Every touch goes
 * first to the children and then to a GestureDetector. The detector scrolls the row with scrollTo,
 * kept in range by clampScroll, and turns a tap into a position by comparing the tap with each
 * child's bounds. Child index and adapter position stay equal because children are added in
 * adapter order.
 */
package com.bralatro.kabaddiframes.frameviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * One row of the adapter's views, side by side, scrolled sideways with a finger. A tap on an item
 * goes to the OnItemClickListener. Every item view is made at once, so it suits the editors' short
 * lists; a change in the adapter's data makes them again.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * May be null, and then the row has no children.
     */
    private ListAdapter adapter;
    private final GestureDetector gestureDetector;
    /**
     * A change and an invalidation are handled the same way: every item view is rebuilt.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillFromAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromAdapter();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Taking the down makes dispatchTouchEvent return true, so this view keeps
                // receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so it is positive when the
                // finger moves left. A finger moving 30 px left turns scrollX 0 into 30, subject
                // to the clamp.
                scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child bounds are in content coordinates, so the scroll offset is added to the
                // tap. A tap at x=50 with scrollX 200 becomes 250, which hits a child spanning 240
                // to 360.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
        // A list has no double tap: a quick second tap on a tile is a click of its own.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter's changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Also runs for a null adapter, which clears the old children.
        fillFromAdapter();
    }

    // Makes the item views again, handing each old view back to the adapter for reuse.
    private void fillFromAdapter() {
        // The old children are collected before they are removed, so each can be offered to
        // getView as the view for its index. Old views beyond the new count are dropped.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Items without layout params wrap their width and fill the height, because
                // onMeasure reads these params.
                params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // The in-layout add does not request a layout for each child; the single requestLayout
            // below covers them all.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private int clampScroll(int x) {
        // The content ends at the last child's right edge plus the right padding. If the last
        // child's right edge is 900 and the view is 400 wide, the scroll stays within 0 to 500.
        // Content narrower than the view gives a negative limit, and Math.max then pins the scroll
        // at 0.
        int content = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
        return Math.max(0, Math.min(x, content - getWidth()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int totalWidth = getPaddingLeft() + getPaddingRight(), maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // If the parent height is unspecified, the child's height is unspecified too. A fixed
            // height is exact. MATCH_PARENT under an exact parent gets exactly the padded height.
            // Anything else gets at most that height.
            int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, params.height == LayoutParams.MATCH_PARENT
                    && heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            // Without a fixed width the child takes its natural width, so the row can be wider
            // than the view.
            int childWidthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // resolveSize fits the sum of the widths into the parent's spec. Any width beyond what the
        // parent allows is reached by scrolling.
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The scroll is clamped again after layout, because items may have shrunk or been removed.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event even when a child handled it, so a drag that starts on an
        // item still scrolls the row.
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
