// Host stand-in: internationalisation service: the scenario's
// user.numberFormat, else "." as decimal point.
package kd.bos.servicehelper.inte;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import standin.Scenario;

public class InteServiceHelper {
	private InteServiceHelper() {
	}

	public static Map<String, String> getNumberFormat(long userId, int precision) {
		Map<String, String> format = new HashMap<>();
		format.put("decimalPoint", ".");
		JSONObject given = Scenario.user().getJSONObject("numberFormat");
		if (given != null) {
			given.forEach((k, v) -> format.put(k, String.valueOf(v)));
		}
		return format;
	}
}
