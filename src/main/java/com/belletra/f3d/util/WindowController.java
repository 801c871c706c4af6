/*
 * Moves, resizes, shows, hides and removes a game view attached through the WindowManager. ASYNC_
 * methods build layout parameters and post a message to a Handler on the main looper, where
 * LayoutCallBack applies them and calls the relayout listener. That listener is one shared field
 * read when the message is handled, so a later call that sets or clears it affects earlier
 * messages still queued. The move and scale helpers check the config flags, and relayout checks
 * them again.
 */
package com.belletra.f3d.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.platform.PlatformDepended;
import com.belletra.f3d.platform.PlatformInfo;

import java.lang.reflect.Field;

/**
 * control the game window, such as show, hide, move
 */
public final class WindowController implements PlatformDepended {

	public interface RelayoutListener {
		void onRelayoutFinish();
	}

	public enum WindowLayout {
		HORIZONTAL_CENTER, CENTER
	}

	public final static int MSG_RELAYOUT = 1;
	private final static int MSG_SET_VISIBLE = 2;
	private final static int MSG_REMOVE = 3;
	private View mGameWindow;
	private GameConfig mGameConfig;
	private Context mContext;
	private Handler mMainThreadHandler;
	private RelayoutListener mRelayoutListener;
	private WindowManager mWindowManager;
	private boolean mStartMove = false;
	private boolean mCanMoveWindowByTouch;

	private int mCachedStatusBarHeight;

	public WindowController(View gameWindow, Context context, GameConfig gameConfig) {
		mCachedStatusBarHeight = 0;
		mGameWindow = gameWindow;
		mGameConfig = gameConfig;
		mContext = context;
		mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Messages run on the main thread whichever thread calls the ASYNC_ methods.
		mMainThreadHandler = new Handler(context.getMainLooper(), new LayoutCallBack());
		WLog.d("game window origin pos.x: " + getWindowPosition().x);
		WLog.d("game window origin pos.y: " + getWindowPosition().y);
	}

	public void ASYNC_moveWindowBy(PointF p) {
		if (!mGameConfig.canWindowMove()) {
			return;
		}
		
		// Edits the view's own LayoutParams instance rather than a copy from getLayoutParams; the
		// compound assignment truncates the float delta to int, so 100 plus 2.7 gives 102.
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) mGameWindow
				.getLayoutParams();
		lp.x += p.x;
		lp.y += p.y;

		if (lp.x < 0) {
			lp.x = 0;
		}
		if (lp.y < 0) {
			lp.y = 0;
		}

		// x stays between 0 and screen width minus window width; y is bounded only by 0 and the
		// screen height.
		if (lp.x > getScreenWidth() - getWindowWidth()) {
			lp.x = getScreenWidth() - getWindowWidth();
		}
		if (lp.y > getScreenHeight()) {
			lp.y = getScreenHeight();
		}

