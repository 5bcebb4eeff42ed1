/*
 * Holds a set of filter conditions for a list query. Each field has a default: "0" for the string
 * fields and 0 for the int fields. The getters therefore return those defaults, never null, until
 * a setter replaces them.
 */
package com.garritia.xb.bean.championlist;

import java.io.Serializable;

public class ChampionConditionInfo implements Serializable {

	/**
	 * Defaults to the string "0" rather than null. A setter can still store null, though.
	 */
	private String subject = "0";
	
	
	private int verifiedType = 0;
	
	
	private int gender = 0;
	
	
	private String paperType = "0";
	
	
	private int classifyTagId = 0;
	

	public int getClassifyTagId() {
		return classifyTagId;
	}

	public int getGender() {
		return gender;
	}

	public String getPaperType() {
		return paperType;
	}

	public String getSubject() {
		return subject;
	}

	public int getVerifiedType() {
		return verifiedType;
	}

	public void setClassifyTagId(int classifyTagId) {
		this.classifyTagId = classifyTagId;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setPaperType(String paperType) {
		this.paperType = paperType;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setVerifiedType(int verifiedType) {
		this.verifiedType = verifiedType;
	}

}
