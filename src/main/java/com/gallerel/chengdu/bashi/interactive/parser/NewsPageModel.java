/*
 * Holds a page number and section type, both fixed by the constructor with no setters.
 */
package com.gallerel.chengdu.bashi.interactive.parser;

/**
 * 新闻列表的一次请求：第几页（从 1 开始）和栏目类型。
 */
public class NewsPageModel {

	private int page;

	private int type;

	public NewsPageModel(int page, int type) {
		this.page = page;
		this.type = type;
	}

	public int getPage() {
		return page;
	}

	public int getType() {
		return type;
	}
}
