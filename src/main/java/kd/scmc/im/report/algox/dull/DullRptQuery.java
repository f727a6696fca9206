package kd.scmc.im.report.algox.dull;

import kd.bplat.scmc.report.core.tpl.AbstractReportQuery;

/**
 * 呆滞呆废Query
 */
public final class DullRptQuery extends AbstractReportQuery {
}
