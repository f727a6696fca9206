package kd.scmc.im.report.algox.dull.trans;

import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;

// SKELETON: to be written
public class FilterDull implements IDataXTransform {
	private ReportDataCtx ctx;

	public FilterDull(ReportDataCtx ctx) {
		this.ctx = ctx;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		throw new UnsupportedOperationException();
	}
}
