/*
 * Drives the dull-material report's filter form from dullmaterial.json. It checks the F7 lists for
 * entry bill types and inventory schemes, and the rule that a scheme can only be picked after the
 * row's bill type. It also checks that changing the bill type clears the chosen scheme, and that
 * the analysis object either fills the deadline or clears and disables it.
 */
package kd.scmc.im.report.analyse.dullmaterial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.scmc.im.utils.DateUtils;
import standin.HostView;
import standin.Scenarios;
import standin.Store;

class DullMaterialRptTest {
	/**
	 * JUnit creates a new instance for each test method, so each test gets a freshly opened form.
	 */
	private final HostView view = Scenarios.open("dullmaterial.json");

	/**
	 * Opens the F7 of the field on row 0 and runs its bill form id and QFilters against Store. The
	 * result is the numbers of the records that could be picked.
	 */
	private List<String> listed(String key) {
		ListShowParameter list = view.f7(key, 0);
		return Store.query(list.getBillFormId(), list.getListFilterParameter().getQFilters().toArray(new QFilter[0])).stream()
				.map(r -> r.getString("number")).collect(Collectors.toList());
	}

	@Test
	void billTypeF7ListsEnabledDynamicAccountSourcesOfInventory() {
		assertEquals(List.of("im_purinbill"), listed("inbilltype"));
	}

	@Test
	void schemeF7NeedsTheRowsBillType() {
		// The scheme F7 throws as long as the row has no bill type.
		assertEquals("请选择分录单据类型。", assertThrows(KDBizException.class, () -> view.f7("inbillinvscheme", 0)).getMessage());
		view.set("inbilltype", "im_purinbill", 0);
		assertEquals(List.of("RK01"), listed("inbillinvscheme"));
	}

	@Test
	void billTypeChangeClearsTheScheme() {
		view.set("outbilltype", "im_purinbill", 0);
		view.set("outbillinvscheme", List.of(501L), 0);
		// Switching the row to another bill type drops the scheme picked under the first one.
		view.set("outbilltype", "im_otherinbill", 0);
		assertNull(view.getModel().getValue("outbillinvscheme", 0));
	}

	@Test
	void analyseObjectOneSetsTheDeadlineOthersClearIt() {
		view.set("dullanalyseobj", "1", 0);
		// Value "1" fills the deadline with today's date as DateUtils.getDate gives it; "2" clears
		// the deadline and disables it.
		assertEquals(DateUtils.getDate(new java.util.Date()), view.getModel().getValue("deadline"));
		view.set("dullanalyseobj", "2", 0);
		assertNull(view.getModel().getValue("deadline"));
		assertFalse(view.isEnabled("deadline"));
	}
}
