/*
 * Describes one cover template. getCoverUrl turns a stored relative path into a full address by
 * prefixing ApiUrls.fileBaseUrl, while the field keeps the raw value given to setCoverUrl.
 */
package com.garritia.xb.bean.covertemplate;

import com.garritia.baseframe.utils.JsonUtils2;
import com.garritia.xb.api.ApiUrls;

import java.io.Serializable;

public class CoverTemplateList implements Serializable {

	private int templateId;
	private int tagId;
	private String coverUrl;
	private int created;
	private int updated;
	private int deletedAt;
	/**
	 * Resolves the path on every read. Empty values come back unchanged, values starting with
	 * "http" also come back unchanged, and anything else is prefixed. For example, "img/a.png"
	 * becomes ApiUrls.fileBaseUrl + "img/a.png".
	 */
	public String getCoverUrl() {
		// When JsonUtils2.isEmpty reports the path as empty, it is returned as is, so no bare base
		// URL is built.
		if (JsonUtils2.isEmpty(coverUrl)){
			return coverUrl;
		}
		// The "http" prefix test matches "https" addresses too, so both are left untouched.
		return coverUrl.startsWith("http")?
				coverUrl:
				ApiUrls.fileBaseUrl+coverUrl;

	}
	public int getCreated() {
		return created;
	}
	public int getDeletedAt() {
		return deletedAt;
	}
	public int getTagId() {
		return tagId;
	}
	public int getTemplateId() {
		return templateId;
	}
	public int getUpdated() {
		return updated;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public void setCreated(int created) {
		this.created = created;
	}
	public void setDeletedAt(int deletedAt) {
		this.deletedAt = deletedAt;
	}
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}
	public void setUpdated(int updated) {
		this.updated = updated;
	}

}
