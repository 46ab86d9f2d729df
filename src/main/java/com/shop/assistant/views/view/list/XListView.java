/*
 * A ListView that adds a pull-down header for refresh and a footer for loading more. onTouchEvent
 * turns drags at the top into header height; on release it either starts a refresh or collapses
 * the header. Loading starts from a footer tap or from onScrollStateChanged. The owner receives
 * onRefresh and onLoadMore through IXListViewListener and must call stopRefresh and stopLoadMore
 * when done, because the mRefreshing and mLoading flags block further triggers until then.
 */
package com.shop.assistant.views.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.shop.assistant.R;
import com.shop.assistant.common.enums.RefreshStatus;

/**
 * 下拉刷新、上拉加载更多的列表。第0行为下拉刷新头部，最后一行为加载更多底部。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 头部完全展开时的高度(dp)，下拉超过它松手即刷新 */
	private static final int HEADER_HEIGHT_DP = 60;

	/** 列表加载状态，取值见 RefreshStatus：已全部加载时不再加载更多 */
	public int load_full = RefreshStatus.LOADMORE.value();

	private IXListViewListener mListener;
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHint;

	/**
	 * Header height in pixels beyond which a release starts a refresh; for example, 60 dp at
	 * density 2.0 is 120 px.
	 */
	private int mHeaderFullHeight;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	/**
	 * -1 means no touch is being tracked, so the next move starts measuring from its own position.
	 */
	private float mLastY = -1;
	/**
	 * Direction of the last non-zero move. A negative value means the finger went up, which
	 * onScrollStateChanged requires before loading more.
	 */
	private float mLastDeltaY = 0;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderFullHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		// The header starts collapsed and is added as a non-selectable row, so it always occupies
		// position 0.
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer content stays hidden until setPullLoadEnable(true) is called.
		mFooterContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Enabling or disabling also clears a pending load, so the footer text matches the new
		// state.
		mLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		showFooterState();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		mRefreshing = false;
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderArrow.setVisibility(View.VISIBLE);
		// mRefreshing is cleared before collapsing so that setHeaderHeight resets the arrow and
		// hint to the pull state.
		setHeaderHeight(0);
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		mLoading = false;
		showFooterState();
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	private void showFooterState() {
		mFooterProgressBar.setVisibility(mLoading ? View.VISIBLE : View.GONE);
		if (mLoading) {
			mFooterHint.setText(R.string.pull_to_refresh_footer_refreshing_label);
		} else if (load_full == RefreshStatus.LOADALL.value()) {
			mFooterHint.setText(R.string.load_full);
		} else {
			mFooterHint.setText(R.string.pull_to_refresh_footer_pull_label);
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// The cast requires the header content's parent to be a LinearLayout. Negative heights
		// from an upward drag are clamped to 0.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		params.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(params);
		if (!mRefreshing) {
			// The arrow flips and the hint switches to release once the header passes full height;
			// neither changes while refreshing.
			boolean release = params.height > mHeaderFullHeight;
			mHeaderArrow.setRotation(release ? 180 : 0);
			mHeaderHint.setText(release ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
		}
	}

	private void startRefresh() {
		// The flag is set before resizing so that setHeaderHeight leaves the refreshing hint
		// alone.
		mRefreshing = true;
		setHeaderHeight(mHeaderFullHeight);
		mHeaderArrow.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.pull_to_refresh_refreshing_label);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// A load is refused while disabled, while already loading or refreshing, or once
		// everything is loaded. The footer is still redrawn so its text reflects the current
		// state.
		if (!mPullLoadEnable || mLoading || mRefreshing || load_full == RefreshStatus.LOADALL.value()) {
			showFooterState();
			return;
		}
		mLoading = true;
		showFooterState();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mLastDeltaY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (deltaY != 0) {
				mLastDeltaY = deltaY;
			}
			// 在顶部下拉时拉出头部
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// The drag is damped: a 90 px finger move grows the header by 50 px. Dragging up
				// while the header is open shrinks it again.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / 1.8f));
			}
			break;
		// Up, cancel and any other action end the gesture. Past full height the list refreshes;
		// otherwise a partly pulled header snaps shut.
		default:
			mLastY = -1;
			if (mPullRefreshEnable && !mRefreshing) {
				if (getHeaderHeight() > mHeaderFullHeight) {
					startRefresh();
				} else if (getHeaderHeight() > 0) {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 向上滑到底部（看见加载更多）时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && mLastDeltaY < 0
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so the check above means the footer row is
			// on screen.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 下拉刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
