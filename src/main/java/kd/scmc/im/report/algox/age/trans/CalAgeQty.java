/*
 * Caps the age band columns, which arrive holding receipts per band, so that they split the
 * current balance first-in first-out. Each row is mapped in place: for every shown quantity column
 * the balance is handed out from the youngest band onward. The row must already carry the band
 * columns, since their positions are resolved when the function is built.
 */
package kd.scmc.im.report.algox.age.trans;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.MapFunction;
import kd.bos.algox.RowX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.util.TransformUtil;
import kd.scmc.im.report.algox.age.AgeRptParam;
import kd.scmc.im.report.algox.age.AgeRptUtil;

/**
 * FIFO: the balance goes to the bands youngest first, each at most what was received in it; the last band holds
 * the rest, so the bands add up to the balance.
 */
public class CalAgeQty implements IDataXTransform {
	private ReportDataCtx ctx;

	public CalAgeQty(ReportDataCtx ctx) {
		this.ctx = ctx;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		AgeRptParam param = (AgeRptParam) ctx.getParam(AgeRptParam.class.getName());
		return srcData.map(new FifoMapFunc(srcData.getRowMeta(), new ArrayList<>(ctx.getShowQtyCols()), param.getAgeSegment()));
	}

	private static class FifoMapFunc extends MapFunction {
		private static final long serialVersionUID = 1L;
		private RowMeta rowMeta;
		private List<String> qtyCols;
		private int[] segment;
		private Map<String, Integer> index;

		FifoMapFunc(RowMeta rowMeta, List<String> qtyCols, int[] segment) {
			this.rowMeta = rowMeta;
			this.qtyCols = qtyCols;
			this.segment = segment;
			// Positions of each quantity column and its band columns are resolved once per
			// function, not per row.
			index = TransformUtil.buildIndexs(rowMeta, AgeRptUtil.buildQtyCols(qtyCols, segment));
		}

		@Override
		public RowX map(RowX row) {
			for (String col : qtyCols) {
				BigDecimal left = row.getBigDecimal(index.get(col));
				for (int i = 0; i < segment.length - 1; i++) {
					int idx = index.get(AgeRptUtil.getQtyInCol(col, segment[i]));
					// Each band keeps the smaller of what is left and its own receipts, never
					// below zero; with segment {0,30,60,90}, balance 100 and band receipts 30, 50,
					// 40, the bands get 30, 50, 20 and the last band 0.
					BigDecimal qty = left.min(row.getBigDecimal(idx)).max(BigDecimal.ZERO);
					row.set(idx, qty);
					left = left.subtract(qty);
				}
				// The last band takes whatever remains without a cap; a negative balance zeroes
				// every earlier band and lands here in full.
				row.set(index.get(AgeRptUtil.getQtyInCol(col, segment[segment.length - 1])), left);
			}
			return row;
		}

		@Override
		public RowMeta getResultRowMeta() {
			return rowMeta;
		}
	}
}
