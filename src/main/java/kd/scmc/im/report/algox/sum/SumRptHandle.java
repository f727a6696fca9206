package kd.scmc.im.report.algox.sum;

import kd.bplat.scmc.report.core.tpl.IReportDataHandle;

// SKELETON: to be written
public final class SumRptHandle implements IReportDataHandle {
}