		ASYNC_relayout(lp);
	}

	public void ASYNC_relayout(android.view.WindowManager.LayoutParams params) {
		// Sends null as the listener, clearing any listener set earlier.
		ASYNC_relayout(params, null);
	}

	public void ASYNC_relayout(android.view.WindowManager.LayoutParams params, RelayoutListener listener) {
		// The listener is read when the message is handled, so it is the one from the most recent
		// call, not necessarily this one.
		setRelayoutListener(listener);
		Message msg = Message.obtain();
		msg.what = MSG_RELAYOUT;
		msg.obj = params;

		Debug.assertTrue(params.width > 0);
		Debug.assertTrue(params.height > 0);
		
		mMainThreadHandler.sendMessage(msg);
	}

	public void ASYNC_removeWindow() {
		Message msg = Message.obtain();
		msg.what = MSG_REMOVE;
		mMainThreadHandler.sendMessage(msg);
	}

	public void ASYNC_scaleWindow(int width, int height) {
		if (!mGameConfig.canWindowScale()) {
			return;
		}
		
		WindowManager.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		ASYNC_relayout(lp);
	}

	public void ASYNC_scaleWindowWithTheSameBottomCenter(int width, int height) {
		if (!mGameConfig.canWindowScale()) {
			return;
		}

		WindowManager.LayoutParams lp = getLayoutParams();
		// Moves left by half the width growth and up by the full height growth, so the bottom edge
		// and horizontal center stay put: going from 200x100 to 300x160 changes x by -50 and y by
		// -60.
		lp.x -= (width - lp.width) / 2;
		lp.y -= (height - lp.height);
		lp.width = width;
		lp.height = height;
		ASYNC_relayout(lp, null);
	}

	public void ASYNC_scaleWindowWithTheSameCenter(int width, int height) {
		Log.d("window", "ASYNC_scaleWindowWithTheSameCenter");
		if (!mGameConfig.canWindowScale()) {
			Log.d("window",
					"can't scale window beacause GameConfig.canWindowScale == false");
			return;
		}
		
		WindowManager.LayoutParams lp = getLayoutParams();
		lp.x -= (width - lp.width) / 2;
		// Half the growth on both axes keeps the center; integer division drops odd halves, so
		// widening by 101 changes x by -50.
		lp.y -= (height - lp.height) / 2;
		lp.width = width;
		lp.height = height;
		ASYNC_relayout(lp);
	}

	public void ASYNC_setVisible(boolean visible) {
		WLog.d("WindowController: ASYNC_setVisible: " + visible);
		Message msg = Message.obtain();
		msg.what = MSG_SET_VISIBLE;
		msg.obj = visible;
		mMainThreadHandler.sendMessage(msg);
	}

	public boolean canMoveWindowByTouch() {
		return mCanMoveWindowByTouch;
	}

	public void clearRelayoutListener() {
		setRelayoutListener(null);
	}

	public View getGameWindow() {
		return mGameWindow;
	}

	public WindowManager.LayoutParams getLayoutParams() {
		WindowManager.LayoutParams ret = new WindowManager.LayoutParams();
		ret.copyFrom((WindowManager.LayoutParams) mGameWindow.getLayoutParams());
		return ret;
	}

	@Override
	public PlatformInfo getPlatformInfo() {
		return PlatformInfo.getSingleton();
	}

	public int getStatusBarHeight() {
		// Zero means not computed yet, so a height that really is zero is looked up again on every
		// call.
		if (mCachedStatusBarHeight != 0) {
			return mCachedStatusBarHeight;
		}
		
		try {
			// Reads the hidden framework dimension's resource id by reflection, then resolves it
			// to pixels with this context's resources; any failure becomes a RuntimeException.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object dimens = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(dimens).toString());
			mCachedStatusBarHeight = mContext.getResources()
					.getDimensionPixelSize(resId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return mCachedStatusBarHeight;
	}

	public Point getWindowCenter() {
		int x = getWindowPosition().x + getWindowWidth() / 2;
		int y = getWindowPosition().y + getWindowHeight() / 2;
		return new Point(x, y);
	}

	public int getWindowHeight() {
		return mGameWindow.getHeight();
	}

	public Point getWindowPosition() {
		int[] pos = new int[2];
		// Actual on-screen location, which can differ from the x and y in the layout parameters.
		mGameWindow.getLocationOnScreen(pos);
		return new Point(pos[0], pos[1]);
	}

	public int getWindowWidth() {
		return mGameWindow.getWidth();
	}

	public WindowManager.LayoutParams makeLayoutParams(WindowLayout layoutType) {
		WindowManager.LayoutParams ret = getLayoutParams();
		switch (layoutType) {
		case HORIZONTAL_CENTER:
			// Uses the current measured window width, so a size change still queued is not taken
			// into account.
			ret.x = (getScreenWidth() - getWindowWidth()) / 2;
			Log.d("window", "窗口水平居中， x: " + ret.x);
			break;

		case CENTER:
			Log.d("window", "窗口居中前， x: " + getWindowPosition().x);
			Log.d("window", "窗口居中前，y: " + getWindowPosition().y);
			ret.x = (getScreenWidth() - getWindowWidth()) / 2;
			ret.y = (getScreenHeight() - getWindowHeight()) / 2;
			break;

		default:
			throw new RuntimeException("invaild WindowLayout param: "
					+ layoutType);
		}

		return ret;
	}

	public void moveWindowByTouch(TouchData data) {
		if (!canMoveWindowByTouch()) {
			return;
		}
		
		// The drag latches on once it passes the threshold and stays on for later events until a
		// touch up or a second finger.
		if (data.isMoveEnough()) {
			mStartMove = true;
		}
		if (data.isTouchUp() || data.isTouchMulti()) {
			mStartMove = false;
		}

		if (mStartMove) {
			// Each call moves by the delta between the last two move events, so the window follows
			// the finger step by step.
			PointF p = calcMoveDistance(data);
			ASYNC_moveWindowBy(p);
		}
	}

	public void setMoveWindowByTouch(boolean canMove) {
		mCanMoveWindowByTouch = canMove;
	}

	public void setRelayoutListener(RelayoutListener l) {
		mRelayoutListener = l;
	}

	public void setVisible(boolean visible) {
		if (!visible) {
			// GONE also takes the view out of layout, unlike INVISIBLE.
			mGameWindow.setVisibility(View.GONE);
			WLog.d("WindowController: game window GONE: " + visible);
		} else {
			mGameWindow.setVisibility(View.VISIBLE);
			WLog.d("WindowController: game window VISIBLE: " + visible);
		}
	}

	private PointF calcMoveDistance(TouchData data) {
		float x = data.getMoveDistanceX();
		float y = data.getMoveDistanceY();
		return new PointF(x, y);
	}

	private int getScreenHeight() {
		return getPlatformInfo().getScreenHeight();
	}

	private int getScreenWidth() {
		return getPlatformInfo().getScreenWidth();
	}

	private class LayoutCallBack implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_VISIBLE:
				setVisible((Boolean) msg.obj);
				break;
			case MSG_REMOVE:
				Log.d("window", "remove game view");
				mWindowManager.removeViewImmediate(mGameWindow);
				break;
			case MSG_RELAYOUT:
				relayout((WindowManager.LayoutParams) msg.obj);
				if (mRelayoutListener != null) {
					mRelayoutListener.onRelayoutFinish();
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run too, which does nothing for
			// a plain Handler.
			return false;
		}
		
		private void relayout(WindowManager.LayoutParams lp) {
			// keeps the current size or position when the config forbids changing it
			WindowManager.LayoutParams oldLP = (WindowManager.LayoutParams) mGameWindow.getLayoutParams();
			if (!mGameConfig.canWindowScale()) {
				lp.width = oldLP.width;
				lp.height = oldLP.height;
			}
			
			if (!mGameConfig.canWindowMove()) {
				lp.x = oldLP.x;
				lp.y = oldLP.y;
			}
			
			mWindowManager.updateViewLayout(mGameWindow, lp);
		}
	}

}
