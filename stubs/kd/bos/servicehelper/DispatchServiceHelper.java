// Host stand-in: service dispatcher: the master-data standard service on
// the standards (bd_materialgroupstandard) and groups (bd_materialgroup) of the store.
package kd.bos.servicehelper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Store;

public class DispatchServiceHelper {
	private DispatchServiceHelper() {
	}

	@SuppressWarnings("unchecked")
	public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
		if ("IMasterDataStandardService".equals(service) && "getGroupStandardByOrgs".equals(method)) {
			// standards with no org, or with one of the orgs
			List<Long> orgs = (List<Long>) args[1];
			Set<Long> ids = new LinkedHashSet<>();
			for (DynamicObject s : Store.all("bd_materialgroupstandard")) {
				if (s.get("org") == null || orgs.contains(s.getLong("org"))) {
					ids.add(s.getLong("id"));
				}
			}
			return ids;
		}
		if ("IMasterDataStandardService".equals(service) && "getGroupByOrgs".equals(method)) {
			return new QFilter("standard", "=", args[2]);
		}
		throw new UnsupportedOperationException(service + "." + method);
	}
}
