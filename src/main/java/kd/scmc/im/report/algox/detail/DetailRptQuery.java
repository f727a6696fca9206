package kd.scmc.im.report.algox.detail;

import kd.bplat.scmc.report.core.tpl.AbstractReportQuery;

/**
 * 收发结存表
 */
public final class DetailRptQuery extends AbstractReportQuery {

	
}
