/*
 * Turns Android motion events into a single touch state plus the raw screen points of the last
 * down, move and up. Move handling keeps the previous and current move point so callers can read
 * per-event drag deltas, and isMoveEnough tells a tap from a drag. clear must be called between
 * gestures, since a new down does not reset the move points.
 */
package com.belletra.f3d.util;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.platform.PlatformDepended;
import com.belletra.f3d.platform.PlatformInfo;

public class TouchData implements PlatformDepended {
	public enum TouchState {
		NONE, DOWN, UP, MOVE, MULIT_TOUCH
	}

	private PointF mTouchDownPoint;
	private PointF mLastMovePoint;
	private PointF mMovePoint;
	private PointF mTouchUpPoint;
	private TouchState mTouchState;

	public TouchData() {
		mTouchState = TouchState.NONE;

		mTouchDownPoint = new PointF();
		mMovePoint = new PointF();
		// -1 marks that no move has been seen since the last clear.
		mLastMovePoint = new PointF(-1, -1);
		mTouchUpPoint = new PointF();
	}
	
	public TouchState getState() {
		return mTouchState;
	}

	public void calcTouchData(MotionEvent e) {
		// Raw coordinates are relative to the screen, not to the view.
		float x = e.getRawX();
		float y = e.getRawY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchDownPoint.x = x;
			mTouchDownPoint.y = y;
			mTouchState = TouchState.DOWN;
			WLog.d("TouchData: touch down, " + mTouchDownPoint.x
					+ ", " + mTouchDownPoint.y);
			break;

		case MotionEvent.ACTION_UP:
			mTouchState = TouchState.UP;
			mTouchUpPoint.x = x;
			mTouchUpPoint.y = y;
			WLog.d("TouchData: touch up, " + mTouchUpPoint.x
					+ ", " + mTouchUpPoint.y);
			break;

		case MotionEvent.ACTION_MOVE:
			mTouchState = TouchState.MOVE;
			// On the first move the previous point equals the current one, so the first delta is
			// zero; later moves shift the old current point into the previous one.
			if(mLastMovePoint.x == -1) {
				mLastMovePoint.x = x;
				mLastMovePoint.y = y;
			} else {
				mLastMovePoint.x = mMovePoint.x;
				mLastMovePoint.y = mMovePoint.y;
			}
			mMovePoint.x = x;
			mMovePoint.y = y;
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			WLog.d("TouchData: muilt touch");
			mTouchState = TouchState.MULIT_TOUCH;
			break;
			
		default:
			break;
		}
	}

	public void clear() {
		mLastMovePoint.x = -1;
		mLastMovePoint.y = -1;
		mMovePoint.x = 0;
		mMovePoint.y = 0;
		mTouchDownPoint.x = 0;
		mTouchDownPoint.y = 0;
		mTouchState = TouchState.NONE;
		mTouchUpPoint.x = 0;
		mTouchUpPoint.y = 0;
	}

	public boolean isNoTouch() {
		return mTouchState == TouchState.NONE;
	}

	public float getDownX() {
		return mTouchDownPoint.x;
	}
	
	public float getDownY() {
		return mTouchDownPoint.y;
	}
	
	public float getLastMoveX() {
		return mLastMovePoint.x;
	}
	
	public float getLastMoveY() {
		return mLastMovePoint.y;
	}

	/**
	 * Delta between the last two move events, not since touch down.
	 */
	public float getMoveDistanceX() {
		return mMovePoint.x - mLastMovePoint.x;
	}

	public float getMoveDistanceY() {
		return mMovePoint.y - mLastMovePoint.y;
	}

	public float getMoveX() {
		return mMovePoint.x;
	}
	
	public float getMoveY() {
		return mMovePoint.y;
	}

	@Override
	public PlatformInfo getPlatformInfo() {
		return PlatformInfo.getSingleton();
	}

	public float getUpX() {
		return mTouchUpPoint.x;
	}
	
	public float getUpY() {
		return mTouchUpPoint.y;
	}

	public boolean isMoveEnough() {
		// Straight-line distance from the down point to the current move point; with density 2 the
		// threshold is 12, and a drag from (100,100) to (108,110) covers about 12.8, so it counts.
		return mTouchState == TouchState.MOVE &&
				(float) Math.sqrt((mTouchDownPoint.x - mMovePoint.x)
				* (mTouchDownPoint.x - mMovePoint.x) + (mTouchDownPoint.y - mMovePoint.y)
				* (mTouchDownPoint.y - mMovePoint.y)) > getEnoughDistance();
	}
	
	public boolean isTouchDown() {
		return mTouchState == TouchState.DOWN;
	}

	public boolean isTouchMove() {
		return mTouchState == TouchState.MOVE;
	}

	public boolean isTouchMulti() {
		return mTouchState == TouchState.MULIT_TOUCH;
	}

	public boolean isTouchUp() {
		return mTouchState == TouchState.UP;
	}

	private float getEnoughDistance() {
		return 6 * getPlatformInfo().getScreenDensity();
	}
}
