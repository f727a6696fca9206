// Host stand-in: the settings of the scenario that runs, read by the services:
// "user" {id, orgId, permittedOrgs, numberFormat}, "dataRules" {entity: [property, operator, value]}.
package standin;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;

public final class Scenario {
	private static JSONObject current = new JSONObject();

	private Scenario() {
	}

	public static JSONObject get() {
		return current;
	}

	/** Empties the store, then loads the scenario's user, records and SQL. */
	public static void start(JSONObject scenario) {
		current = scenario;
		Store.reset();
		JSONObject user = user();
		RequestContext.get().setUser(user.getLongValue("id"), user.getLongValue("orgId"));
		if (scenario.containsKey("records")) {
			Store.load(scenario.getJSONObject("records"));
		}
		kd.bos.db.DB.reset(scenario.getJSONArray("sql"));
	}

	public static JSONObject user() {
		JSONObject user = current.getJSONObject("user");
		return user == null ? new JSONObject() : user;
	}
}
