/*
 * Passes a scheme's IDs on only when it controls bd_warehouse; any other entity yields a new empty
 * set.
 */
package kd.scmc.im.business.helper.datactrl;

import java.util.HashSet;
import java.util.Set;

/**
 * 仓库隔离：只传递控制仓库的方案结果
 */
public class WarehouseIsolateResultHandle implements DataCtrlSchemeResultHandle {
	@Override
	public Set<Long> handle(String entity, Set<Long> ids) {
		return "bd_warehouse".equals(entity) ? ids : new HashSet<>();
	}
}
