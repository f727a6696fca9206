/*
 * Drives the dull-stock report from dull.json. Receipts and issues each have an entry of ranges,
 * and each range row is a bill type with optional inventory schemes. Tests cover the default
 * ranges, the F7s, saving ranges in a scheme, and searches that list a material's quantity when no
 * counted receipt and/or issue falls within the dull days before the closing date.
 */
package kd.scmc.im.report.algox.dull;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import standin.HostView;
import standin.Scenarios;

class DullRptFormTest {

	private static List<String> bills(HostView view, String entry, String col) {
		List<String> ids = new ArrayList<>();
		for (DynamicObject row : view.getModel().getEntryEntity(entry)) {
			// A row with no bill type gives null, so positions in the list still match the entry
			// rows.
			ids.add(row.getDynamicObject(col) == null ? null : row.getDynamicObject(col).getString("id"));
		}
		return ids;
	}

	private static List<String> search(HostView view, String closingDate, String dullType) {
		view.set("closingdate", closingDate, 0);
		view.set("dulltype", dullType, 0);
		view.search();
		List<String> rows = new ArrayList<>();
		for (DynamicObject row : ((ReportList) view.getControl("reportlistap")).getRows()) {
			rows.add(row.getDynamicObject("material").getString("number") + "=" + row.getBigDecimal("baseqty").stripTrailingZeros().toPlainString());
		}
		return rows;
	}

	@Test
	void openingFillsBothRanges() {
		HostView view = Scenarios.open("dull.json");
		// The receipt range defaults to six bill types and the issue range to six, with
		// im_transdirbill in both.
		assertEquals(Arrays.asList("im_productinbill", "im_purinbill", "im_ospurinbill", "im_otherinbill", "im_transinbill", "im_transdirbill"),
				bills(view, "inentryentity", "inbilltype"));
		assertEquals(Arrays.asList("im_saloutbill", "im_materialreqoutbill", "im_osmaterialreqoutbill", "im_otheroutbill", "im_transoutbill",
				"im_transdirbill"), bills(view, "outentryentity", "outbilltype"));
	}

	@Test
	void changingBillTypeClearsSchemes() {
		HostView view = Scenarios.open("dull.json");
		view.set("outbillinvscheme", Arrays.asList(601), 0);
		// Changing a row's bill type clears the schemes picked for the old type.
		view.set("outbilltype", "im_otheroutbill", 0);
		assertNull(view.getModel().getValue("outbillinvscheme", 0));
	}

	@Test
	void schemeF7NeedsBillTypeAndListsItsSchemes() {
		HostView view = Scenarios.open("dull.json");
		view.addRows("inentryentity", 1);
		// Row 6 was just added and has no bill type, so no F7 opens and a tip asks for one.
		assertNull(view.f7("inbillinvscheme", 6));
		assertTrue(view.getNotifications().contains("tip: 请选择“单据类型”。"));
		ListShowParameter list = view.f7("inbillinvscheme", 1);
		assertEquals("bos_listf7", list.getFormId());
		// Row 1 holds im_purinbill, so its scheme F7 is a plain list filtered to that bill form.
		assertEquals("[billform = im_purinbill]", list.getListFilterParameter().getQFilters().toString());
	}

	@Test
	void billTypeF7ListsSourceBills() {
		ListShowParameter list = Scenarios.open("dull.json").f7("outbilltype", 0);
		QFilter filter = list.getListFilterParameter().getQFilters().get(0);
		// The bill type F7 offers only these four source bill forms.
		assertEquals(Set.of("im_purinbill", "im_otherinbill", "im_saloutbill", "im_otheroutbill"),
				new HashSet<>(Arrays.asList((Object[]) filter.getValue())));
		assertEquals("bos_listf7", list.getFormId());
	}

	@Test
	void deletingEveryRowOfARangeIsRefused() {
		HostView view = Scenarios.open("dull.json");
		// Deleting all six receipt rows is refused. Deleting five of them leaves only
		// im_transdirbill.
		assertThrows(KDBizException.class, () -> view.deleteRows("inentryentity", new int[] { 0, 1, 2, 3, 4, 5 }));
		view.deleteRows("inentryentity", new int[] { 0, 1, 2, 3, 4 });
		assertEquals(Arrays.asList("im_transdirbill"), bills(view, "inentryentity", "inbilltype"));
	}

