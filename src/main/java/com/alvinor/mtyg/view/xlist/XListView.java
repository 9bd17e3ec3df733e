/*
 * Adds a refresh header at construction and a load-more footer on the first setAdapter to a plain
 * ListView. Pull to refresh is judged only from the down and up positions in onTouchEvent, with no
 * drag animation. The footer content starts hidden until setPullLoadEnable(true); a tap on it or
 * startLoadMore shows the progress view until the owner calls stopLoadMore. Callbacks reach the
 * owner only through the listener and id set together.
 */
package com.alvinor.mtyg.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinor.mtyg.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with a refresh header row (always present, so item positions start at 1) and a
 * "load more" footer. Pulling down at the top calls onRefresh, the footer and startLoadMore call
 * onLoadMore, both with the id given to setXListViewListener.
 */
public class XListView extends ListView {

	/**
	 * Both callbacks receive the id from setXListViewListener, so one listener can serve several
	 * lists.
	 */
	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}

	/**
	 * Compared with raw touch pixels, not scaled by density.
	 */
	private static final int PULL_DISTANCE = 150;

	private IXListViewListener mListener;
	private int mId;
	private View mHeaderContent;
	private TextView mHeaderTime;
	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Keeps a second setAdapter from adding the footer again.
	 */
	private boolean mFooterAdded;
	private boolean mEnablePullRefresh = true;
	private float mDownY;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The parent is passed only for layout params. addHeaderView makes this row 0, which
		// shifts every item position by one.
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);
		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l, int id) {
		mListener = l;
		mId = id;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the content hides; the header row stays, so item positions still start at 1.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime() {
		mHeaderTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/** Footer shows loading; the listener (if set) loads the next page. */
	public void startLoadMore() {
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.GONE);
		if (mListener != null) {
			// Each footer tap calls onLoadMore again, even while progress is already showing.
			mListener.onLoadMore(mId);
		}
	}

	public void stopLoadMore() {
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Example: down at y 200 and up at y 400 with row 0 first visible gives 200, which is over
		// 150, so onRefresh fires once; up at y 300 gives 100 and nothing happens. Every event
		// still goes on to ListView, so scrolling and clicks behave as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mEnablePullRefresh && mListener != null
				&& getFirstVisiblePosition() == 0 && ev.getY() - mDownY > PULL_DISTANCE) {
			mListener.onRefresh(mId);
		}
		return super.onTouchEvent(ev);
	}
}
