/*
 * Outer reply holding an error code, a total count and a list of Detailorder groups. Unlike in
 * AppointRes, errcode here is a String rather than an int.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.util.List;

public class Detailtotal {
	private String errcode;
	private List<Detailorder> orders;
	private String total_number;
	
	public String getTotal_number() {
		return total_number;
	}
	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}
	public String getErrcode() {
		return errcode;
	}
	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}
	public List<Detailorder> getOrders() {
		return orders;
	}
	public void setOrders(List<Detailorder> orders) {
		this.orders = orders;
	}
	
	
}
