/*
 * Splits every shown quantity column of the detail report rows into opening, received, issued and
 * balance parts. doTransform adds zeroed columns with the in, out and balance suffixes and hands
 * their positions to QtyMapFunc. For each row, the map decides from the data type and period date
 * whether the quantity counts as opening or as movement.
 */
package kd.scmc.im.report.algox.detail.trans;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.MapFunction;
import kd.bos.algox.RowX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scmc.im.report.algox.detail.DetailRptParam;
import kd.scmc.im.report.algox.sum.SumRptParam;
import kd.scmc.im.report.algox.util.RptUtil;

/**
 * Adds c_in, c_out, c_bal to each shown quantity column c; c keeps only the opening quantity.
 */
public class QtyTransform implements IDataXTransform {
	private ReportDataCtx ctx;

	public QtyTransform(ReportDataCtx ctx) {
		this.ctx = ctx;
	}

	/** The detail report's parameter, else the summary's. */
	public static SumRptParam getRptParam(ReportDataCtx ctx) {
		// A missing detail parameter falls back to the summary one; if neither exists the result
		// is null and doTransform fails on getFromDate.
		Object param = ctx.getParam(DetailRptParam.class.getName());
		return (SumRptParam) (param != null ? param : ctx.getParam(SumRptParam.class.getName()));
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		List<String> qtyCols = new ArrayList<>(ctx.getShowQtyCols());
		List<String> addCols = new ArrayList<>();
		// The map's index arithmetic assumes addCols holds, for each quantity column in order, its
		// in, out and bal names, and that addFields appends them contiguously.
		RptUtil.appendSuffixs(addCols, qtyCols, Arrays.asList(RptUtil.SUFFIX_IN, RptUtil.SUFFIX_OUT, RptUtil.SUFFIX_BAL));
		Field[] fields = new Field[addCols.size()];
		Object[] values = new Object[fields.length];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new Field(addCols.get(i), DataType.BigDecimalType);
			values[i] = BigDecimal.ZERO;
		}
		DataSetX data = srcData.addFields(fields, values);
		RowMeta rowMeta = data.getRowMeta();
		int[] idxs = new int[qtyCols.size()];
		for (int i = 0; i < idxs.length; i++) {
			// Indexes are taken from the row meta after addFields, which is the meta the map
			// function receives.
			idxs[i] = rowMeta.getFieldIndex(qtyCols.get(i));
		}
		// With no shown quantity columns addCols is empty and get(0) throws
		// IndexOutOfBoundsException.
		return data.map(new QtyMapFunc(rowMeta, idxs, rowMeta.getFieldIndex(addCols.get(0)),
				rowMeta.getFieldIndex("datatype"), rowMeta.getFieldIndex("perioddate"), getRptParam(ctx).getFromDate()));
	}

	private static class QtyMapFunc extends MapFunction {
		private static final long serialVersionUID = 1L;
		private RowMeta rowMeta;
		private int[] qtyIdxs;
		private int firstAddIdx;
		private int typeIdx;
		private int dateIdx;
		private Date fromDate;

		QtyMapFunc(RowMeta rowMeta, int[] qtyIdxs, int firstAddIdx, int typeIdx, int dateIdx, Date fromDate) {
			this.rowMeta = rowMeta;
			this.qtyIdxs = qtyIdxs;
			this.firstAddIdx = firstAddIdx;
			this.typeIdx = typeIdx;
			this.dateIdx = dateIdx;
			this.fromDate = fromDate;
		}

		@Override
		public RowX map(RowX row) {
			String type = row.getString(typeIdx);
			boolean isOut = RptUtil.DATA_TYPE_OUT.equals(type);
			// Rows dated before fromDate count as opening whatever their type; perioddate is read
			// only for rows of other types and must then be non-null.
			boolean isInit = RptUtil.DATA_TYPE_INIT.equals(type) || RptUtil.DATA_TYPE_INIT_BILL.equals(type)
					|| ((Date) row.get(dateIdx)).before(fromDate);
			for (int i = 0; i < qtyIdxs.length; i++) {
				BigDecimal qty = row.getBigDecimal(qtyIdxs[i]);
				// Every row puts its signed quantity into c_bal; an OUT row of 5 in the period
				// gives c 0, c_out 5, c_bal -5, while the same row before fromDate gives c -5,
				// c_bal -5.
				BigDecimal balQty = isOut ? qty.negate() : qty;
				// c_in, c_out and c_bal of column i sit at firstAddIdx + 3i, +1 and +2.
				int inIdx = firstAddIdx + i * 3;
				row.set(inIdx + 2, balQty);
				if (isInit) {
					row.set(qtyIdxs[i], balQty);
				} else {
					row.set(qtyIdxs[i], BigDecimal.ZERO);
					row.set(isOut ? inIdx + 1 : inIdx, qty);
				}
			}
			return row;
		}

		@Override
		public RowMeta getResultRowMeta() {
			return rowMeta;
		}
	}
}
