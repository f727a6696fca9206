/*
 * Drives the inventory account report form from invacc.json. A radio group picks the org mode,
 * which decides the visible org field and the required fields. Clearing the org in mode A is
 * refused, and a keeper type or aux property change clears the values that depended on it. The
 * view renders quantities with trailing zeros stripped only on total rows, using the user's
 * decimal point.
 */
package kd.scmc.im.report.invacc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.form.field.FieldEdit;
import standin.Host;
import standin.HostView;
import standin.Scenarios;

class InvAccRptTest {
	/**
	 * A fresh form per test, since JUnit makes a new instance for each test method.
	 */
	private final HostView view = Scenarios.open("invacc.json");

	/**
	 * Reads the required flag of the field's FieldEdit control.
	 */
	private boolean must(String key) {
		return ((FieldEdit) view.getControl(key)).isMustInput();
	}

	/**
	 * Builds a qty column and a decimal column, and three rows: one detail row for M1 and two rows
	 * whose materialnames is the total label, with quantities 12.5 and 3. The decimal column is
	 * fixed at 1. Returns the rendered cell text per row.
	 */
	private static List<List<String>> render(HostView view) {
		List<AbstractReportColumn> columns = new ArrayList<>();
		for (String type : new String[] { "qty", "decimal" }) {
			ReportColumn col = new ReportColumn();
			col.setFieldKey(type);
			col.setFieldType(type);
			columns.add(col);
		}
		List<DynamicObject> rows = new ArrayList<>();
		for (String[] cells : new String[][] { { "M1", "12.5" }, { "合计", "12.5" }, { "合计", "3" } }) {
			DynamicObject row = new DynamicObject(new DynamicObjectType("report_row"));
			row.set("materialnames", cells[0]);
			row.set("qty", new BigDecimal(cells[1]));
			row.set("decimal", BigDecimal.ONE);
			rows.add(row);
		}
		return view.render(columns, rows);
	}

	@Test
	void radioModesSwitchOrgFieldsAndMustInput() {
		view.set("multiorghead", List.of(100L), 0);
		// Leaving mode A clears multiorghead. Mode B shows the org-by-owner field and makes the
		// owner type required.
		view.set("radiogroupfield", "B", 0);
		assertNull(view.getModel().getValue("multiorghead"));
		assertTrue(view.isVisible("multiorgheadbyowner") && must("ownertypehead"));
		assertFalse(view.isVisible("multiorghead") || view.isVisible("multiorgheadbykeeper") || must("multiorghead"));
		// Mode C shows the keeper field and requires the keeper type; going back to A shows and
		// requires multiorghead again.
		view.set("radiogroupfield", "C", 0);
		assertTrue(view.isVisible("multiorgheadbykeeper") && must("keepertypehead"));
		assertFalse(view.isVisible("multiorgheadbyowner") || must("ownertypehead"));
		view.set("radiogroupfield", "A", 0);
		assertTrue(view.isVisible("multiorghead") && must("multiorghead"));
		assertFalse(view.isVisible("multiorgheadbykeeper") || must("keepertypehead"));
	}

	@Test
	void clearingTheOrgInModeAIsRefused() {
		view.set("multiorghead", List.of(100L, 200L), 0);
		// Clearing the org in mode A restores the two previous orgs and raises an error.
		view.set("multiorghead", null, 0);
		assertEquals("[ORG1,ORG2]", Host.show(view.getModel().getValue("multiorghead")));
		assertEquals(List.of("error: 请填写库存组织。"), view.getNotifications());
	}

	@Test
	void keeperTypeShowsItsFieldAndClearsKeepers() {
		view.set("accountkeeperfrom", List.of(100L), 0);
		// Choosing bd_customer as keeper type shows the customer field, and hides and clears the
		// account keeper.
		view.set("keepertypehead", "bd_customer", 0);
		assertTrue(view.isVisible("customerkeeperfrom"));
		assertFalse(view.isVisible("accountkeeperfrom"));
		assertNull(view.getModel().getValue("accountkeeperfrom"));
	}

	@Test
	void auxValuesAreClearedWhenThePropertyChanges() {
		view.addRows("auxentry", 1);
		view.set("auxproperty", 1L, 0);
		view.set("auxdetailbd", List.of(11L), 0);
		// Changing the aux property clears the base data detail on the row.
		view.set("auxproperty", 2L, 0);
		// Of the typed "C1,X9", only C1 is kept.
		view.set("auxdetailbasebd", "C1,X9", 0);
		assertNull(view.getModel().getValue("auxdetailbd", 0));
		assertEquals("C1", view.getModel().getValue("auxdetailbasebd", 0));
	}

	@Test
	void onlyQuantitiesOfTheTotalRowLoseTrailingZeros() {
		// Worked numbers: the detail row's 12.5 renders as 12.500. The total rows strip zeros to
		// 12.5 and 3. The decimal column keeps 1.000 in every row.
		assertEquals(List.of(List.of("12.500", "1.000"), List.of("12.5", "1.000"), List.of("3", "1.000")), render(view));
	}

	@Test
	void zerosAreTrimmedByTheUsersDecimalPoint() {
		JSONObject scenario = Scenarios.load("invacc.json");
		// With a comma as the user's decimal point, the total row reads 12,5 and 1,000.
		scenario.getJSONObject("user").put("numberFormat", JSON.parseObject("{\"decimalPoint\":\",\"}"));
		HostView comma = Scenarios.open(scenario, null);
		assertEquals(List.of("12,5", "1,000"), render(comma).get(1));
	}
}
