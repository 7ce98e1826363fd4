/*
 * Holds one patient's appointment row, with every field, including age and order state, kept as a
 * public String.
 */
package com.zalveno.sdfyy.section.eye.javabean;

public class AppointDe {

	public String user_name;
	public String phone;
	public String register_time;
	public String order_state;
	public String age;
	public String exec_time;
	public String doctor_name;
	public String order_id;
	
	
}
