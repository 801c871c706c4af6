package com.belletra.f3d.util;

import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

/**
 * A short 3D effect shown frame by frame; Tip3DContainer pools its clones.
 */
public abstract class Tip3D implements Cloneable {
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public abstract void addToWorld(World world);

	public abstract void draw(int frame);

	public abstract boolean isOver(int frame);

	public abstract void clear();

	public abstract void setStartPosition(SimpleVector pos);

	public abstract void prepareShow(SimpleVector pos);
}
