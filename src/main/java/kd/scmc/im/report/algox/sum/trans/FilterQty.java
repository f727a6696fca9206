package kd.scmc.im.report.algox.sum.trans;

import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;

// SKELETON: to be written
public class FilterQty implements IDataXTransform {
	private ReportDataCtx ctx;

	public FilterQty(ReportDataCtx ctx) {
		this.ctx = ctx;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		throw new UnsupportedOperationException();
	}
}
