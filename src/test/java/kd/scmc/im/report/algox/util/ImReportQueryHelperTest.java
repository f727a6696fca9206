/*
 * Runs ImReportQueryHelper.query against the sum.json scenario for org 100. One test checks the
 * column order and the single row it returns, an opening, in, out and balance quantity per key.
 * The other checks the exact KDBizException message for each kind of invalid request.
 */
package kd.scmc.im.report.algox.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.exception.KDBizException;
import standin.Host;
import standin.Scenario;
import standin.Scenarios;

class ImReportQueryHelperTest {

	/**
	 * Restarts the scenario before each test, so every query reads freshly loaded scenario data.
	 */
	@BeforeEach
	void start() {
		Scenario.start(Scenarios.load("sum.json"));
	}

	/**
	 * Builds a request for org 100 only; confNo may stay null, and one test passes a configuration
	 * number to reach the no-enabled-configuration error.
	 */
	private static ReqParam param(String beginDate, String endDate, String confNo) {
		ReqParam param = new ReqParam();
		param.setOrgIds(Arrays.asList(100L));
		param.setBeginDate(beginDate);
		param.setEndDate(endDate);
		param.setConfNo(confNo);
		return param;
	}

	/**
	 * Returns the exception's message so callers can compare its exact text; the test fails if the
	 * query returns without throwing.
	 */
	private static String fails(ReqParam param) {
		return assertThrows(KDBizException.class, () -> ImReportQueryHelper.query(param)).getMessage();
	}

	@Test
	void queryGivesOpeningInOutBalancePerKeyRow() {
		DataSet data = ImReportQueryHelper.query(param("2024-03-10", "2024-03-20", null));
		assertEquals("org,material,warehouse,baseunit,baseqty,baseqty_in,baseqty_out,baseqty_bal",
				String.join(",", data.getRowMeta().getFieldNames()));
		List<String> cells = new ArrayList<>();
		// Host.show turns each cell into text, so numbers compare as plain strings.
		for (Object v : data.rows().get(0)) {
			cells.add(Host.show(v));
		}
		// Worked numbers: opening 110 plus 20 in minus 5 out gives the 125 balance.
		assertEquals(Arrays.asList("100", "1", "10", "20", "110", "20", "5", "125"), cells);
		assertEquals(1, data.rows().size());
	}

	@Test
	void invalidRequestsThrowNamingTheCause() {
		// A null request and an empty org list both give the orgIds message.
		assertEquals("输入的[orgIds]参数不能为空", fails(null));
		ReqParam noOrgs = param("2024-03-10", "2024-03-20", null);
		noOrgs.setOrgIds(new ArrayList<>());
		assertEquals("输入的[orgIds]参数不能为空", fails(noOrgs));
		// An empty begin date and a null end date are both reported as missing.
		assertEquals("输入的[beginDate]参数不能为空", fails(param("", "2024-03-20", null)));
		assertEquals("输入的[endDate]参数不能为空", fails(param("2024-03-10", null, null)));
		assertEquals("未读取到启用的报表配置", fails(param("2024-03-10", "2024-03-20", "im_sum_old")));
	}
}
