/*
 * Drives the stock age report form from age.json. It covers the opening defaults, the age band
 * entry and the way its names are rebuilt, the switch between band mode and retrospect-days mode,
 * and searches that split a balance into age bands. Fixtures clone bill lines to add receipts or
 * issues with a chosen date and quantity. Report rows are compared as space-joined cells.
 */
package kd.scmc.im.report.algox.age;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.FilterGrid;
import kd.bos.report.ReportList;
import standin.HostView;
import standin.Scenarios;

class AgeRptFormTest {
	/**
	 * Columns of a band search: material, warehouse, total quantity, then the quantity in bands
	 * starting at 0, 30, 60 and 90 days.
	 */
	private static final String[] BANDS = { "material", "warehouse", "baseqty", "baseqty_in_0", "baseqty_in_30", "baseqty_in_60", "baseqty_in_90" };

	static List<String> rows(HostView view, String... cols) {
		List<String> rows = new ArrayList<>();
		for (DynamicObject row : ((ReportList) view.getControl("reportlistap")).getRows()) {
			List<String> cells = new ArrayList<>();
			for (String col : cols) {
				Object v = row.get(col);
				// A basedata cell renders as its number, and a decimal loses its trailing zeros,
				// so 120.00 prints as 120.
				cells.add(v instanceof DynamicObject ? ((DynamicObject) v).getString("number")
						: v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : String.valueOf(v));
			}
			rows.add(String.join(" ", cells));
		}
		return rows;
	}

	static void addLine(JSONObject scenario, String entity, long id, String date, int qty) {
		JSONArray lines = scenario.getJSONObject("records").getJSONArray(entity);
		// The clone keeps all other fields of the first line, so only id, date and quantity
		// differ.
		JSONObject line = (JSONObject) lines.getJSONObject(0).clone();
		line.put("id", id);
		line.put("biztime", date);
		line.put("baseqty", qty);
		lines.add(line);
	}

	private static List<String> names(HostView view) {
		List<String> names = new ArrayList<>();
		view.getModel().getEntryEntity("ageentry").forEach(r -> names.add(r.getString("agename")));
		return names;
	}

	private static List<String> search(HostView view, String closingDate) {
		view.set("closingdate", closingDate, 0);
		view.search();
		return rows(view, BANDS);
	}

	@Test
	void openingSetsOrgBandsAndGrid() {
		HostView view = Scenarios.open("age.json");
		DynamicObjectCollection orgs = (DynamicObjectCollection) view.getModel().getValue("invorg");
		assertEquals(102L, orgs.get(0).getDynamicObject("fbasedataid").getPkValue());
		// Three 30-day intervals give four bands, and the name of the last, open-ended band cannot
		// be edited.
		assertEquals(Arrays.asList("0到29天", "30到59天", "60到89天", "90天及以上"), names(view));
		assertFalse(view.isEnabled("agename[3]"));
		List<Object> cols = new ArrayList<>();
		((FilterGrid) view.getControl("commonfs")).getFilterColumns().forEach(c -> cols.add(c.get("fieldName")));
		assertEquals(Arrays.asList("warehouse", "lotnumber", "baseunit", "baseqty"), cols);
	}

	@Test
	void editingIntervalRebuildsNamesAndRefusesZeroOrEmpty() {
		HostView view = Scenarios.open("age.json");
		view.set("ageval", 40, 1);
		// Setting row 1 to 40 days shifts every later band: 30+40 gives 70, and 70+30 gives 100.
		assertEquals(Arrays.asList("0到29天", "30到69天", "70到99天", "100天及以上"), names(view));
		view.set("ageval", 0, 0);
		assertEquals(30, view.getModel().getValue("ageval", 0));
		view.set("ageval", null, 0);
		assertEquals(30, view.getModel().getValue("ageval", 0));
		// Zero and null are both refused with the same error and 30 is restored, hence two
		// identical notifications.
		assertEquals(2, view.getNotifications().stream().filter("error: 间隔天数值不能为空。"::equals).count());
	}

	@Test
	void firstTwoBandsStayAndDeletingAnotherRebuilds() {
		HostView view = Scenarios.open("age.json");
		// Row 1 is one of the first two bands, which cannot be deleted. Deleting row 3 makes 60
		// days the open end.
		assertThrows(KDBizException.class, () -> view.deleteRows("ageentry", new int[] { 1 }));
		view.deleteRows("ageentry", new int[] { 3 });
		assertEquals(Arrays.asList("0到29天", "30到59天", "60天及以上"), names(view));
	}

	@Test
	void intervalTypedIntoLastRowAfterDeletingAMiddleRowAddsABand() {
		HostView view = Scenarios.open("age.json");
		view.deleteRows("ageentry", new int[] { 2 });
		// After row 2 is deleted, typing 20 into the last row adds a band from 60 to 79, followed
		// by 80 days and above.
		view.set("ageval", 20, 2);
		assertEquals(Arrays.asList("0到29天", "30到59天", "60到79天", "80天及以上"), names(view));
	}

