// Host stand-in: org view service: the scenario's user.permittedOrgs.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;

import standin.Scenario;

public class OrgViewServiceHelper {
	private OrgViewServiceHelper() {
	}

	/** Null when the scenario gives no permitted orgs. */
	public static List<Map<String, String>> getAllPermissionOrgs(String entity, String viewType) {
		JSONArray ids = Scenario.user().getJSONArray("permittedOrgs");
		if (ids == null) {
			return null;
		}
		List<Map<String, String>> orgs = new ArrayList<>();
		for (Object id : ids) {
			Map<String, String> org = new HashMap<>();
			org.put("id", id.toString());
			orgs.add(org);
		}
		return orgs;
	}
}
