/*
 * Looks up the business types registered for one bill form, read through the data cache.
 */
package kd.scmc.im.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 业务类型
 */
public class BizTypeHelper {
	private BizTypeHelper() {
	}

	/**
	 * 单据的业务类型
	 */
	public static List<DynamicObject> getBizTypeByEntityID(String billForm) {
		QFilter fs = new QFilter("billform", QCP.equals, billForm);
		// Copies the cached map's values into a new list for the caller.
		return new ArrayList<>(BusinessDataServiceHelper.loadFromCache("bd_biztype", fs.toArray()).values());
	}
}