	@Test
	void showAgeGroupSwitchesBandsAndRetrospectDays() {
		HostView view = Scenarios.open("age.json");
		view.set("showagegroup", false, 0);
		assertFalse(view.isVisible("agesetting"));
		assertTrue(view.isVisible("retrospectdays"));
		view.set("showagegroup", true, 0);
		assertTrue(view.isVisible("agesetting"));
		assertFalse(view.isVisible("retrospectdays"));
	}

	@Test
	void retrospectDaysOutOfRangeIsRefusedAndStopsTheQuery() {
		HostView view = Scenarios.open("age.json");
		view.set("showagegroup", false, 0);
		// A posted-back value of 400 is refused and the field is left empty. Null, 0 and 366 each
		// make the search throw.
		view.postBack("retrospectdays", 400, 0);
		assertNull(view.getModel().getValue("retrospectdays"));
		for (Integer days : new Integer[] { null, 0, 366 }) {
			view.set("retrospectdays", days, 0);
			assertThrows(KDBizException.class, view::search);
		}
	}

	@Test
	void searchWithoutGroupStandardStopsWithTip() {
		HostView view = Scenarios.open("age.json");
		view.set("groupstandard", null, 0);
		view.search();
		// With no group standard the search stops with a tip and shows no rows.
		assertTrue(view.getNotifications().contains("tip: 物料分类标准不能为空"));
		assertTrue(rows(view, "material").isEmpty());
	}

	@Test
	void bandsSplitTheBalanceAtTheClosingDateFifo() {
		// balance 100 + receipts 40 (81 days) and 30 (11 days) - issue 50; M2 nets to zero
		assertEquals(Arrays.asList("M1 W1 120 30 0 40 50"), search(Scenarios.open("age.json"), "2024-03-31"));
	}

	@Test
	void detailModeGivesOneRowPerDayOfAge() {
		HostView view = Scenarios.open("age.json");
		view.set("showagegroup", false, 0);
		view.set("retrospectdays", 90, 0);
		search(view, "2024-03-31");
		// Detail mode gives one row for each receipt age, and whatever lies beyond the 90
		// retrospect days collects in one row.
		assertEquals(Arrays.asList("M1 30 11天", "M1 40 81天", "M1 50 90天及以上"), rows(view, "material", "baseqty", "detailage"));
	}

	@Test
	void ageEntryIsSavedWithSchemeAndRestored() {
		HostView view = Scenarios.open("age.json");
		view.set("ageval", 40, 1);
		view.saveScheme("age-test");
		view.deleteRows("ageentry", new int[] { 2 });
		view.loadScheme("age-test");
		assertEquals(Arrays.asList("0到29天", "30到69天", "70到99天", "100天及以上"), names(view));
	}

	@Test
	void youngerBandsTakeAtMostTheirReceiptsAndBoundaryAgeGoesUp() {
		JSONObject scenario = Scenarios.load("age.json");
		addLine(scenario, "im_purinbill", 8, "2024-03-01", 5);
		addLine(scenario, "im_saloutbill", 8, "2024-03-25", 80);
		// The added receipt of 5 is exactly 30 days old, and the added issue of 80 leaves 45. Of
		// that, 30 falls in 0 to 29, the 5 goes up to 30 to 59, only 10 of the 40 fit 60 to 89,
		// and nothing is left for 90 and above.
		assertEquals(Arrays.asList("M1 W1 45 30 5 10 0"), search(Scenarios.open(scenario, null), "2024-03-31"));
	}

	@Test
	void withoutClosingDateTheCurrentBalanceIsSplitAndBillsOnlyFeedBands() {
		JSONObject scenario = Scenarios.load("age.json");
		addLine(scenario, "im_purinbill", 8, LocalDate.now().minusDays(5).toString(), 8);
		addLine(scenario, "im_saloutbill", 8, LocalDate.now().minusDays(3).toString(), 2);
		// The total stays 120 even though the added receipt and issue would change it. The 8
		// received five days ago fills the first band, and the remaining 112 falls to 90 days and
		// above, since the fixture's own receipts are far older.
		assertEquals(Arrays.asList("M1 W1 120 8 0 0 112"), search(Scenarios.open(scenario, null), null));
	}

	@Test
	void warehousesNotStartedInTheOrgAreLeftOut() {
		JSONObject scenario = Scenarios.load("age.json");
		JSONArray balances = scenario.getJSONObject("records").getJSONArray("im_inv_periodbalance");
		JSONObject other = (JSONObject) balances.getJSONObject(0).clone();
		other.put("id", 9);
		other.put("warehouse", "@bd_warehouse:22");
		balances.add(other);
		// A balance in warehouse 22, which is not started in the org, leaves the result unchanged.
		assertEquals(Arrays.asList("M1 W1 120 30 0 40 50"), search(Scenarios.open(scenario, null), "2024-03-31"));
	}
}
