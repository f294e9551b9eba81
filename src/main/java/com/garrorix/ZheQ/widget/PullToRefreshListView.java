/*
 * ListView that adds a pull-to-refresh header inflated from a layout, holding an arrow, a progress
 * bar, a tips text and a last-updated text. initView measures the header before the list has a
 * size and hides it above the top by setting its top padding to minus its height. updateHeader
 * puts the header back into that hidden, finished look. Scroll callbacks record the latest
 * position and scroll state, and a refresh listener can be stored for callers.
 */
package com.garrorix.ZheQ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrorix.ZheQ.R;

public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	/**
	 * Header states, selected by the switch in updateHeader to pick how the header looks.
	 */
	private static final int PULL_To_REFRESH = 0;
	private static final int RELEASE_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	private LayoutInflater inflater;

	private LinearLayout headView;

	private TextView tipsTextView;
	private TextView lastUpdatedTextView;

	@SuppressWarnings("unused")
	private int firstVisibleItem;

	@SuppressWarnings("unused")
	private int headWidth;
	/**
	 * Measured header height, used as a negative top padding to push the header out of view.
	 */
	private int headHeight;

	private ImageView arrowImageView;

	private ProgressBar progressBar;

	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;

	/**
	 * Current header state, one of the four constants above; updateHeader is the only place it is
	 * assigned.
	 */
	private int state;

	private boolean isFlipped;

	@SuppressWarnings("unused")
	private int scrollState;

	/**
	 * Top padding of the header as inflated, read before that padding is overwritten with the
	 * negative height.
	 */
	private int initialPaddingTop;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}

	private void initView(Context context) {
		// Rotates the arrow from 0 to -180 degrees about its centre over 100 ms at linear speed.
		// fillAfter keeps it pointing the other way afterwards, and reverseFlipAnimation turns it
		// back.
		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(100);
		flipAnimation.setFillAfter(true);

		reverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(100);
		reverseFlipAnimation.setFillAfter(true);

		inflater = LayoutInflater.from(context);

		// Inflated without a parent, so the header may have no layout params; the check below
		// covers that.
		headView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_head, null);

		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(50);
		arrowImageView.setMinimumHeight(50);

		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// Must run before the setPadding call below replaces the top padding.
		this.initialPaddingTop = this.headView.getPaddingTop();

		ViewGroup.LayoutParams layoutParams = this.headView.getLayoutParams();
		// Falls back to match-parent width and wrap-content height so the header can still be
		// measured.
		if (layoutParams == null)
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		// The parent spec 0 is UNSPECIFIED. A fixed width therefore yields an EXACTLY spec, while
		// MATCH_PARENT or WRAP_CONTENT yield UNSPECIFIED, letting the header be measured before
		// the list is laid out.
		int childWidthSpec = getChildMeasureSpec(0, 0, layoutParams.width);
		int childHeightSpec;
		// A positive fixed height is measured exactly; otherwise the header takes its natural
		// height.
		if (layoutParams.height > 0)
			childHeightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height,
					MeasureSpec.EXACTLY);
		else
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		this.headView.measure(childWidthSpec, childHeightSpec);
		headHeight = this.headView.getMeasuredHeight();
		headWidth = this.headView.getMeasuredWidth();
		// For example, a header measuring 80 px gets top padding -80, which places it wholly above
		// the visible list.
		this.headView.setPadding(this.headView.getPaddingLeft(), -1 * headHeight,
				this.headView.getPaddingRight(), this.headView.getPaddingBottom());
		this.headView.invalidate();
		// Added as a non-selectable header with no data, so it never acts as a clickable list
		// item.
		addHeaderView(headView, null, false);

		// The list listens to its own scrolling to keep firstVisibleItem and scrollState current.
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public interface OnRefreshListener {

	}

	public OnRefreshListener refreshListener;

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.refreshListener = onRefreshListener;
	}

	// Switches to the finished state and resets the header accordingly.
	public final void updateHeader() {
		// Because the state is set to DONE just before the switch, a call here takes the DONE
		// branch.
		this.state = DONE;
		switch (this.state) {
		case RELEASE_To_REFRESH:
			this.arrowImageView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
			this.tipsTextView.setVisibility(View.VISIBLE);
			this.lastUpdatedTextView.setVisibility(View.VISIBLE);

			this.arrowImageView.clearAnimation();
			this.arrowImageView.startAnimation(this.flipAnimation);

			this.tipsTextView.setText(R.string.m_pull_to_refresh_release_label);
			break;
		case PULL_To_REFRESH:
			this.progressBar.setVisibility(View.GONE);
			this.tipsTextView.setVisibility(View.VISIBLE);
			this.lastUpdatedTextView.setVisibility(View.VISIBLE);
			this.arrowImageView.clearAnimation();

			this.arrowImageView.setVisibility(View.VISIBLE);
			if (isFlipped) {
				isFlipped = false;
				this.arrowImageView.clearAnimation();
				this.arrowImageView.startAnimation(this.reverseFlipAnimation);
			}

			this.tipsTextView.setText(R.string.m_pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			this.headView.setPadding(this.headView.getPaddingLeft(),
					this.initialPaddingTop, this.headView.getPaddingRight(),
					this.headView.getPaddingBottom());
			headView.invalidate();

			this.progressBar.setVisibility(View.VISIBLE);
			this.arrowImageView.clearAnimation();
			this.arrowImageView.setVisibility(View.GONE);
			this.tipsTextView.setText(R.string.m_pull_to_refresh_refreshing_label);
			this.lastUpdatedTextView.setVisibility(View.GONE);
			break;
		case DONE:
			// Hides the header again with the same negative padding that initView applied.
			this.headView.setPadding(headView.getPaddingLeft(), -1 * headHeight, headView.getPaddingRight(), headView.getPaddingBottom());
			headView.invalidate();
			
			this.progressBar.setVisibility(View.GONE);
			this.arrowImageView.clearAnimation();
			// Clears any held rotation and resets the arrow image so a flip left by fillAfter does
			// not carry into the next pull.
			this.arrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			this.tipsTextView.setText(R.string.m_pull_to_refresh_pull_label);
			this.lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
			default:
				break;
		}
	}
}
