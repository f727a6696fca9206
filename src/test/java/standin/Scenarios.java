package standin;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.form.FormShowParameter;

/**
 * Test helper: starts a scenario of examples/ (its user, records and SQL) and opens its form as the host does.
 */
public final class Scenarios {
	private Scenarios() {
	}

	public static JSONObject load(String example) {
		try {
			return JSON.parseObject(new String(Files.readAllBytes(Paths.get("examples", example)), StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the scenario and opens its form (or the given one); the host's output is dropped. */
	public static HostView open(JSONObject scenario, String formId) {
		Host.setOut(new PrintStream(OutputStream.nullOutputStream()));
		Scenario.start(scenario);
		FormShowParameter parameter = new FormShowParameter();
		JSONObject params = scenario.getJSONObject("formParams");
		if (params != null) {
			params.forEach((k, v) -> parameter.setCustomParam(k, v instanceof JSONObject ? JSON.toJSONString(v) : v));
		}
		return Host.open(formId == null ? scenario.getString("form") : formId, parameter);
	}

	public static HostView open(String example) {
		return open(load(example), null);
	}
}
