/*
 * Drives the shelf-life analysis filter form from shelflife.json. It covers the permission needed
 * to open, the defaults set on opening, and the F7 filters that follow the org, the grouping
 * standard and other ranges. It also covers the from/to pairs, where a single from value is copied
 * into to, while several values clear and disable to. The rest checks the lot number dialog, the
 * search checks that report every error in one message, and restoring disabled fields when a saved
 * scheme is loaded.
 */
package kd.scmc.im.report.analyse.shelflife;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import standin.Host;
import standin.HostView;
import standin.Scenarios;
import standin.Store;

class ShelfLifeAlysRptPluginTest {
	/**
	 * A fresh form per test, since JUnit makes a new instance for each test method.
	 */
	private final HostView view = Scenarios.open("shelflife.json");

	private List<String> listed(String key) {
		ListShowParameter list = view.f7(key, 0);
		return Store.query(list.getBillFormId(), list.getListFilterParameter().getQFilters().toArray(new QFilter[0])).stream()
				.map(r -> r.getString("number")).collect(Collectors.toList());
	}

	/**
	 * Compares values as text, so an empty field reads as "" and a multi-valued one as a bracketed
	 * list.
	 */
	private String shown(String key) {
		return Host.show(view.getModel().getValue(key));
	}

	@Test
	void userWithoutPermittedOrgCannotOpen() {
		JSONObject scenario = Scenarios.load("shelflife.json");
		scenario.getJSONObject("user").remove("permittedOrgs");
		// Without permittedOrgs on the user, the form refuses to open and the view is null.
		assertNull(Scenarios.open(scenario, null));
	}

	@Test
	void openingSetsLoginOrgAndBuiltInStandard() {
		// On opening, the org is filled with the login org ORG2, and the grouping standard is
		// filled with JBFLBZ.
		assertEquals("[ORG2]", shown("orghead"));
		assertEquals("JBFLBZ", shown("materialgroupstandard"));
		// The supplier owner field stays hidden until the owner type is set to bd_supplier.
		assertFalse(view.isVisible("supplierownerfrom"));
	}

	@Test
	void f7sFollowOrgStandardAndRanges() {
		assertEquals(List.of("ORG1", "ORG2"), listed("orghead"));
		assertEquals(List.of("JBFLBZ"), listed("materialgroupstandard"));
		assertEquals(List.of("01", "02"), listed("materialgroupfrom"));
		// Before any warehouse from value is set, only WH2 is offered. Once from holds warehouse
		// 10, the to list offers WH1 and WH2.
		assertEquals(List.of("WH2"), listed("warehousefrom"));
		view.set("warehousefrom", List.of(10L), 0);
		assertEquals(List.of("WH1", "WH2"), listed("warehouseto"));
		assertEquals(List.of("L-A"), listed("locationfrom"));
		view.set("materialgroupfrom", List.of(31L, 32L), 0);
		// The material F7 follows the chosen groups: groups 31 and 32 give M1 and M2, while group
		// 32 alone gives only M2.
		assertEquals(List.of("M1", "M2"), listed("materialnumberfrom"));
		view.set("materialgroupfrom", List.of(32L), 0);
		assertEquals(List.of("M2"), listed("materialnumberfrom"));
		view.set("ownertypehead", "bd_supplier", 0);
		assertEquals(List.of("S1"), listed("supplierownerfrom"));
	}

	@Test
	void fromWithSeveralValuesDisablesAndClearsTo() {
		view.set("materialgroupfrom", List.of(31L), 0);
		// A single group in from is copied into to; several values clear to and disable it.
		assertEquals("01", shown("materialgroupto"));
		view.set("materialgroupfrom", List.of(31L, 32L), 0);
		assertFalse(view.isEnabled("materialgroupto"));
		assertEquals("", shown("materialgroupto"));
		// Changing the grouping standard clears the group from value and re-enables to.
		view.set("materialgroupstandard", 2L, 0);
		assertEquals("", shown("materialgroupfrom"));
		assertTrue(view.isEnabled("materialgroupto"));
	}

