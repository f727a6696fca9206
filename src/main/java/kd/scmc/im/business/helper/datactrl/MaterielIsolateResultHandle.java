/*
 * Passes a scheme's IDs on only when it controls bd_material; any other entity yields a new empty
 * set.
 */
package kd.scmc.im.business.helper.datactrl;

import java.util.HashSet;
import java.util.Set;

/**
 * 物料隔离：只传递控制物料的方案结果
 */
public class MaterielIsolateResultHandle implements DataCtrlSchemeResultHandle {
	@Override
	public Set<Long> handle(String entity, Set<Long> ids) {
		return "bd_material".equals(entity) ? ids : new HashSet<>();
	}
}
