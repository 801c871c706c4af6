/*
 * Moves a jPCT object toward the world point under a screen tap, one step per frame. moveTo casts
 * a ray through the tapped pixel and can turn the object to face the hit point. prepareMove then
 * turns the offset into a fixed step, which draw applies each frame while reporting to the
 * listener. setWho must come before moveTo, and setMoveSpeed before each moveTo, since a finished
 * move resets the speed to zero.
 */
package com.belletra.f3d.util;

import android.util.Log;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.WLog;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class MoveController {
	
	public interface MoveListener {
		void onMoveStart(SimpleVector start, SimpleVector end);
		void onMove();
		void onMoveEnd();
	}
	private Object3D mWho;
	private MoveListener mListener;
	private double mMoveSpeed;
	private boolean mIsMoving;
	private boolean mIsAutoRotating;
	private float mTotalMoveDistance;
	private float mCurrentMoveDistance;
	private GameContext mGameContext;
	private SimpleVector mWhoOrgCenter;
	private SimpleVector mMoveStep;

	public MoveController(GameContext gameContext) {
		mGameContext = gameContext;
	}

	public boolean isMoving() {
		return mIsMoving; 
	}
	
	public void draw() {
		if (mIsMoving) {
			// Stops only once the summed step lengths reach the total, so with a total of 10 and a
			// step of 3 the object moves four steps, 12 units.
			if (mCurrentMoveDistance < mTotalMoveDistance) {
				mWho.translate(mMoveStep);
				mCurrentMoveDistance += mMoveStep.length();
				mListener.onMove();
			} else {
				mMoveSpeed = 0;
				mCurrentMoveDistance = 0;
				mTotalMoveDistance = 0;
				mMoveStep = null;
				mIsMoving = false;
				mListener.onMoveEnd();
			}
		}
	}

	public void moveTo(float screenX, float screenY, boolean autoRotating, MoveListener listener) {
		WLog.d("move to, screen pos: " + screenX + ", " + screenY);
		WLog.d("move to, autoRotating: " + autoRotating);
		mIsAutoRotating = autoRotating;
		mListener = listener;
		SimpleVector startPos = mWho.getTransformedCenter();
		SimpleVector endPos = calcMovingDest(screenX, screenY, mGameContext.getWorld(), mGameContext.getFrameBuffer());

		// An all-zero point is what calcMovingDest returns when the ray hits nothing, so no move
		// starts and the listener gets no callbacks.
		if (endPos.x == 0 && endPos.y == 0 && endPos.z == 0) {
			WLog.d("move to, endpos == 0, no moving");
			return;
		}
		
		final SimpleVector dir = new SimpleVector(endPos.x, endPos.y, endPos.z);
		dir.sub(mWho.getTransformedCenter());
		if (mIsAutoRotating == true) {
			rotateWho(dir);
		}
		WLog.d("move to, startPos:" + startPos);
		WLog.d("move to, endPos:" + endPos);
		prepareMove(startPos, endPos);
	}

	public void setMoveSpeed(float speed) {
		mMoveSpeed = speed;
	}
	
	public void setWho(Object3D who) {
		mWho = who;
		mWhoOrgCenter = mWho.getTransformedCenter();
	}

	private float calcRotateAngle(SimpleVector dest) {
		SimpleVector forward = new SimpleVector(0, 0, 1);
		forward.matMul(mWho.getRotationMatrix());

		SimpleVector flat = new SimpleVector();
		flat.x = dest.x;
		flat.y = 0;
		flat.z = dest.z;
		flat = flat.normalize();

		// calcAngle gives an unsigned angle; the sign of the cross product's y component picks
		// which way to turn around the Y axis.
		float angle = forward.calcAngle(flat);
		SimpleVector v = forward.calcCross(flat);
		if (v.y < 0) {
			angle = -angle;
		}

		return angle;
	}

	private SimpleVector calcMovingDest(float screenX, float screenY, World world, FrameBuffer fb) {
		SimpleVector dir = Interact2D.reproject2D3DWS(world.getCamera(), fb, (int) screenX, (int) screenY).normalize();
		Object[] res = world.calcMinDistanceAndObject3D(world.getCamera().getPosition(), dir, 10000);
	
		// Nothing was hit within 10000 units along the ray; otherwise the hit distance scales the
		// unit ray so it reaches the hit point.
		if ((Float) res[0] == Object3D.RAY_MISSES) {
			return new SimpleVector();
		} else {
			dir.scalarMul((Float) res[0]);
			SimpleVector dest = world.getCamera().getPosition();
			dest.add(dir);
			// Keeps the destination at the object's height from when setWho was called, so
			// movement stays in a horizontal plane.
			dest.y = mWhoOrgCenter.y;
			return dest;
		}
	}

	private void prepareMove(SimpleVector startPos, SimpleVector endPos) {
		mIsMoving = true;
		mListener.onMoveStart(startPos, endPos);
		SimpleVector dir = endPos.calcSub(startPos);
		WLog.d("move vector: " + dir);
		mTotalMoveDistance = dir.length();
		// The step has length mMoveSpeed as it is set at this moment.
		mMoveStep = dir.normalize();
		mMoveStep.x *= mMoveSpeed;
		mMoveStep.y *= mMoveSpeed;
		mMoveStep.z *= mMoveSpeed;
		mCurrentMoveDistance = 0;
	}
	
	private void rotateWho(SimpleVector dest) {
		float angle = calcRotateAngle(dest);
		Log.d("ani3", "move angle : " + angle);
		mWho.rotateY(angle);
	}

}