	@Test
	void ownerTypeShowsItsFieldAndClearsOwners() {
		view.set("accountownerfrom", List.of(200L), 0);
		// A single account owner in from is copied into ownerto; switching the owner type clears
		// both and shows the supplier field.
		assertEquals("ORG2", shown("ownerto"));
		view.set("ownertypehead", "bd_supplier", 0);
		assertTrue(view.isVisible("supplierownerfrom"));
		assertFalse(view.isVisible("accountownerfrom"));
		assertEquals("", shown("accountownerfrom") + shown("ownerto"));
	}

	@Test
	void lotNumbers() {
		view.set("lotnumberfrom", "L2", 0);
		assertEquals("L2", shown("lotnumberto"));
		view.set("lotnumberto", "L1", 0);
		// A to lot smaller than from is refused: to keeps L2, and an error notification is raised.
		assertEquals("L2", shown("lotnumberto"));
		assertEquals(List.of("error: “批次至”不能小于“批次从”。"), view.getNotifications());
		view.set("lotnumberfrom", "L1,L2", 0);
		// A comma-separated from value counts as several lots, so to is cleared and disabled.
		assertFalse(view.isEnabled("lotnumberto"));
		assertEquals("", shown("lotnumberto"));
	}

	@Test
	void lotDialogRoundTrip() {
		view.set("lotnumberfrom", "A,B", 0);
		// Clicking opens a dialog, which Host.current returns. It shows the lots one per line; OK
		// writes the lines back joined by commas and closes the dialog.
		view.click("lotnumberfrom", 0);
		HostView dialog = Host.current();
		assertEquals("A\nB", dialog.getModel().getValue("content"));
		dialog.set("content", "L1\nL2", 0);
		dialog.click("btnok", 0);
		assertTrue(dialog.isClosed());
		assertEquals("L1,L2", shown("lotnumberfrom"));
	}

	@Test
	void searchShowsEveryMessageAtOnce() {
		view.search();
		// The default filter passes without any notification.
		assertTrue(view.getNotifications().isEmpty());
		view.set("orghead", null, 0);
		view.set("materialgroupstandard", null, 0);
		view.set("prodatefrom", "2024-05-01", 0);
		view.set("prodateto", "2024-04-01", 0);
		view.set("shelflifedaysfrom", 10, 0);
		view.set("shelflifedaysto", 5, 0);
		view.set("expirydaysfrom", -5, 0);
		view.set("expirydaysto", -10, 0);
		view.search();
		// All failures are gathered into one tip, joined by newlines, in this order: org, grouping
		// standard, production dates, shelf life days, expiry days.
		assertEquals(List.of("tip: “业务组织”不能为空。\n“物料分组标准”不能为空。\n“生产日期从”不能大于“生产日期至”。\n"
				+ "“保质期天数从”不能大于“保质期天数至”。\n“到期天数从”不能大于“到期天数至”。"), view.getNotifications());
	}

	@Test
	void negativeShelfLifeDaysAreEachReported() {
		view.set("shelflifedaysfrom", -1, 0);
		view.set("shelflifedaysto", -2, 0);
		view.search();
		// Here from -1 is also greater than to -2, yet only the two negative-value messages
		// appear.
		assertEquals(List.of("tip: “保质期天数从”不能小于0。\n“保质期天数至”不能小于0。"), view.getNotifications());
	}

	@Test
	void loadedSchemeWithSeveralFromValuesDisablesTo() {
		view.set("warehousefrom", List.of(10L, 11L), 0);
		view.saveScheme("shelflife test");
		view.set("warehousefrom", List.of(10L), 0);
		assertTrue(view.isEnabled("warehouseto"));
		// Loading a scheme with two warehouse from values disables warehouseto again. It also
		// disables lotnumberto, although the scheme's lot fields were never set.
		view.loadScheme("shelflife test");
		assertFalse(view.isEnabled("warehouseto"));
		assertFalse(view.isEnabled("lotnumberto"));
	}
}
