package com.belletra.jsbc.play.goldrace;

import com.threed.jpct.Object3D;
import com.threed.jpct.World;

/**
 * One gold: an object whose scale is its pick-up radius, and the prize it is worth. Its
 * visibility tells whether it is in use.
 */
public class Gold {
	private final Object3D mObject3d;
	private final int mBaseScale;
	private int mValue;

	private Gold(int baseScale, int value) {
		mObject3d = Object3D.createDummyObj();
		mObject3d.setScale(baseScale);
		mObject3d.setUserObject(this);
		mBaseScale = baseScale;
		mValue = value;
	}

	public static Gold create(int baseScale, int value) {
		return new Gold(baseScale, value);
	}

	public Object3D getObject3d() {
		return mObject3d;
	}

	public int getValue() {
		return mValue;
	}

	public void setValue(int value) {
		mValue = value;
	}

	/** Sets the scale to s times the base scale, so scaling again does not stack. */
	public void scale(float s) {
		mObject3d.setScale(mBaseScale * s);
	}

	public void translate(float x, float y, float z) {
		mObject3d.translate(x, y, z);
	}

	public void reset() {
		mObject3d.setVisibility(false);
		mObject3d.clearTranslation();
		mObject3d.setScale(mBaseScale);
	}

	public void destroy(World world, GoldCollisionSystem gcs) {
		mObject3d.removeCollisionListener(gcs);
		world.removeObject(mObject3d);
	}
}
