/*
 * Copies a Remind field by field into a new Remind, and returns null when given null.
 */
package com.gallerel.chengdu.bashi.dzzp.apis;

import com.gallerel.chengdu.tool.db.Remind;

public final class BeanUtils {
	/**
	 * Only step, owner, latitude, longitude, type, line and lineType are copied onto the new
	 * object.
	 */
	static public Remind createRemindBean(Remind bean) {
		Remind target = null;
		if (bean != null) {
			target = new Remind();
			target.setStep(bean.getStep());
			target.setOwner(bean.getOwner());
			target.setLatitude(bean.getLatitude());
			target.setLongitude(bean.getLongitude());
			target.setType(bean.getType());
			target.setLine(bean.getLine());
			target.setLineType(bean.getLineType());
		}
		return target;
	}
	
}
