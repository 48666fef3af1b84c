/*
 * Turns a downward drag at the top of the list into a refresh request. onTouchEvent tracks the
 * finger, moves the header through its top padding and steps through four states. On release past
 * the header's height it calls the listener and ignores touches until onRefreshComplete resets the
 * state.
 */
package com.evmero.netstream.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that is refreshed by pulling it down from its top. Its first row (position 0) is the
 * pull header, which cannot be clicked; the adapter's rows start at position 1.
 */
public class RefreshListView extends ListView {

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/** Only half of the finger's way moves the header. */
	private static final int PULL_RATIO = 2;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final TextView headerView;
	private final int headerHeight;
	private int state = STATE_DONE;
	/**
	 * The finger's y at the moment the list was at its top; -1 means no pull is being tracked.
	 */
	private float startY = -1;
	private OnRefreshListener onRefreshListener;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(0, padding, 0, padding);
		headerView.setText("Pull down to refresh");
		// Measuring with unspecified sizes gives the header's natural height, text plus padding,
		// before any layout.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		// Top padding of minus the height collapses the header to zero height.
		setHeaderTop(-headerHeight);
		addHeaderView(headerView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Ends a refresh: the header says how it went and is hidden again.
	 */
	public void onRefreshComplete(boolean success) {
		state = STATE_DONE;
		headerView.setText(success ? "Pull down to refresh" : "Refresh failed, pull down to try again");
		setHeaderTop(-headerHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != STATE_REFRESHING && onRefreshListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began lower in the list starts tracking once the list has scrolled
				// back to its top.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// A finger moved 150 px gives a pull of 75. With a header height of 60 the
					// state becomes RELEASE and the top padding 15 above the normal padding.
					int pull = (int) (ev.getY() - startY) / PULL_RATIO;
					if (pull > 0) {
						state = pull >= headerHeight ? STATE_RELEASE : STATE_PULL;
						headerView.setText(state == STATE_RELEASE ? "Release to refresh" : "Pull down to refresh");
						setHeaderTop(pull - headerHeight);
						// Keeping row 0 selected and returning true consumes the move, so the list
						// does not scroll while the header grows.
						setSelection(0);
						return true;
					}
					// Dragging back above the start point drops an unfinished pull and hides the
					// header.
					if (state != STATE_DONE) {
						state = STATE_DONE;
						setHeaderTop(-headerHeight);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancel ends the gesture as an up does, so a pull past the threshold still
				// refreshes.
				startY = -1;
				if (state == STATE_RELEASE) {
					state = STATE_REFRESHING;
					headerView.setText("Refreshing...");
					setHeaderTop(0);
					// The state stays REFRESHING until onRefreshComplete is called, and until then
					// every touch goes straight to the ListView.
					onRefreshListener.onRefresh();
				} else if (state == STATE_PULL) {
					state = STATE_DONE;
					setHeaderTop(-headerHeight);
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderTop(int top) {
		// The bottom padding holds the padding set in the constructor. Top 0 shows the header at
		// full size, and minus headerHeight cancels its whole height.
		int padding = headerView.getPaddingBottom();
		headerView.setPadding(0, top + padding, 0, padding);
	}
}
