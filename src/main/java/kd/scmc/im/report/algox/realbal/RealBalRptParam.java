/*
 * Adds two boolean options to the shared report parameter, tail-difference and zero queries. Both
 * start as false until a setter is called.
 */
package kd.scmc.im.report.algox.realbal;

import kd.scmc.im.report.algox.util.RptParam;

/**
 * 结存表Param
 */
public class RealBalRptParam extends RptParam {

	private static final long serialVersionUID = -7353797589278221023L;

	/**
	 * 查询尾差
	 */
	private boolean queryTailDiff = false;
	/**
	 * 查询为零
	 */
	private boolean queryZero = false;

	public boolean isQueryTailDiff() {
		return queryTailDiff;
	}

	public void setQueryTailDiff(boolean queryTailDiff) {
		this.queryTailDiff = queryTailDiff;
	}

	public boolean isQueryZero() {
		return queryZero;
	}
	
	public void setQueryZero(boolean queryZero) {
		this.queryZero = queryZero;
	}
	
}
