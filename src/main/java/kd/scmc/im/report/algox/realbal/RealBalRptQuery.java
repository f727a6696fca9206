/*
 * Copies the tail-difference choice from the query filter into the report parameter each time the
 * framework asks for the query parameter.
 */
package kd.scmc.im.report.algox.realbal;

import java.util.List;

import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bplat.scmc.report.core.tpl.AbstractReportQuery;

/**
 * 结存表Query
 */
public final class RealBalRptQuery extends AbstractReportQuery {
	
	/**
	 * 查询尾差过滤名
	 */
	private static final String QUERY_TAIL_DIFF = "querytaildiff";
	
	@Override
	public ReportQueryParam getQueryParam() {
		ReportQueryParam queryParam = super.getQueryParam();
		// The custom parameters must hold a RealBalRptParam under its class name, or this
		// cast-and-get yields null.
		RealBalRptParam rptParam = (RealBalRptParam) queryParam.getCustomParam().get( RealBalRptParam.class.getName());
		
		List<FilterItemInfo> filterItems = queryParam.getFilter().getFilterItems(QUERY_TAIL_DIFF);
		if (!filterItems.isEmpty()) {// 查询尾差
			// Only the first filter item with that name is read. Its value is cast to Boolean.
			// queryZero is not set here.
			Boolean queryTailDiff = (Boolean) filterItems.get(0).getValue();
			rptParam.setQueryTailDiff(queryTailDiff);
		}
		return queryParam;
	}
	
}
