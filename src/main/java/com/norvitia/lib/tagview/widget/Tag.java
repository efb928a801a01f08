/*
 * Serializable tag model holding an id and title, a checked flag, and background, left and right
 * drawable resource ids, each read and written through plain getters and setters.
 */
package com.norvitia.lib.tagview.widget;

import java.io.Serializable;

public class Tag implements Serializable {

	/**
	 * A fixed serialVersionUID lets stored instances deserialize after compatible field changes;
	 * altering it makes earlier serialized tags unreadable.
	 */
	private static final long serialVersionUID = 2684657309332033242L;

	private int backgroundResId;

	private int id;

	private boolean isChecked;

	private int leftDrawableResId;

	private int rightDrawableResId;

	private String title;

	/**
	 * Leaves id and all resource ids at 0, title null and the checked flag false.
	 */
	public Tag() {

	}

	public Tag(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getId() {
		return id;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
