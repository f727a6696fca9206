package kd.scmc.im.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;

// SKELETON: to be written
public class WareHouseIsolateHelper {
	private WareHouseIsolateHelper() {
	}

	public static List<Long> getWarehouseIds(DynamicObjectCollection orgs, String entity, boolean flag) {
		throw new UnsupportedOperationException();
	}
}
