package kd.scmc.im.report.algox.detail.trans;

import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;

// SKELETON: to be written
public class QtyTransform implements IDataXTransform {
	private ReportDataCtx ctx;

	public QtyTransform(ReportDataCtx ctx) {
		this.ctx = ctx;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		throw new UnsupportedOperationException();
	}
}
