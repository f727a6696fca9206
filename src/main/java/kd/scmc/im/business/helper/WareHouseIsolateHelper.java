/*
 * Lists the warehouses that have a started inventory record under any of the given organizations,
 * by querying im_invstart and collecting distinct warehouse IDs.
 */
package kd.scmc.im.business.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 仓库隔离：组织下已启用（im_invstart 启用状态 B）的仓库
 */
public class WareHouseIsolateHelper {
	private WareHouseIsolateHelper() {
	}

	public static List<Long> getWarehouseIds(DynamicObjectCollection orgs, String entity, boolean flag) {
		// Takes each organization ID from the fbasedataid_id field of the multi-select rows and
		// delegates.
		return getWarehouseIds(orgs.stream().map(o -> o.getLong("fbasedataid_id")).collect(Collectors.toList()));
	}

	public static List<Long> getWarehouseIds(List<Long> orgIds) {
		QFilter filter = new QFilter("startstatus", QCP.equals, "B").and("org", QCP.in, orgIds);
		List<Long> ids = new ArrayList<>();
		// try-with-resources closes the DataSet even if iteration throws.
		try (DataSet started = QueryServiceHelper.queryDataSet(WareHouseIsolateHelper.class.getName(), "im_invstart",
				"warehouse.id", filter.toArray(), null)) {
			for (Row row : started) {
				Long id = row.getLong("warehouse.id");
				// Null warehouse IDs are skipped and repeats kept once, in first-seen order.
				if (id != null && !ids.contains(id)) {
					ids.add(id);
				}
			}
		}
		return ids;
	}
}
