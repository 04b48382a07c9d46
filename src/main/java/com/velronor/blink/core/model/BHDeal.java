/*
 * Holds one deal's figures: an entered date as a long, a standard and a discounted price, an
 * actual cost and an hdid value. BHHotel keeps a list of these and treats the first one as its top
 * deal; a deal built with the default constructor has every field at zero.
 */
package com.velronor.blink.core.model;

import java.io.Serializable;

public class BHDeal implements Serializable {

	private static final long serialVersionUID = 5980669371517711832L;
	private long entered_date;
	private double standard_price;
	private double discounted_price;
	private double actualCost;
	private int hdid;


    public long getEntered_date() {
		return entered_date;
	}

	public void setEntered_date(long entered_date) {
		this.entered_date = entered_date;
	}


	public double getStandard_price() {
		return standard_price;
	}

	public void setStandard_price(double standard_price) {
		this.standard_price = standard_price;
	}

	public double getActualCost() {
		return actualCost;
	}

	public void setActualCost(double actualCost) {
		this.actualCost = actualCost;
	}

	public double getDiscounted_price() {
		return discounted_price;
	}


	public void setDiscounted_price(double discounted_price) {
		this.discounted_price = discounted_price;
	}

	public int getHdid() {
		return hdid;
	}

	public void setHdid(int hdid) {
		this.hdid = hdid;
	}



}
