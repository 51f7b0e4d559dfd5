package com.gardanex.vehicle.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with one pull-down header row and a "load more" footer row. Pulling the list down
 * past the header's height and letting go calls onRefresh; a tap on the footer calls onLoadMore.
 * The header is added first, so getAdapter() is a HeaderViewListAdapter and item positions are
 * shifted by one.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView header, footer;
	private int refreshHeight;
	/**
	 * -1 means no touch is in progress.
	 */
	private float lastY = -1;
	private boolean refreshing, loading;
	private String refreshTime = "";

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The pull threshold is 60 dp; at density 2 that is 120 px.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		setHeaderHeight(0);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		// Two thirds of the threshold; at density 2 that is 80 px.
		footer.setMinHeight(refreshHeight * 2 / 3);
		footer.setText("查看更多");
		footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Further taps are ignored until stopLoadMore clears loading.
				if (!loading && listener != null) {
					loading = true;
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * The listener must call this when a refresh ends. Until then the header stays open and pulls
	 * are ignored.
	 */
	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	private void setHeaderHeight(int height) {
		header.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));
		// ListView measures a height of 0 as wrap-content; the text view's own height keeps it shut.
		header.setHeight(height);
		String state = refreshing ? "正在刷新..." : height >= refreshHeight ? "松开刷新数据" : "下拉刷新";
		header.setText(refreshTime.length() == 0 ? state : state + "\n最近更新：" + refreshTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// setHeaderHeight keeps the layout params in step with the header, so they hold the
		// current open height.
		int height = header.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates, unaffected by the list scrolling under the finger.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only a pull at the top of the list opens the header.
			if (!refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || height > 0)) {
				// The header opens slower than the finger moves: a 90 px move opens it 50 px. It
				// never goes below 0.
				setHeaderHeight(Math.max(0, height + (int) (dy / 1.8f)));
				// Keeps the header in view while it is being pulled.
				setSelection(0);
			}
			break;
		// Covers ACTION_UP, ACTION_CANCEL and any other action: the pull ends here.
		default:
			lastY = -1;
			if (!refreshing && height > 0) {
				// Released at or past the threshold, the header stays at refreshHeight and
				// onRefresh fires. Released short of it, the header shuts.
				refreshing = height >= refreshHeight;
				setHeaderHeight(refreshing ? refreshHeight : 0);
				if (refreshing && listener != null)
					listener.onRefresh();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
