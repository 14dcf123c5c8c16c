package com.talrerix.android.s360.utils;

import android.text.TextUtils;

/** A 360 player: id, name, avatar and sex. */
public class QihooUserInfo {
	private String id;
	private String name;
	private String avatar;
	private String sex;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/** A player has at least an id. */
	public boolean isValid() {
		// TextUtils.isEmpty treats null and an empty string alike, so a reply without an id is
		// invalid.
		return !TextUtils.isEmpty(id);
	}
}
