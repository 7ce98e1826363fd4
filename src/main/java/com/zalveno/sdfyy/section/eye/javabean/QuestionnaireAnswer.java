/*
 * Pairs an int question id with a list of OptionAnswer entries, both set through the constructor
 * and changeable by setters.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import java.util.List;

public class QuestionnaireAnswer {
	private int quest_id;
	private List<OptionAnswer> options;

	public QuestionnaireAnswer(int quest_id, List<OptionAnswer> options) {

		this.quest_id = quest_id;
		// The list is kept by reference, so later changes made by the caller appear here and in
		// toString.
		this.options = options;
	}

	public int getQuest_id() {
		return quest_id;
	}

	public void setQuest_id(int quest_id) {
		this.quest_id = quest_id;
	}

	public List<OptionAnswer> getOptions() {
		return options;
	}

	public void setOptions(List<OptionAnswer> options) {
		this.options = options;
	}

	/**
	 * options is printed through the list's toString, which calls each OptionAnswer's toString in
	 * turn.
	 */
	@Override
	public String toString() {
		return "QuestionnaireAnswer{" + "quest_id=" + quest_id + ", options="
				+ options + '}';
	}
}
