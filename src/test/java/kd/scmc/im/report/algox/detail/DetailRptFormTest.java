/*
 * Drives the stock detail report from detail.json, with most tests using a fixed ten-day period.
 * Search renders each row as billno:in/out/balance, so an opening row with no bill shows an empty
 * bill number before the colon. Tests vary the opening-balance switch, the quantity display,
 * header filters, the total row, bill hyperlinks, missing fields, and opening by link with preset
 * filters.
 */
package kd.scmc.im.report.algox.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.ReportColumn;
import kd.bos.form.control.FilterGrid;
import kd.bos.report.ReportList;
import standin.Host;
import standin.HostView;
import standin.Scenarios;

class DetailRptFormTest {

	private static HostView open() {
		return open(Scenarios.load("detail.json"));
	}

	private static HostView open(JSONObject scenario) {
		HostView view = Scenarios.open(scenario, null);
		// A fixed period keeps the expected rows independent of today's date.
		view.set("startdate", "2024-03-10", 0);
		view.set("enddate", "2024-03-20", 0);
		return view;
	}

	private static List<DynamicObject> rows(HostView view) {
		return ((ReportList) view.getControl("reportlistap")).getRows();
	}

	/** billno:in/out/bal of each row. */
	private static List<String> search(HostView view) {
		view.search();
		List<String> rows = new ArrayList<>();
		for (DynamicObject row : rows(view)) {
			rows.add(row.get("billno") + ":" + Host.show(row.get("baseqty_in")) + "/" + Host.show(row.get("baseqty_out")) + "/"
					+ Host.show(row.get("baseqty_bal")));
		}
		return rows;
	}

