/*
 * Lays items out in a grid whose column count follows the measured width, and asks for the next
 * page once the final item is on screen. init installs a one-span GridLayoutManager and a scroll
 * listener. onMeasure then resizes the span count from columnWidth, while every scroll and every
 * layout pass runs checkLoadMore. checkLoadMore records the last visible position and, when that
 * is the adapter's final item, sets loading and posts the listener's onLoadMore. The flag stays
 * set until the owner calls finishLoading, so this view keeps at most one page request in flight.
 */
package android.support.design.v2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView with its own GridLayoutManager whose span count is the number of columns of
 * columnWidth (android:columnWidth) that fit in the measured width. A layout manager set from
 * outside is used as given. It also asks its load-more listener for the next page once the last
 * item is visible.
 */
public class AutofitRecyclerView extends RecyclerView {

	/**
	 * canLoadMore is asked first; onLoadMore runs only when it returned true, and it runs later
	 * from a posted Runnable rather than inside the scroll or layout callback.
	 */
	public interface OnLoadMoreListener {
		boolean canLoadMore();

		void onLoadMore();
	}

	/**
	 * The grid this view created. onMeasure changes its span count only while it is still the
	 * layout manager in use, so a manager set from outside is never resized.
	 */
	private GridLayoutManager manager;
	/**
	 * -1 means no width is set. getDimensionPixelSize also returns -1 when the XML has no
	 * android:columnWidth, and onMeasure ignores any value of 0 or less.
	 */
	private int columnWidth = -1;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * Set in checkLoadMore and cleared only by finishLoading; while it is true, no further
	 * onLoadMore is posted however often the view scrolls or lays out.
	 */
	private boolean loading;
	private volatile int lastVisible = -1;

	public AutofitRecyclerView(Context context) {
		super(context);
		init(context, null);
	}

	public AutofitRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// The array asks for the single attribute, so index 0 below is android:columnWidth.
			// The TypedArray must be recycled after reading.
			TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
			columnWidth = array.getDimensionPixelSize(0, -1);
			array.recycle();
		}
		// Starts with one column; the real count is set on the first measure that has a positive
		// column width.
		manager = new GridLayoutManager(context, 1);
		setLayoutManager(manager);
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				checkLoadMore();
			}
		});
	}

	/**
	 * Sets the column width in pixels; 0 or less keeps the current span count.
	 */
	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		// Runs after super.onMeasure, so getMeasuredWidth is the final width. Example: width 1080
		// and columnWidth 300 give 3 columns (1080 / 300 truncates); width 250 gives 0, which
		// Math.max raises to 1.
		if (columnWidth > 0 && getLayoutManager() == manager) {
			manager.setSpanCount(Math.max(1, getMeasuredWidth() / columnWidth));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Checking after layout covers a first page too short to scroll: its last item is visible
		// at once, and no onScrolled call would ever come.
		checkLoadMore();
	}

	/**
	 * Sets the lookup on the grid in use; does nothing when the layout manager is not a grid.
	 */
	public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup lookup) {
		if (getLayoutManager() instanceof GridLayoutManager) {
			((GridLayoutManager) getLayoutManager()).setSpanSizeLookup(lookup);
		}
	}

	/**
	 * The span count of the grid in use, or fallback when the layout manager is not a grid.
	 */
	public int getSpanCount(int fallback) {
		if (getLayoutManager() instanceof GridLayoutManager) {
			return ((GridLayoutManager) getLayoutManager()).getSpanCount();
		}
		return fallback;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/**
	 * Ends the load in flight, so the next time the last item shows another page can load.
	 */
	public void finishLoading() {
		loading = false;
	}

	/**
	 * The position of the last visible item, -1 if none, as of the last layout or scroll: the
	 * load-more task reads it off the main thread, while a layout may be in progress.
	 */
	public int getLastVisiblePosition() {
		return lastVisible;
	}

	private void checkLoadMore() {
		// GridLayoutManager is a LinearLayoutManager, so the grid passes this check. With any
		// other manager, lastVisible keeps its previous value.
		if (getLayoutManager() instanceof LinearLayoutManager) {
			lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
		}
		final OnLoadMoreListener listener = loadMoreListener;
		Adapter<?> adapter = getAdapter();
		if (listener == null || loading || adapter == null || adapter.getItemCount() == 0) {
			return;
		}
		// Example: with 20 items, a last visible position of 19 asks canLoadMore. A footer item
		// counts toward getItemCount, so it must be visible to trigger the request.
		if (getLastVisiblePosition() == adapter.getItemCount() - 1 && listener.canLoadMore()) {
			// Set before posting, so layout and scroll callbacks that arrive before the Runnable
			// runs do not post a second request.
			loading = true;
			// Posted: the listener changes the adapter, which is not allowed during layout or scroll.
			post(new Runnable() {
				@Override
				public void run() {
					listener.onLoadMore();
				}
			});
		}
	}
}
