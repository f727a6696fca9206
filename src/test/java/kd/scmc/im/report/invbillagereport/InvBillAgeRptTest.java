/*
 * Drives the bill age report form from billage.json. The entry F7s form a chain in which bill type
 * narrows business type and business type narrows scheme, and changing the bill type clears both.
 * Interval days on entry2 rows relabel the age bands, and setting the last interval appends a
 * band. The age analysis and class sum switches enable or clear their dependent fields, and
 * clearing the org is refused while changing it clears the owners.
 */
package kd.scmc.im.report.invbillagereport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import standin.Host;
import standin.HostView;
import standin.Scenarios;
import standin.Store;

class InvBillAgeRptTest {
	/**
	 * A fresh form per test, since JUnit makes a new instance for each test method.
	 */
	private final HostView view = Scenarios.open("billage.json");

	private List<String> listed(String key) {
		ListShowParameter list = view.f7(key, 0);
		return Store.query(list.getBillFormId(), list.getListFilterParameter().getQFilters().toArray(new QFilter[0])).stream()
				.map(r -> r.getString("number")).collect(Collectors.toList());
	}

	/**
	 * Reads the band label of each entry2 row in order.
	 */
	private List<String> bands() {
		return view.getModel().getEntryEntity("entry2").stream().map(r -> r.getString("invagegroup")).collect(Collectors.toList());
	}

	@Test
	void billTypeF7ListsTheImBillTypesOfTheSql() {
		assertEquals(List.of("im_PurInBill_STD_BT_S", "im_SalOutBill_STD_BT_S"), listed("billtypeentry"));
	}

	@Test
	void bizTypeAndSchemeF7sNeedTheRowsTypes() {
		// The business type F7 throws until the row has a bill type, and the scheme F7 throws
		// until it has a business type.
		assertEquals("请选择分录单据类型。", assertThrows(KDBizException.class, () -> view.f7("biztypeentry", 0)).getMessage());
		view.set("billtypeentry", 1L, 0);
		assertEquals(List.of("110", "111"), listed("biztypeentry"));
		assertEquals("请选择分录业务类型。", assertThrows(KDBizException.class, () -> view.f7("invschemeentry", 0)).getMessage());
		view.set("biztypeentry", 111L, 0);
		// Business type 111 narrows the schemes to RK02.
		assertEquals(List.of("RK02"), listed("invschemeentry"));
	}

	@Test
	void billTypeChangeClearsBizTypeAndScheme() {
		view.set("billtypeentry", 1L, 0);
		view.set("biztypeentry", 110L, 0);
		view.set("invschemeentry", 501L, 0);
		// Switching the bill type clears both the business type and the scheme.
		view.set("billtypeentry", 2L, 0);
		assertNull(view.getModel().getValue("biztypeentry", 0));
		assertNull(view.getModel().getValue("invschemeentry", 0));
	}

	@Test
	void intervalsRelabelTheBandsAndTheLastAddsARow() {
		// Worked numbers: interval 30 gives bands 0 to 29 and 30 and up. Setting row 1's interval
		// to 30 inserts 30 to 59, so the last band becomes 60 and up. Changing row 0 to 10 shifts
		// the later bands to 10 to 39 (10 + 30 - 1) and 40 and up.
		view.set("intervaldays", 30, 0);
		assertEquals(List.of("0到29天", "30天及以上"), bands());
		view.set("intervaldays", 30, 1);
		assertEquals(List.of("0到29天", "30到59天", "60天及以上"), bands());
		view.set("intervaldays", 10, 0);
		assertEquals(List.of("0到9天", "10到39天", "40天及以上"), bands());
	}

	@Test
	void ageAnalysisAndClassSumSwitchTheirFields() {
		// Age analysis "1" fills the end date; "0" clears it and disables it.
		view.set("ageanalysis", "1", 0);
		assertNotNull(view.getModel().getValue("enddate"));
		view.set("ageanalysis", "0", 0);
		assertNull(view.getModel().getValue("enddate"));
		assertFalse(view.isEnabled("enddate"));
		view.set("displayclasssum", true, 0);
		view.set("displaysum", true, 0);
		// Turning class sum off disables displaysum and resets it to false.
		view.set("displayclasssum", false, 0);
		assertFalse(view.isEnabled("displaysum"));
		assertEquals(Boolean.FALSE, view.getModel().getValue("displaysum"));
	}

	@Test
	void emptyOrgIsRefusedAndAChangeClearsTheOwners() {
		view.set("orghead", 100L, 0);
		view.set("accountownerfrom", List.of(100L), 0);
		// With org 100, the owner F7 lists only ORG1.
		assertEquals(List.of("ORG1"), listed("accountownerfrom"));
		// Clearing the org is refused: ORG1 stays, and an error notification is raised.
		view.set("orghead", null, 0);
		assertEquals("ORG1", Host.show(view.getModel().getValue("orghead")));
		assertEquals(List.of("error: 组织不能为空。"), view.getNotifications());
		// Switching to another org clears the owner from and to values.
		view.set("orghead", 200L, 0);
		assertNull(view.getModel().getValue("accountownerfrom"));
		assertNull(view.getModel().getValue("ownerto"));
	}
}
