/*
 * Plays the start-of-race countdown on a transparent SurfaceView kept above other views. A worker
 * thread advances a millisecond counter in 100 ms steps and shows each of four images for 1000 ms,
 * with a sound at each change. When a draw fails, the counter rewinds one step so the same image
 * is retried. surfaceCreated starts the thread only once via hasStart, and on a recreated surface
 * it repaints the current image. At the end the view hides itself on the UI thread, starts the
 * race and enables touch.
 */
package com.belletra.jsbc.view2d.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.util.Handler3D;

public class Start extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private Paint mPaint;
	private SurfaceHolder mHolder;
	private float mWidth, mHeight;
	private int lastIndex = -1;
	private Bitmap[] mBmpNum;
	/**
	 * volatile because surfaceCreated on the UI thread reads these while the worker thread writes
	 * them.
	 */
	private volatile boolean hasStart = false;
	private volatile int counter = 0;
	private static final int STEP = 100;

	public Start(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void run() {
		counter = 0;
		// The loop covers 4 × 1000 = 4000 ms of counter; index = counter / 1000, so counter 2300
		// shows image 2.
		while (counter < mBmpNum.length * 1000) {
			int index = counter / 1000;
			// Blocks on Start.class's monitor while RaceActivity.mActivityPause is set; the thread
			// stays there until that monitor is notified.
			lockWhenActivityPause();
			if (lastIndex != index) {
				lastIndex = index;
				if (myDraw(mBmpNum[index])) {
					switch (index) {

					case 0:

						SoundPlayer.getSingleton().playSound(R.raw.motor, false);
						SoundPlayer.getSingleton().playSound(R.raw.three, false);
						break;
					case 1:

						SoundPlayer.getSingleton().playSound(R.raw.two, false);
						break;
					case 2:

						SoundPlayer.getSingleton().playSound(R.raw.one, false);

						break;

					case 3:

						SoundPlayer.getSingleton().playSound(R.raw.go, false);
						AudioPlayer.getSingleton().play(R.raw.game_3d, true);
						break;

					}
				} else {
					// Rewinds one step: a failed draw at counter 1000 gives 900, and the +100
					// below brings it back to 1000, so image 1 is retried next pass.
					counter -= STEP;
					lastIndex = -1;
					if (counter < 0) {
						counter = 0;
					}
				}
			}
			ThreadUtils.sleep(STEP);
			counter += STEP;
		}
		// Cleared so that a later surfaceCreated starts a new countdown thread instead of only
		// repainting.
		hasStart = false;
		counter = 0;
		Start.this.post(new Runnable() {
			@Override
			public void run() {
				Start.this.setVisibility(View.GONE);
				Handler3D.startRace();
				GameViewManager.getInstance().enableTouch();
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder hold, int format, int width, int height) {
		WLog.d("startView surface changed!");
	}

	@Override
	public void surfaceCreated(SurfaceHolder hold) {
		WLog.d("startView surface created!");
		/* 开始另一次绘制 */
		WLog.d("start startViewDrawingThread");
		if (hasStart) {
			// Clamps the index so counter 4000 still maps to the last image, min(4, 3) = 3.
			myDraw(mBmpNum[Math.min(counter / 1000, mBmpNum.length - 1)]);
		} else {
			hasStart = true;
			new Thread(this).start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder hold) {
		WLog.d("startView surface destroyed!");
	}

	private void init(Context context) {
		mHolder = getHolder();
		mHolder.addCallback(this);
		mPaint = new Paint();
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		mHeight = context.getResources().getDisplayMetrics().heightPixels;
		// Swaps the sizes so the width is the longer side, which centers the images for a
		// landscape surface.
		if (mWidth < mHeight) {
			ZLog.d("view2d", "start view width < height");
			float t = mHeight;
			mHeight = mWidth;
			mWidth = t;
		}
		mBmpNum = new Bitmap[] { BitmapFactory.decodeResource(getResources(), R.drawable.game_star_3),
				BitmapFactory.decodeResource(getResources(), R.drawable.game_star_2),
				BitmapFactory.decodeResource(getResources(), R.drawable.game_star_1),
				BitmapFactory.decodeResource(getResources(), R.drawable.game_star_go) };

		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true);
	}

	private void lockWhenActivityPause() {
		if (RaceActivity.mActivityPause) {
			synchronized (Start.class) {
				ZLog.d("view2d", "wait RaceActivity");
				try {
					Start.class.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private boolean myDraw(Bitmap bitmap) {
		Canvas canvas = mHolder.lockCanvas();
		if (canvas == null)
			return false;
		// Clearing first makes the whole surface transparent, and SRC then copies the bitmap's
		// pixels and alpha over it.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawBitmap(bitmap, mWidth / 2 - bitmap.getWidth() / 2, mHeight / 2 - bitmap.getHeight() / 2, mPaint);
		mHolder.unlockCanvasAndPost(canvas);
		return true;
	}
}
