/*
 * Drives the report search end to end on the age.json scenario. The helpers first edit the loaded
 * JSON by cloning records. They then open the scenario's form, fill in the closing date and
 * material range, and search. Each result row is flattened to its material number, warehouse
 * number and base quantity. One test shows that a line listing warehouse under setnull in
 * noupdateinvfields is reported with no warehouse. The other shows the material range given either
 * as from and to ids, or as several ids chosen in the from field.
 */
package kd.scmc.im.report.algox.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.report.ReportList;
import standin.HostView;
import standin.Scenarios;

class RptPlumbingTest {

	/**
	 * Clones the first record of the entity, gives it the new id and appends it to the same list.
	 * The copy is returned so the caller can change fields before the form opens.
	 */
	private static JSONObject copyFirst(JSONObject scenario, String entity, long id) {
		JSONArray records = scenario.getJSONObject("records").getJSONArray(entity);
		JSONObject copy = (JSONObject) records.getJSONObject(0).clone();
		copy.put("id", id);
		records.add(copy);
		return copy;
	}

	/**
	 * Must be called after every JSON edit, since Scenarios.open starts the scenario from this
	 * object. Rows come back in report order.
	 */
	private static List<String> search(JSONObject scenario, Object[] from, Object to) {
		HostView view = Scenarios.open(scenario, null);
		view.set("closingdate", "2024-03-31", 0);
		view.set("materialfrom", from, 0);
		view.set("materialto", to, 0);
		view.search();
		List<String> rows = new ArrayList<>();
		for (DynamicObject row : ((ReportList) view.getControl("reportlistap")).getRows()) {
			DynamicObject warehouse = row.getDynamicObject("warehouse");
			// A row without a warehouse prints "-". stripTrailingZeros makes a quantity such as
			// 120.00 print as 120.
			rows.add(row.getDynamicObject("material").getString("number") + " " + (warehouse == null ? "-" : warehouse.getString("number"))
					+ " " + row.getBigDecimal("baseqty").stripTrailingZeros().toPlainString());
		}
		return rows;
	}

	@Test
	void noUpdateFieldsResetTheColumnsTheyFeed() {
		JSONObject scenario = Scenarios.load("age.json");
		JSONObject line = copyFirst(scenario, "im_purinbill", 9);
		line.put("baseqty", 6);
		line.put("noupdateinvfields", "{\"setnull\":[\"warehouse\"]}");
		// The copied line of 6 lands in its own row with no warehouse, while the original balance
		// stays at 120 in W1.
		assertEquals(Arrays.asList("M1 W1 120", "M1 - 6"), search(scenario, null, null));
	}

	@Test
	void materialRangeByNumberOrByChosenIds() {
		JSONObject scenario = Scenarios.load("age.json");
		JSONObject material = copyFirst(scenario, "bd_material", 13);
		material.put("number", "M3");
		material.put("masterid", 13);
		copyFirst(scenario, "im_inv_periodbalance", 9).put("material", "@bd_material:13");
		// With from id 11 and to id 12, the added material 13 (M3) falls outside the range.
		assertEquals(Arrays.asList("M1 W1 120"), search(scenario, new Object[] { 11L }, 12L));
		// With two ids in the from field and no to value, exactly the chosen materials are listed,
		// including the balance row that points at material 13.
		assertEquals(Arrays.asList("M1 W1 120", "M3 W1 100"), search(scenario, new Object[] { 11L, 13L }, null));
	}
}
