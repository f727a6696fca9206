/*
 * Decides which of a data control scheme's IDs pass on, given the entity the scheme controls.
 */
package kd.scmc.im.business.helper.datactrl;

import java.util.Set;

/**
 * 数据控制方案结果处理：方案给出的某实体的数据ID中，传递下去的部分
 */
public interface DataCtrlSchemeResultHandle {
	Set<Long> handle(String entity, Set<Long> ids);
}
