/*
 * Keeps a fixed pool of cloned tips, all added to the world up front, and plays each shown tip
 * frame by frame until it reports it is over, then frees its slot. show takes the first free slot,
 * and when every slot is busy the request is dropped.
 */
package com.belletra.f3d.util;

import android.util.Log;

import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class Tip3DContainer {
	private int mMaxShow;
	boolean[] mIsShow;
	Tip3D[] mTips;
	private int[] mCurrentFrames;

	public Tip3DContainer(World world, int maxShow, Tip3D tip3d) {
		mMaxShow = maxShow;
		mIsShow = new boolean[mMaxShow];
		mTips = new Tip3D[mMaxShow];
		mCurrentFrames = new int[mMaxShow];

		for (int i = 0; i < mMaxShow; i++) {
			try {
				mTips[i] = (Tip3D) tip3d.clone();
				Log.d("ppp", "mTips[" + i + "]: " + mTips[i].hashCode());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
				throw new RuntimeException("Tip3D must be cloneable!");
			}
			mTips[i].addToWorld(world);
		}
	}

	public void draw() {
		for (int i = 0; i < mMaxShow; i++) {
			if (mIsShow[i]) {
				mTips[i].draw(mCurrentFrames[i]);
				// The frame counter advances only while the tip is not over, and clearing resets
				// it to 0 for reuse.
				if (mTips[i].isOver(mCurrentFrames[i])) {
					Log.d("ppp", "mood tip over: " + i);
					clearTip(i);
				} else {
					mCurrentFrames[i]++;
				}
			}
		}
	}

	private void clearTip(int i) {
		mIsShow[i] = false;
		mCurrentFrames[i] = 0;
		mTips[i].clear();
	}

	public void show(SimpleVector pos) {
		for (int i = 0; i < mMaxShow; i++) {
			if (!mIsShow[i]) {
				Log.d("ppp", "show mood tip: " + i);
				mTips[i].setStartPosition(pos);
				mTips[i].prepareShow(pos);
				mIsShow[i] = true;
				break;
			}
		}
	}



}
