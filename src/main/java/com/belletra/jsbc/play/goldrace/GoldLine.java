package com.belletra.jsbc.play.goldrace;

import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

/**
 * A row of golds along +z, interval apart, all parented to one root that places the row.
 */
public class GoldLine {
	private final Object3D mRoot;
	private final Gold[] mGolds;

	public GoldLine(int golds, int scale, int interval, int value) {
		mRoot = Object3D.createDummyObj();
		mGolds = new Gold[golds];
		for (int i = 0; i < golds; i++) {
			mGolds[i] = Gold.create(scale, value);
			mGolds[i].translate(0, 0, i * interval);
			mGolds[i].getObject3d().addParent(mRoot);
		}
	}

	public Object3D getRoot() {
		return mRoot;
	}

	public Gold[] getGolds() {
		return mGolds;
	}

	public void addToWorld(World world) {
		for (Gold gold : mGolds) {
			world.addObject(gold.getObject3d());
		}
	}

	public void addCollisionListener(CollisionListener listener) {
		for (Gold gold : mGolds) {
			gold.getObject3d().addCollisionListener(listener);
		}
	}

	public void setCollisionMode(int mode) {
		for (Gold gold : mGolds) {
			gold.getObject3d().setCollisionMode(mode);
		}
	}

	public void setVisible(boolean visible) {
		setVisible(mGolds.length, visible);
	}

	/** Shows or hides the first n golds of the row. */
	public void setVisible(int n, boolean visible) {
		for (int i = 0; i < n && i < mGolds.length; i++) {
			mGolds[i].getObject3d().setVisibility(visible);
		}
	}

	public void clearTranslation() {
		mRoot.clearTranslation();
	}

	public void translate(float x, float y, float z) {
		mRoot.translate(x, y, z);
	}

	public void setValue(int value) {
		for (Gold gold : mGolds) {
			gold.setValue(value);
		}
	}

	public void clearScale() {
		scale(1);
	}

	/** Scales every gold, not the root, so the golds keep their spacing. */
	public void scale(float s) {
		for (Gold gold : mGolds) {
			gold.scale(s);
		}
	}

	public void destroy(World world, GoldCollisionSystem gcs) {
		for (Gold gold : mGolds) {
			gold.destroy(world, gcs);
		}
	}
}
