/*
 * Drives a report filter form opened from helpers.json through HostView to test
 * AuxptyFilterHelper. The form's "auxentry" entry holds rows, and each row picks a property plus
 * values for it, either as basedata picks or as typed numbers. Tests set fields, open F7s and
 * dialogs, search, and save or load schemes. They then read the model, the report rows, or the aux
 * record ids the helper derives.
 */
package kd.scmc.im.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import standin.HostView;
import standin.Scenarios;
import standin.Store;

class AuxptyFilterHelperTest {

	/**
	 * Runs the query and renders each report row as its warehouse number and aux value number.
	 * WareHouseIsolateHelperTest also uses this helper.
	 */
	static List<String> search(HostView view) {
		view.search();
		List<String> rows = new ArrayList<>();
		for (DynamicObject row : ((ReportList) view.getControl("reportlistap")).getRows()) {
			rows.add(row.getDynamicObject("warehouse").getString("number") + " " + row.getDynamicObject("auxpty").getString("number"));
		}
		return rows;
	}

	private static List<String> listed(ListShowParameter list) {
		List<String> numbers = new ArrayList<>();
		// Runs the F7's own list filters against the store, so the result is the set of numbers
		// that F7 would list.
		Store.query(list.getBillFormId(), list.getListFilterParameter().getQFilters().toArray(new QFilter[0]))
				.forEach(r -> numbers.add(r.getString("number")));
		return numbers;
	}

	@Test
	void valueFieldsAreEnabledByTheProperty() {
		HostView view = Scenarios.open("helpers.json");
		// On a fresh row neither value field is enabled until a property is chosen. Property 2
		// enables only the typed-number field, and a newly added row starts disabled again.
		assertFalse(view.isEnabled("auxdetailbd[0]") || view.isEnabled("auxdetailbasebd[0]"));
		view.set("auxproperty", 2, 0);
		assertTrue(view.isEnabled("auxdetailbasebd[0]"));
		assertFalse(view.isEnabled("auxdetailbd[0]"));
		view.addRows("auxentry", 1);
		assertFalse(view.isEnabled("auxdetailbd[1]") || view.isEnabled("auxdetailbasebd[1]"));
	}

	@Test
	void changingThePropertyClearsTheValues() {
		HostView view = Scenarios.open("helpers.json");
		view.set("auxproperty", 1, 0);
		view.set("auxdetailbd", List.of(11), 0);
		view.set("auxproperty", 2, 0);
		// Switching the property from 1 to 2 empties the basedata values picked under property 1.
		assertTrue(view.getModel().getEntryEntity("auxentry").get(0).getDynamicObjectCollection("auxdetailbd").isEmpty());
	}

	@Test
	void propertyAndValueF7s() {
		HostView view = Scenarios.open("helpers.json");
		// Property F7s open as a plain list. With property 1, the value F7 lists RED and BLUE,
		// while a new row with no property lists nothing.
		assertEquals("bos_listf7", view.f7("auxproperty", 0).getFormId());
		view.set("auxproperty", 1, 0);
		assertEquals(List.of("RED", "BLUE"), listed(view.f7("auxdetailbd", 0)));
		view.addRows("auxentry", 1);
		assertEquals(List.of(), listed(view.f7("auxdetailbd", 1)));
	}

	@Test
	void valueDialogWritesTheChosenNumbersBack() {
		HostView view = Scenarios.open("helpers.json");
		view.set("auxproperty", 2, 0);
		view.click("auxdetailbasebd", 0);
		ListShowParameter dialog = (ListShowParameter) view.getShownForms().get(0);
		assertEquals("bd_customer", dialog.getBillFormId());
		// Closing the dialog with ids 31 and 32 writes their numbers comma-joined as C1,C2.
		// Closing with null leaves the text unchanged.
		view.closeDialog(List.of(31, 32));
		assertEquals("C1,C2", view.getModel().getValue("auxdetailbasebd", 0));
		view.closeDialog(null);
		assertEquals("C1,C2", view.getModel().getValue("auxdetailbasebd", 0));
		// Typed text is cleaned up: X9 matches no record, spaces are ignored, and the repeated C2
		// is kept once, leaving C2.
		view.set("auxdetailbasebd", "X9, C2,C2", 0);
		assertEquals("C2", view.getModel().getValue("auxdetailbasebd", 0));
	}

	@Test
	void searchKeepsTheRecordsMatchingEveryFilledRow() {
		HostView view = Scenarios.open("helpers.json");
		// With no filled row, all three records come back. Two filled rows, value 11 under
		// property 1 and C1 under property 2, must both match, which leaves only RED/C1.
		assertEquals(List.of("WH1 RED/C1", "WH1 RED/C2", "WH2 BLUE/C1"), search(view));
		view.set("auxproperty", 1, 0);
		view.set("auxdetailbd", List.of(11), 0);
		view.addRows("auxentry", 1);
		view.set("auxproperty", 2, 1);
		view.set("auxdetailbasebd", "C1", 1);
		assertEquals(List.of("WH1 RED/C1"), search(view));
	}

	@Test
	void savedSchemeRowsComeBack() {
		HostView view = Scenarios.open("helpers.json");
		view.set("auxproperty", 1, 0);
		view.set("auxdetailbd", List.of(12), 0);
		view.saveScheme("auxtest");
		view.deleteRows("auxentry", new int[] { 0 });
		view.loadScheme("auxtest");
		// The reloaded scheme restores row 0 with value 12, which maps to aux record 43, and it
		// re-enables that row's value field.
		assertEquals(List.of(43L), AuxptyFilterHelper.getAuxptyIds(view.getModel()));
		assertTrue(view.isEnabled("auxdetailbd[0]"));
	}

	@Test
	void auxIdsMatchFilledRowsOnly() {
		HostView view = Scenarios.open("helpers.json");
		view.set("auxproperty", 1, 0);
		// A property with no values counts as unfilled and yields null. A filled row that matches
		// nothing, as with X9 below, yields an empty list instead.
		assertNull(AuxptyFilterHelper.getAuxptyIds(view.getModel()));
		view.set("auxdetailbd", List.of(11, 12), 0);
		// Values 11 and 12 together expand to three aux record ids.
		assertEquals(List.of(41L, 42L, 43L), AuxptyFilterHelper.getAuxptyIds(view.getModel()));
		view.set("auxproperty", 2, 0);
		view.getModel().getEntryEntity("auxentry").get(0).set("auxdetailbasebd", "X9");
		assertEquals(List.of(), AuxptyFilterHelper.getAuxptyIds(view.getModel()));
	}

	@Test
	void bindingFromAnAuxValueRecordGivesOneRowPerProperty() {
		HostView view = Scenarios.open("helpers.json");
		view.getModel().deleteEntryData("auxentry");
		// Binding from aux record 43 rebuilds the entry with one row per property of that record:
		// BLUE in row 0, C1 typed in row 1, and row 1's value field enabled.
		AuxptyFilterHelper.bindAuxptyEntryById(43L, view.getModel(), view);
		assertEquals("[BLUE]", standin.Host.show(view.getModel().getValue("auxdetailbd", 0)));
		assertEquals("C1", view.getModel().getValue("auxdetailbasebd", 1));
		assertTrue(view.isEnabled("auxdetailbasebd[1]"));
		assertEquals(List.of(43L), AuxptyFilterHelper.getAuxptyIds(view.getModel()));
	}
}