	@Test
	void searchNeedsGroupStandardThenListsDullStock() {
		HostView view = Scenarios.open("dull.json");
		view.set("groupstandard", null, 0);
		// With no group standard the search stops with a tip and returns no rows.
		assertEquals(new ArrayList<>(), search(view, "2024-06-30", "1"));
		assertTrue(view.getNotifications().contains("tip: 物料分类标准不能为空"));
		view.set("groupstandard", 730148448254487552L, 0);
		assertEquals(Arrays.asList("M1=10"), search(view, "2024-06-30", "1"));
	}

	@Test
	void rangesAreSavedWithSchemeAndRestored() {
		HostView view = Scenarios.open("dull.json");
		view.set("inbillinvscheme", Arrays.asList(501, 502), 1);
		view.saveScheme("ranges");
		view.deleteRows("inentryentity", new int[] { 1 });
		view.set("outbilltype", "im_transoutbill", 0);
		view.loadScheme("ranges");
		// The loaded scheme restores the deleted im_purinbill row with its two schemes and resets
		// the issue row to im_saloutbill.
		assertEquals("im_purinbill", bills(view, "inentryentity", "inbilltype").get(1));
		assertEquals(2, view.getModel().getEntryEntity("inentryentity").get(1).getDynamicObjectCollection("inbillinvscheme").size());
		assertEquals("im_saloutbill", bills(view, "outentryentity", "outbilltype").get(0));
	}

	@Test
	void typeOneNeedsNoReceiptAndNoIssueTypeTwoOnlyNoIssue() {
		HostView view = Scenarios.open("dull.json");
		// Type 1 needs neither a receipt nor an issue in the window, which gives M1. Type 2 needs
		// only the absence of an issue, which also admits M2.
		assertEquals(Arrays.asList("M1=10"), search(view, "2024-06-30", "1"));
		assertEquals(Arrays.asList("M1=10", "M2=11"), search(view, "2024-06-30", "2"));
	}

	@Test
	void onlyChosenSchemesAndBillsCountAsMovements() {
		HostView view = Scenarios.open("dull.json");
		view.set("inbillinvscheme", Arrays.asList(502), 1);
		// Only receipts under the chosen schemes count. With 502, M2's receipt counts and M2 drops
		// out; with 501 it no longer counts and M2 is listed.
		assertEquals(Arrays.asList("M1=10"), search(view, "2024-06-30", "1"));
		view.set("inbillinvscheme", Arrays.asList(501), 1);
		assertEquals(Arrays.asList("M1=10", "M2=11"), search(view, "2024-06-30", "1"));
		view.set("inbillinvscheme", null, 1);
		view.deleteRows("inentryentity", new int[] { 1 });
		// With the im_purinbill row removed, none of its receipts count, so M2 is listed again.
		assertEquals(Arrays.asList("M1=10", "M2=11"), search(view, "2024-06-30", "1"));
	}

	@Test
	void closingDateGivesBalanceThenMovementsWithinDullDays() {
		HostView view = Scenarios.open("dull.json");
		view.set("dulldays", 29, 0);
		// A 29-day window counts fewer movements, so M2, M3 and M4 become dull as well.
		assertEquals(Arrays.asList("M1=10", "M2=6", "M3=5", "M4=4"), search(view, "2024-06-30", "1"));
	}

	@Test
	void withoutClosingDateBalanceIsCurrentAndRecentMovementsCount() {
		JSONObject scenario = Scenarios.load("dull.json");
		JSONObject records = scenario.getJSONObject("records");
		String yesterday = LocalDate.now().minusDays(1).toString();
		addLine(records.getJSONArray("im_purinbill"), 11, 1, yesterday, 502);
		addLine(records.getJSONArray("im_saloutbill"), 12, 3, yesterday, 601);
		HostView view = Scenarios.open(scenario, null);
		view.set("inbillinvscheme", Arrays.asList(501), 1);
		// Without a closing date the window ends today. Yesterday's M1 receipt under scheme 502 is
		// ignored because row 1 now allows only 501, while yesterday's M3 issue under 601 keeps M3
		// off the list.
		assertEquals(Arrays.asList("M1=10", "M2=6", "M4=4"), search(view, null, "1"));
	}

	private static void addLine(JSONArray lines, long id, int material, String bizTime, long scheme) {
		// Clones the first line and replaces id, material, business time and scheme, writing
		// references in the "@entity:id" form the scenario uses.
		JSONObject line = (JSONObject) lines.getJSONObject(0).clone();
		line.put("id", id);
		line.put("material", "@bd_material:" + material);
		line.put("biztime", bizTime);
		line.put("invscheme", "@im_invscheme:" + scheme);
		lines.add(line);
	}
}
