package com.melredor.pdd.bean;

/**
 * A calendar event to add (actionType "2": only delete the events titled delStr); times in epoch milliseconds.
 */
public class CalendarModel extends BaseModel {

	private String title;
	private String description;
	private long beginTimeL;
	private long endTimeL;
	private String delStr;
	/**
	 * This is a string: compare it with "2", not with the number 2.
	 */
	private String actionType;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public long getBeginTimeL() {
		return beginTimeL;
	}

	public long getEndTimeL() {
		return endTimeL;
	}

	public String getDelStr() {
		return delStr;
	}

	public String getActionType() {
		return actionType;
	}
}
