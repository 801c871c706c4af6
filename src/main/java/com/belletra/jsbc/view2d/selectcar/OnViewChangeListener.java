package com.belletra.jsbc.view2d.selectcar;

/**
 * Told by CustomGroupViewCar when another page (car) becomes the current one.
 */
public interface OnViewChangeListener {
	void OnViewChange(int view);
}
