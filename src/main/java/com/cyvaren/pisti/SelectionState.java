/*
 * Holds a selected flag, a label that starts empty, and start and end times that start at -1; it
 * offers setters only.
 */
package com.cyvaren.pisti;

public class SelectionState {
	
	private boolean selected = false;
	private String label = "";

	
	private long startTime = -1L;
	private long endTime = -1L;
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public SelectionState(){}
}
