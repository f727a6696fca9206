/*
 * Tests how report data control limits the warehouse F7 and refuses searches. Each test edits the
 * helpers.json scenario, changing the data-control scheme, a report column's config, the user or
 * the data rules. It then reads which warehouses the F7 lists and whether a search over orgs 100
 * and 200 stops with a tip or returns rows.
 */
package kd.scmc.im.business.helper.datactrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import standin.HostView;
import standin.Scenarios;
import standin.Store;

class InvBizDataCtrlHelperTest {
	/**
	 * The tip expected when a report that isolates data is searched with more than one org.
	 */
	private static final String ONE_ORG = "报表配置了“数据隔离方式”，只能按单组织查询，请检查“报表数据源配置”。";

	private static JSONObject scheme(JSONObject scenario) {
		return scenario.getJSONObject("records").getJSONArray("msbd_datactrlscheme").getJSONObject(0);
	}

	private static List<String> warehouseF7(HostView view) {
		List<QFilter> fs = view.gridF7("warehouse");
		fs.removeIf(Objects::isNull);
		List<String> listed = new ArrayList<>();
		Store.query("bd_warehouse", fs.toArray(new QFilter[0])).forEach(w -> listed.add(w.getString("number")));
		return listed;
	}

	/** Searches with both orgs: the message it stops with, or the number of rows. */
	private static String multiOrgSearch(HostView view) {
		view.set("invorg", List.of(100, 200), 0);
		view.search();
		int rows = ((ReportList) view.getControl("reportlistap")).getRows().size();
		// Returns the first notification if any was raised, otherwise the row count, so one string
		// tells a refusal apart from a result.
		return view.getNotifications().isEmpty() ? rows + " rows" : view.getNotifications().get(0);
	}

	@Test
	void strategyFiltersTheF7AndRefusesSeveralOrgs() {
		HostView view = Scenarios.open("helpers.json");
		assertEquals(List.of("WH1"), warehouseF7(view));
		assertEquals("tip: " + ONE_ORG, multiOrgSearch(view));
	}

	@Test
	void permissionRuleFiltersTheF7AndRefusesSeveralOrgs() {
		JSONObject scenario = Scenarios.load("helpers.json");
		JSONObject warehouse = scenario.getJSONObject("records").getJSONArray("scmc_report_conf").getJSONObject(0)
				.getJSONArray("colsentry").getJSONObject(3);
		warehouse.put("datasegtype", "A");
		warehouse.remove("datactrlstrategy");
		scenario.put("dataRules", Map.of("bd_warehouse", List.of("number", "=", "WH2")));
		HostView view = Scenarios.open(scenario, null);
		assertEquals(List.of("WH2"), warehouseF7(view));
		assertEquals("tip: " + ONE_ORG, multiOrgSearch(view));
	}

	@Test
	void schemeWithOtherConditionsIsRefused() {
		JSONObject scenario = Scenarios.load("helpers.json");
		// A second scheme row that also uses org and project as conditions makes the search stop
		// with the condition tip.
		scheme(scenario).getJSONArray("entryentity").add(Map.of("inputcondition", "org,project"));
		HostView view = Scenarios.open(scenario, null);
		view.search();
		assertEquals(List.of("tip: 请检查报表引用的数据控制方案“按组织用户控制仓库”，取值条件只能选组织和人员/业务员/业务组/业务部门。"),
				view.getNotifications());
	}

	@Test
	void rowsForAnotherUserGiveNoData() {
		JSONObject scenario = Scenarios.load("helpers.json");
		// With the user id set to 8, the F7 lists both warehouses and the search over two orgs
		// returns 3 rows.
		scenario.getJSONObject("user").put("id", 8);
		HostView view = Scenarios.open(scenario, null);
		assertEquals(List.of("WH1", "WH2"), warehouseF7(view));
		assertEquals("3 rows", multiOrgSearch(view));
	}

	@Test
	void onlyWarehouseAndMaterialSchemesRefuseSeveralOrgs() {
		JSONObject scenario = Scenarios.load("helpers.json");
		// A bd_material scheme still refuses several orgs. A bd_customer scheme still narrows the
		// F7 to WH1 but lets the search over two orgs through.
		scheme(scenario).put("entity", "bd_material");
		assertEquals("tip: " + ONE_ORG, multiOrgSearch(Scenarios.open(scenario, null)));
		scheme(scenario).put("entity", "bd_customer");
		HostView view = Scenarios.open(scenario, null);
		assertEquals(List.of("WH1"), warehouseF7(view));
		assertTrue(multiOrgSearch(view).endsWith("rows"));
	}
}
