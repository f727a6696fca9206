/*
 * Checks that RealBalRptQuery, given a ReportQueryParam whose filter sets querytaildiff to true,
 * exposes a RealBalRptParam in its custom params that reports isQueryTailDiff as true.
 */
package kd.scmc.im.report.algox.realbal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.entity.report.ReportQueryParam;

class RealBalRptQueryTest {

	@Test
	void queryParamCarriesTailDiffFilter() {
		ReportQueryParam param = new ReportQueryParam();
		param.getFilter().addFilterItem("querytaildiff", true);
		param.getCustomParam().put(RealBalRptParam.class.getName(), new RealBalRptParam());
		RealBalRptQuery query = new RealBalRptQuery();
		query.setQueryParam(param);
		// The param is read back under its class name, the key it was stored under, and starts
		// with the flag unset, so this passes only if setting the query param carries the filter
		// item into it.
		assertTrue(((RealBalRptParam) query.getQueryParam().getCustomParam().get(RealBalRptParam.class.getName())).isQueryTailDiff());
	}
}
