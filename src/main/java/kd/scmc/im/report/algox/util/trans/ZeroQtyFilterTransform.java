/*
 * Resolves the shown quantity columns to indexes once, then filters the rows with NotZeroFilter.
 * NotZeroFilter keeps a row as soon as one of those columns holds a non-zero value.
 */
package kd.scmc.im.report.algox.util.trans;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algox.DataSetX;
import kd.bos.algox.FilterFunction;
import kd.bos.algox.RowX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.util.TransformUtil;

/**
 * Drops the rows whose every shown quantity column is zero or null.
 */
public class ZeroQtyFilterTransform implements IDataXTransform {
	private ReportDataCtx ctx;

	public ZeroQtyFilterTransform(ReportDataCtx ctx) {
		this.ctx = ctx;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		List<Integer> idxs = new ArrayList<>(TransformUtil.buildIndexs(srcData.getRowMeta(), ctx.getShowQtyCols()).values());
		// Negative indexes stand for shown columns that this dataset lacks, so they are never
		// read; if none remain, every row is dropped because test then returns false.
		idxs.removeIf(i -> i < 0);
		return srcData.filter(new NotZeroFilter(idxs));
	}

	private static class NotZeroFilter extends FilterFunction {
		private static final long serialVersionUID = 1L;
		private List<Integer> idxs;

		NotZeroFilter(List<Integer> idxs) {
			this.idxs = idxs;
		}

		@Override
		public boolean test(RowX row) {
			for (int i : idxs) {
				BigDecimal qty = row.getBigDecimal(i);
				if (qty != null && qty.signum() != 0) {
					return true;
				}
			}
			return false;
		}
	}
}
