/*
 * Carries one page of cover templates with its paging values. Every member is a plain getter or
 * setter, and the list is handed over by reference.
 */
package com.garritia.xb.bean.covertemplate;

import java.io.Serializable;
import java.util.List;

public class CoverTemplateBaseList implements Serializable {

	private int pageNum;
	/**
	 * Typed int in this class, while the other page holders in this package set use long for the
	 * same name.
	 */
	private int pageTime;
	private int totalCount;
	private List<CoverTemplateList> coverTemplateList;
	public List<CoverTemplateList> getCoverTemplateList() {
		return coverTemplateList;
	}
	public int getPageNum() {
		return pageNum;
	}
	public int getPageTime() {
		return pageTime;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setCoverTemplateList(List<CoverTemplateList> coverTemplateList) {
		this.coverTemplateList = coverTemplateList;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public void setPageTime(int pageTime) {
		this.pageTime = pageTime;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
