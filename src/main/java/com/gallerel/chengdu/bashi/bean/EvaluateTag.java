package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

/**
 * 线路评价标签。Two tags are equal when their Id is equal, so a tag from a reloaded list matches
 * the one kept in the adapter's selected set.
 */
public class EvaluateTag implements Serializable {

	private String Id;//标签id
	private String TagName;//标签名称
	private int TagType;//1 赞，2 踩

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTagName() {
		return TagName;
	}

	public void setTagName(String tagName) {
		TagName = tagName;
	}

	public int getTagType() {
		return TagType;
	}

	public void setTagType(int tagType) {
		TagType = tagType;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof EvaluateTag)) {
			return false;
		}
		EvaluateTag other = (EvaluateTag) o;
		return Id == null ? other.Id == null : Id.equals(other.Id);
	}

	@Override
	public int hashCode() {
		return Id == null ? 0 : Id.hashCode();
	}
}
