/*
 * Adds one int flag, isEffective, to the fields inherited from BaseResponse.
 */
package com.gallerel.chengdu.tool.enity;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

public class TicketsEffectiveResponse extends BaseResponse {
	
	private int isEffective;

	public int getIsEffective() {
		return isEffective;
	}

	public void setIsEffective(int isEffective) {
		this.isEffective = isEffective;
	}
	
}
