/*
 * Plain data holder for one car: seven int fields, each with a getter and setter that store or
 * return the value with no checks. Util reads price in thousands and compares money with price *
 * 1000, so a price of 5 needs 5000 gold.
 */
package com.belletra.jsbc.view2d.init2d;

/** One car of record/car.xml; img and name are drawable ids. */
public class Car {
	private int id;
	private int img;
	private int max_speed;
	private int acceleration;
	private int control;
	private int price;
	private int name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public int getMax_speed() {
		return max_speed;
	}

	public void setMax_speed(int max_speed) {
		this.max_speed = max_speed;
	}

	public int getAcceleration() {
		return acceleration;
	}

	public void setAcceleration(int acceleration) {
		this.acceleration = acceleration;
	}

	public int getControl() {
		return control;
	}

	public void setControl(int control) {
		this.control = control;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getName() {
		return name;
	}

	public void setName(int name) {
		this.name = name;
	}
}
