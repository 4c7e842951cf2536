/*
 * Column menu reply: status, result text and a list of entries, each a type and a name.
 */
package com.gallerel.chengdu.bashi.interactive.parser;

import java.io.Serializable;
import java.util.ArrayList;

public class ColumnMenuResponse implements Serializable {
	public int status;
	public String resultdes;
	public ArrayList<ColumnMenuBean> listData;
	/**
	 * ColumnMenuBean is a non-static inner class, so each entry holds a reference to its outer
	 * response.
	 */
	public class ColumnMenuBean implements Serializable {
		private int type;
		/** 菜单名 */
		private String columnMenuName;

		public String getColumnMenuName() {
			return columnMenuName;
		}

		public void setColumnMenuName(String columnMenuName) {
			this.columnMenuName = columnMenuName;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
