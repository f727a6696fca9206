/*
 * Removes the age band columns from the report data unless the age grouping is shown.
 */
package kd.scmc.im.report.algox.age.trans;

import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scmc.im.report.algox.age.AgeRptParam;
import kd.scmc.im.report.algox.age.AgeRptUtil;

/**
 * Detail mode shows no band columns: drops those still in the data.
 */
public class RmCols implements IDataXTransform {
	private ReportDataCtx ctx;

	public RmCols(ReportDataCtx ctx) {
		this.ctx = ctx;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		AgeRptParam param = (AgeRptParam) ctx.getParam(AgeRptParam.class.getName());
		if (param.isShowAgeGroup()) {
			return srcData;
		}
		// Only band columns actually present in the row meta are removed; with none present the
		// data passes through unchanged.
		String[] cols = AgeRptUtil.buildAgeQtyCols(ctx.getShowQtyCols(), param.getAgeSegment()).stream()
				.filter(col -> srcData.getRowMeta().getField(col, false) != null).toArray(String[]::new);
		return cols.length == 0 ? srcData : srcData.removeFields(cols);
	}
}
