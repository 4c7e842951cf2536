/*
 * One page of InteractiveInfoBean items with status, result text, page index and page count.
 */
package com.gallerel.chengdu.bashi.interactive.parser;

import java.util.ArrayList;

public class InteractiveInfoResponse {
	public int status;
	public String resultdes;
	public int pageIndex;
	public int pageCount;
	public ArrayList<InteractiveInfoBean> listData;
}
