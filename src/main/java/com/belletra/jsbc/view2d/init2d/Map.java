/*
 * Plain data holder for one map: an id and three reward ints with unchecked getters and setters.
 * Util.getMapReward finds the map by id and returns one, two or three for places 1, 2 and 3.
 */
package com.belletra.jsbc.view2d.init2d;

/** One map of record/map.xml with the rewards for places 1 to 3. */
public class Map {
	private int id;
	private int one;
	private int two;
	private int three;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOne() {
		return one;
	}

	public void setOne(int one) {
		this.one = one;
	}

	public int getTwo() {
		return two;
	}

	public void setTwo(int two) {
		this.two = two;
	}

	public int getThree() {
		return three;
	}

	public void setThree(int three) {
		this.three = three;
	}
}
