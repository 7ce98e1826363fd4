/*
 * One service's order group, holding the service name, undo and over counts as strings, and a list
 * of Detailparent patients. Detailtotal collects these groups in its orders list.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.util.List;

public class Detailorder {
	 
	/**
	 * The setter stores the caller's list itself with no copy, and the getter returns that same
	 * list, so changes made through either reference are visible through the other.
	 */
	private List<Detailparent> patients;
	private String over_number;
	private String service_name;
	private String undo_number;
        
	public List<Detailparent> getPatients() {
		return patients;
	}
	public void setPatients(List<Detailparent> patients) {
		this.patients = patients;
	}
	
	public String getService_name() {
		return service_name;
	}
	public void setService_name(String service_name) {
		this.service_name = service_name;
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
	
	
	
	
	
}
