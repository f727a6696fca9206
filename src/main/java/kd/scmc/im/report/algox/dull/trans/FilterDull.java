/*
 * Keeps the rows that DullHandle did not mark as moved inside the dull window, then removes both
 * flag columns so the helper fields never reach the report. With dull type "2" only the issue flag
 * must be zero; any other type needs both flags to be zero.
 */
package kd.scmc.im.report.algox.dull.trans;

import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.FilterFunction;
import kd.bos.algox.RowX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scmc.im.report.algox.dull.DullRptParam;

/**
 * Keeps the dull rows: no receipt and no issue (dull type 1) or no issue (type 2) within the dull days.
 */
public class FilterDull implements IDataXTransform {
	private ReportDataCtx ctx;

	public FilterDull(ReportDataCtx ctx) {
		this.ctx = ctx;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		DullRptParam param = (DullRptParam) ctx.getParam(DullRptParam.class.getName());
		RowMeta rowMeta = srcData.getRowMeta();
		// Flag indexes are read before removeFields, which has to run after the filter because the
		// filter still reads those columns.
		return srcData.filter(new DullFilter(rowMeta.getFieldIndex(DullHandle.FLAG_IN), rowMeta.getFieldIndex(DullHandle.FLAG_OUT),
				"2".equals(param.getDullType()))).removeFields(DullHandle.FLAG_IN, DullHandle.FLAG_OUT);
	}

	private static class DullFilter extends FilterFunction {
		private static final long serialVersionUID = 1L;

		private int inIdx;
		private int outIdx;
		private boolean noIssueOnly;

		DullFilter(int inIdx, int outIdx, boolean noIssueOnly) {
			this.inIdx = inIdx;
			this.outIdx = outIdx;
			this.noIssueOnly = noIssueOnly;
		}

		@Override
		public boolean test(RowX row) {
			// signum compares numerically, so a summed flag of 0.00 still counts as zero; example
			// with noIssueOnly false: in=1 and out=0 is rejected, in=0 and out=0 is kept.
			return row.getBigDecimal(outIdx).signum() == 0 && (noIssueOnly || row.getBigDecimal(inIdx).signum() == 0);
		}
	}
}
