/*
 * Top-level appointment reply with an int error code, a message and a result of type AppointDocs.
 * It also has public total_number and orders fields, the orders holding AppointDoctors; only the
 * private three fields have accessors.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.util.ArrayList;

public class AppointRes {

	private int errcode;
	private String errmsg;
	private AppointDocs result;
	
	public String total_number;
	public ArrayList<AppointDoctors> orders;
	
	
	public int getErrcode() {
		return errcode;
	}


	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}


	public AppointDocs getResult() {
		return result;
	}


	public void setResult(AppointDocs result) {
		this.result = result;
	}


	public String getErrmsg() {
		return errmsg;
	}


	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	/**
	 * Also prints the public fields, and orders is printed through the list's toString, which
	 * calls toString on each AppointDoctors.
	 */
	@Override
	public String toString() {
		return "AppointRes{" +
				"errcode=" + errcode +
				", errmsg='" + errmsg + '\'' +
				", result=" + result +
				", total_number='" + total_number + '\'' +
				", orders=" + orders +
				'}';
	}
}
