package kd.scmc.im.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

// SKELETON: to be written
public class BizTypeHelper {
	private BizTypeHelper() {
	}

	public static List<DynamicObject> getBizTypeByEntityID(String billForm) {
		throw new UnsupportedOperationException();
	}
}