	private static LocalDate day(Object date) {
		// Dates are compared as local days in the system zone, so any time of day is ignored.
		return ((Date) date).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	@Test
	void directOpenSetsOrgAndLastSevenDays() {
		HostView view = Scenarios.open("detail.json");
		assertEquals("[ORG1]", Host.show(view.getModel().getValue("invorg")));
		assertEquals(LocalDate.now(), day(view.getModel().getValue("enddate")));
		// Opened directly, the period spans seven days including today, so the start is six days
		// back.
		assertEquals(LocalDate.now().minusDays(6), day(view.getModel().getValue("startdate")));
	}

	@Test
	void searchSplitsOpeningAndPeriodAndCarriesBillId() {
		HostView view = open();
		// The first two rows are opening rows that carry only a balance. PUR2 and SAL1 are period
		// rows whose balance is their own in minus out, 20 and -5. Row 2 keeps its source bill id,
		// 2.
		assertEquals(Arrays.asList(":0/0/100", "PUR1:0/0/10", "PUR2:20/0/20", "SAL1:0/5/-5"), search(view));
		assertEquals(2L, rows(view).get(2).get("billid"));
	}

	@Test
	void openingRowsOnlyWithInitBalShown() {
		HostView view = open();
		view.set("display_init_bal", false, 0);
		assertEquals(Arrays.asList("PUR2:20/0/20", "SAL1:0/5/-5"), search(view));
		// Hiding the opening balance also drops the balance column from the list.
		assertFalse(((ReportList) view.getControl("reportlistap")).getColumns().stream()
				.anyMatch(c -> "baseqty_bal".equals(((ReportColumn) c).getFieldKey())));
	}

	@Test
	void qtyDisplayKeepsRowsWithChosenQty() {
		HostView view = open();
		// qtydisplay holds comma-wrapped codes. ",in," keeps only the row with an incoming
		// quantity, and adding out keeps SAL1 as well.
		view.set("qtydisplay", ",in,", 0);
		assertEquals(Arrays.asList("PUR2:20/0/20"), search(view));
		view.set("qtydisplay", ",out,in,", 0);
		assertEquals(Arrays.asList("PUR2:20/0/20", "SAL1:0/5/-5"), search(view));
	}

	@Test
	void headerFiltersKeepQtyAndPageMatches() {
		HostView view = open();
		// Both header filters apply together: a balance of at least 10 and any bill except PUR1,
		// which leaves the opening row and PUR2.
		view.filterHeads(Arrays.asList(new Object[] { "baseqty_bal", ">=", 10 }, new Object[] { "billno", "!=", "PUR1" }));
		assertEquals(Arrays.asList(":0/0/100", "PUR2:20/0/20"), search(view));
	}

	@Test
	void totalRowSumsInOutAndBalance() {
		HostView view = open();
		view.set("showtotalqty", true, 0);
		// The fifth row is the total: in 20, out 5, and balance 100+10+20-5=125.
		assertEquals("合计:20/5/125", search(view).get(4));
	}

	@Test
	void noUpdateBillShowsNoQty() {
		JSONObject scenario = Scenarios.load("detail.json");
		JSONArray bills = scenario.getJSONObject("records").getJSONArray("im_purinbill");
		JSONObject bill = (JSONObject) bills.getJSONObject(1).clone();
		bill.put("id", 4);
		bill.put("billno", "PUR4");
		// A setnull list naming baseqty makes this bill's quantities show as 0/0/0.
		bill.put("noupdateinvfields", "{\"setnull\":[\"baseqty\"]}");
		bills.add(bill);
		assertTrue(search(open(scenario)).contains("PUR4:0/0/0"));
	}

	@Test
	void searchStopsOnMissingOrReversedDates() {
		HostView view = open();
		view.set("startdate", null, 0);
		view.search();
		view.set("startdate", "2024-03-21", 0);
		view.search();
		// A missing start and a start after the end each stop the search with a tip, and no rows
		// are produced.
		assertEquals(Arrays.asList("tip: 开始日期不能为空", "tip: 结束日期应晚于开始日期。"), view.getNotifications());
		assertTrue(rows(view).isEmpty());
	}

	@Test
	void billNoOpensBillOrTellsWhy() {
		JSONObject scenario = Scenarios.load("detail.json");
		scenario.getJSONObject("records").getJSONArray("im_purinbill").getJSONObject(1).remove("billtype");
		HostView view = open(scenario);
		view.search();
		// Row 3 opens the sales bill with pk 3. Row 2's bill has no bill type, and row 1 clicked
		// after the bill type column is hidden, each give their own tip.
		view.hyperlink("billno", 3);
		BillShowParameter shown = (BillShowParameter) view.getShownForms().get(0);
		assertEquals("im_saloutbill", shown.getFormId());
		assertEquals(3L, shown.getPkId());
		view.hyperlink("billno", 2);
		view.set("showkeycols", "billno,material", 0);
		view.search();
		view.hyperlink("billno", 1);
		assertEquals(Arrays.asList("tip: 查询单据信息时，当前选中行的“单据类型”字段不能为空。", "tip: 查询单据信息时，显示字段中必须选中“单据类型”。"),
				view.getNotifications());
	}

	@Test
	void linkOpenFillsFilterWithNullAuxAndSearches() {
		HostView view = Scenarios.open("detail_link.json");
		assertEquals("[01]|01|[M1]|M1|baseqty|false", String.join("|", Host.show(view.getModel().getValue("groupfrom")),
				Host.show(view.getModel().getValue("groupto")), Host.show(view.getModel().getValue("materialfrom")),
				Host.show(view.getModel().getValue("materialto")), Host.show(view.getModel().getValue("showqtycols")),
				Host.show(view.getModel().getValue("display_init_bal"))));
		assertEquals(LocalDate.of(2024, 3, 10), day(view.getModel().getValue("startdate")));
		// The linked open fills the material and group ranges, hides the opening balance, puts
		// warehouse 10 and a null aux property into the common filter, and searches at once, so
		// PUR3 is left out.
		assertEquals("warehouse = 10 and (auxpty is null)", ((FilterGrid) view.getControl("commonfs")).getCondition().toQFilter().toString());
		assertEquals(Arrays.asList("PUR2", "SAL1"), Arrays.asList(rows(view).get(0).get("billno"), rows(view).get(1).get("billno")));
		assertFalse(rows(view).stream().anyMatch(r -> "PUR3".equals(r.get("billno"))));
	}
}
