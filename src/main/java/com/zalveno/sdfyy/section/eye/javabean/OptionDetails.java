/*
 * One questionnaire option, holding its content, its display name and an isselected flag stored as
 * a String rather than a boolean.
 */
package com.zalveno.sdfyy.section.eye.javabean;

public class OptionDetails {
	
	private String content;
	/**
	 * Checks against this flag must compare string values, because no conversion to boolean
	 * happens in this class.
	 */
	private String isselected;
	private String content_name;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIsselected() {
		return isselected;
	}
	public void setIsselected(String isselected) {
		this.isselected = isselected;
	}
	public String getContent_name() {
		return content_name;
	}
	public void setContent_name(String content_name) {
		this.content_name = content_name;
	}
	

}
