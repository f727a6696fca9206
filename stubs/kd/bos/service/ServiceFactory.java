// Host stand-in: service factory: the permission service answers the
// scenario's dataRules {entity: [property, operator, value]}, else no rule.
package kd.bos.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.PermissionService;
import standin.Scenario;

public class ServiceFactory {
	private ServiceFactory() {
	}

	public static Object getService(Class<?> type) {
		if (type == PermissionService.class) {
			PermissionService rules = (userId, appId, entity, permItemId, orgs) -> {
				JSONObject all = Scenario.get().getJSONObject("dataRules");
				JSONArray rule = all == null ? null : all.getJSONArray(entity);
				return rule == null ? null : new QFilter(rule.getString(0), rule.getString(1), rule.get(2));
			};
			return rules;
		}
		throw new UnsupportedOperationException(type.getName());
	}
}
