/*
 * Tests WareHouseIsolateHelper on the helpers.json scenario after widening it. The data-control
 * scheme allows warehouses 10 to 12, and warehouse 11 gets an extra start record in org 200. One
 * test reads the warehouse grid F7 and a search; the other calls getWarehouseIds with the orgs
 * chosen on the form.
 */
package kd.scmc.im.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import standin.HostView;
import standin.Scenarios;
import standin.Store;

class WareHouseIsolateHelperTest {

	/** The example with every warehouse allowed by the data-control scheme and wh 11 also started in org 200. */
	private static HostView open() {
		JSONObject scenario = Scenarios.load("helpers.json");
		JSONObject records = scenario.getJSONObject("records");
		// Puts all three warehouses in the scheme's data, so only the start records limit what is
		// shown.
		records.getJSONArray("msbd_datactrlscheme").getJSONObject(0).getJSONArray("entryentity").getJSONObject(0)
				.put("data", List.of("@bd_warehouse:10", "@bd_warehouse:11", "@bd_warehouse:12"));
		records.getJSONArray("im_invstart").add(Map.of("id", 4, "org", "@bos_org:200", "warehouse", "@bd_warehouse:11", "startstatus", "B"));
		return Scenarios.open(scenario, null);
	}

	@Test
	void warehouseF7AndQueryAreLimitedToStartedWarehouses() {
		HostView view = open();
		List<QFilter> fs = view.gridF7("warehouse");
		// Null filters in the returned list are dropped before they reach the store query.
		fs.removeIf(Objects::isNull);
		List<String> listed = new ArrayList<>();
		Store.query("bd_warehouse", fs.toArray(new QFilter[0])).forEach(w -> listed.add(w.getString("number")));
		// The F7 lists only WH1 and WH2, and a search for value C2 returns only the WH1 row.
		assertEquals(List.of("WH1", "WH2"), listed);
		view.set("auxproperty", 2, 0);
		view.set("auxdetailbasebd", "C2", 0);
		assertEquals(List.of("WH1 RED/C2"), AuxptyFilterHelperTest.search(view));
	}

	@Test
	void warehousesStartedInTheChosenOrgsOnceEach() {
		HostView view = open();
		view.set("invorg", List.of(200), 0);
		DynamicObjectCollection orgs = view.getModel().getDataEntity().getDynamicObjectCollection("invorg");
		// Org 200 alone yields warehouse 11. Orgs 100 and 200 yield 10 and 11, with 11 listed only
		// once.
		assertEquals(List.of(11L), WareHouseIsolateHelper.getWarehouseIds(orgs, "", false));
		view.set("invorg", List.of(100, 200), 0);
		orgs = view.getModel().getDataEntity().getDynamicObjectCollection("invorg");
		assertEquals(List.of(10L, 11L), WareHouseIsolateHelper.getWarehouseIds(orgs, "", false));
	}
}
