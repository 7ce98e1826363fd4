/*
 * Groups one doctor's appointment data. It has a private id, name and two count strings with
 * getters and setters, plus a public service name and a public list of AppointDe rows. AppointRes
 * holds a list of these objects in its orders field.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.util.ArrayList;

public class AppointDoctors {
	private String doctor_id;
	private String undo_number;
	private String over_number;
	private String name;
	public String service_name;
	public ArrayList<AppointDe> patients;
	
	
	public String getDoctor_id() {
		return doctor_id;
	}
	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}
	public String getUndo_number() {
		return undo_number;
	}
	public void setUndo_number(String undo_number) {
		this.undo_number = undo_number;
	}
	public String getOver_number() {
		return over_number;
	}
	public void setOver_number(String over_number) {
		this.over_number = over_number;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	
}
