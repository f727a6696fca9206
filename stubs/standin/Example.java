// Host stand-in: the example that does the host's part. It reads a scenario
// (JSON: user, records, sql, dataRules, form, formParams, steps; a step "records" adds or replaces records), opens the form as the host does and plays each
// step, printing what the step changed. Run: mvn -q compile exec:java -Dexec.args=examples/<scenario>.json
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bplat.scmc.report.core.tpl.AbstractReportQuery;
import kd.scmc.im.report.algox.util.ImReportQueryHelper;
import kd.scmc.im.report.algox.util.ReqParam;

public final class Example {
	private Example() {
	}

	public static void main(String[] args) throws Exception {
		for (String file : args) {
			run(JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
		}
	}

	public static void run(JSONObject scenario) {
		Scenario.start(scenario);
		String formId = scenario.getString("form");
		FormShowParameter parameter = new FormShowParameter();
		JSONObject params = scenario.getJSONObject("formParams");
		if (params != null) {
			params.forEach((k, v) -> parameter.setCustomParam(k, v instanceof JSONObject || v instanceof JSONArray ? JSON.toJSONString(v) : v));
		}
		HostView view = null;
		if (formId != null) {
			System.out.println("== open " + formId);
			view = Host.open(formId, parameter);
		}
		if (view != null) {
			Host.snapshot(view).forEach((k, v) -> {
				if (!v.isEmpty() && !"[]".equals(v)) {
					Host.log(k + " = " + v);
				}
			});
		}
		JSONArray steps = scenario.getJSONArray("steps");
		for (int i = 0; steps != null && i < steps.size(); i++) {
			JSONObject step = steps.getJSONObject(i);
			System.out.println("== step " + (i + 1) + ": " + step.toJSONString());
			HostView before = Host.current();
			Map<HostView, Map<String, String>> old = new java.util.LinkedHashMap<>();
			Host.views().forEach(v -> old.put(v, Host.snapshot(v)));
			try {
				play(step, before);
			} catch (KDBizException e) {
				Host.log("error: " + e.getMessage());
			}
			HostView after = Host.current();
			old.forEach((v, values) -> {
				if (!v.isClosed()) {
					String form = v == before ? "" : v.getMeta().getId() + ": ";
					Host.snapshot(v).forEach((k, value) -> {
						if (!value.equals(values.get(k))) {
							Host.log(form + k + ": " + (values.get(k) == null ? "" : values.get(k)) + " -> " + value);
						}
					});
				}
			});
			if (after != before && after != null) {
				Host.log("now on form " + after.getMeta().getId());
			}
		}
	}

	private static void play(JSONObject step, HostView view) {
		int row = step.getIntValue("row");
		if (view == null && !step.containsKey("sumQuery") && !step.containsKey("queryParam") && !step.containsKey("records")) {
			Host.log("no form is open");
		} else if (step.containsKey("records")) {
			Store.load(step.getJSONObject("records"));
		} else if (step.containsKey("set")) {
			view.set(step.getString("set"), step.get("value"), row);
		} else if (step.containsKey("click")) {
			view.click(step.getString("click"), row);
		} else if (step.containsKey("f7")) {
			view.f7(step.getString("f7"), row);
		} else if (step.containsKey("gridF7")) {
			view.gridF7(step.getString("gridF7"));
		} else if (step.containsKey("grid")) {
			FilterCondition condition = new FilterCondition();
			condition.setFilterRow(step.getJSONArray("grid").toJavaList(kd.bos.entity.filter.SimpleFilterRow.class));
			view.setFilterCondition(condition);
		} else if (step.containsKey("deleteRows")) {
			view.deleteRows(step.getString("deleteRows"), step.getJSONArray("rows").stream().mapToInt(o -> ((Number) o).intValue()).toArray());
		} else if (step.containsKey("addRows")) {
			view.addRows(step.getString("addRows"), Math.max(1, step.getIntValue("count")));
		} else if (step.containsKey("postBack")) {
			view.postBack(step.getString("postBack"), step.get("value"), row);
		} else if (step.containsKey("hyperlink")) {
			view.hyperlink(step.getString("hyperlink"), row);
		} else if (step.containsKey("closeDialog")) {
			view.closeDialog(step.get("closeDialog"));
		} else if (step.containsKey("saveScheme")) {
			view.saveScheme(step.getString("saveScheme"));
		} else if (step.containsKey("loadScheme")) {
			view.loadScheme(step.getString("loadScheme"));
		} else if (step.containsKey("headFilters")) {
			view.filterHeads(step.getJSONArray("headFilters").stream().map(f -> ((JSONArray) f).toArray()).collect(java.util.stream.Collectors.toList()));
		} else if (step.containsKey("search")) {
			view.search();
		} else if (step.containsKey("render")) {
			render(step.get("render"), view);
		} else if (step.containsKey("sumQuery")) {
			ReqParam param = step.get("sumQuery") == null ? null : step.getJSONObject("sumQuery").toJavaObject(ReqParam.class);
			printDataSet(ImReportQueryHelper.query(param));
		} else if (step.containsKey("queryParam")) {
			queryParam(step.getJSONObject("queryParam"));
		} else {
			Host.log("unknown step");
		}
	}

	/** Renders the last result, or given rows {"columns": [{key, type}], "rows": [{...}]}. */
	private static void render(Object given, HostView view) {
		if (!(given instanceof JSONObject)) {
			view.render();
			return;
		}
		JSONObject spec = (JSONObject) given;
		List<AbstractReportColumn> columns = new ArrayList<>();
		for (Object c : spec.getJSONArray("columns")) {
			ReportColumn col = new ReportColumn();
			col.setFieldKey(((JSONObject) c).getString("key"));
			col.setFieldType(((JSONObject) c).getString("type"));
			columns.add(col);
		}
		List<DynamicObject> rows = new ArrayList<>();
		DynamicObjectType type = new DynamicObjectType("report_row");
		for (Object r : spec.getJSONArray("rows")) {
			DynamicObject row = new DynamicObject(type);
			((JSONObject) r).forEach((k, v) -> row.set(k, v instanceof Number ? new java.math.BigDecimal(v.toString()) : v));
			rows.add(row);
		}
		view.render(columns, rows);
	}

	/** A report query's getQueryParam on a parameter built as its form would: filter items and custom beans. */
	private static void queryParam(JSONObject spec) {
		try {
			AbstractReportQuery query = (AbstractReportQuery) Class.forName(spec.getString("query")).getDeclaredConstructor().newInstance();
			ReportQueryParam param = new ReportQueryParam();
			JSONObject filter = spec.getJSONObject("filter");
			if (filter != null) {
				filter.forEach((k, v) -> param.getFilter().addFilterItem(k, v));
			}
			JSONObject custom = spec.getJSONObject("custom");
			if (custom != null) {
				for (String type : custom.keySet()) {
					param.getCustomParam().put(type, custom.getJSONObject(type).toJavaObject(Class.forName(type)));
				}
			}
			query.setQueryParam(param);
			Host.log("custom params " + JSON.toJSONString(query.getQueryParam().getCustomParam()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void printDataSet(DataSet ds) {
		Host.log("fields: " + String.join(", ", ds.getRowMeta().getFieldNames()));
		Host.log(ds.rows().size() + " rows:");
		for (Object[] row : ds.rows()) {
			List<String> cells = new ArrayList<>();
			for (Object v : row) {
				cells.add(Host.show(v));
			}
			Host.log("  " + String.join(" | ", cells));
		}
	}
}
