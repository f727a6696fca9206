// Host stand-in: permission service.
package kd.bos.permission.api;

import java.util.List;

import kd.bos.orm.query.QFilter;

public interface PermissionService {
	QFilter getDataRuleWithoutDim(long userId, String appId, String entity, String permItemId, List<Long> orgs);
}
