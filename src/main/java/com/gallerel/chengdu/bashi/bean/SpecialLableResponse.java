/*
 * Response carrying a list of labels, each holding an id, a mark name and an int selection flag.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialLableResponse extends BaseResponse{
	private ArrayList<SpecialLableBean> listData;

	public ArrayList<SpecialLableBean> getListData() {
		return listData;
	}

	public void setListData(ArrayList<SpecialLableBean> listData) {
		this.listData = listData;
	}
	
	
   /**
    * A non-static inner class, so building one needs an enclosing SpecialLableResponse instance.
    */
   public class SpecialLableBean implements Serializable{
	   public String id;
	   public String markName;
	   public int isSelected;
   }
}
