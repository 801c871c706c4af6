/*
 * Lays its children out as equal full-width pages in a row and moves between them by scrolling
 * itself horizontally. onInterceptTouchEvent takes over a horizontal drag from the children.
 * onTouchEvent then follows the finger and, on release, chooses the page by comparing the whole
 * drag with the snap distance. snapToScreen animates through the Scroller, which computeScroll
 * advances each frame, while jumpToScreen moves at once. Both clamp the index and tell the
 * listener only when the current page changes.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager of the car screen: one full-width page per child, side by side. A drag further
 * than the snap distance moves one page on release; a shorter one springs back.
 */
public class CustomGroupViewCar extends ViewGroup {

	private final Scroller mScroller;
	/**
	 * Drag in pixels needed on release to change page; a quarter of it is enough to take the drag
	 * from the children.
	 */
	private final int mSnapDistance;
	private int mCurScreen;
	/**
	 * mLastMotionX follows the finger for step-by-step scrolling, while mDownX stays at the press
	 * point so the whole drag can be measured.
	 */
	private float mLastMotionX;
	private float mDownX;
	private OnViewChangeListener mOnViewChangeListener;

	public CustomGroupViewCar(Context context, AttributeSet attrs, int snapDistance, int curScreen) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mSnapDistance = snapDistance;
		mCurScreen = curScreen;
	}

	public void SetOnViewChangeListener(OnViewChangeListener l) {
		mOnViewChangeListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width. For example, width 480 puts child 2 at
			// 960..1440, so page n starts at scrollX n*width.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// After a size change the old scrollX no longer lines up with a page, so it is reset to
		// the current page unless an animation is running.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	private int clamp(int which) {
		// With no children this returns 0.
		return Math.max(0, Math.min(which, getChildCount() - 1));
	}

	private void changeScreen(int which) {
		if (which != mCurScreen) {
			mCurScreen = which;
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.OnViewChange(which);
			}
		}
	}

	public void jumpToScreen(int which) {
		which = clamp(which);
		mScroller.forceFinished(true);
		scrollTo(which * getWidth(), 0);
		changeScreen(which);
	}

	public void snapToScreen(int which) {
		which = clamp(which);
		int delta = which * getWidth() - getScrollX();
		if (delta != 0) {
			// Duration is 2 ms per pixel; for example, 480 px takes 960 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		changeScreen(which);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Integer division: with a snap distance of 100, the drag is taken once the finger has
			// moved more than 25 px from the press.
			return Math.abs(ev.getX() - mDownX) > mSnapDistance / 4;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left makes the difference positive, which scrolls the content left.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dragged = x - mDownX;
			// A drag to the right past the threshold goes back one page and a drag to the left
			// goes forward one; clamp holds the first and last pages in place.
			if (dragged > mSnapDistance) {
				snapToScreen(mCurScreen - 1);
			} else if (dragged < -mSnapDistance) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToScreen(mCurScreen);
			}
			break;
		}
		return true;
	}
}
