package com.sylatec.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Holds rec_id and rec_version for subclasses. Gson also maps superclass fields, so a subclass
 * must not redeclare these keys or Gson rejects the duplicates.
 */
public class baseBean {

	public String getRec_version() {
		return rec_version;
	}

	public void setRec_version(String rec_version) {
		this.rec_version = rec_version;
	}

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	@SerializedName("rec_id")
	private String rec_id = null;
	@SerializedName("rec_version")
	private String rec_version = null;
}
