/*
 * Adds a zeroed band column for every shown quantity column and age boundary, then maps each row
 * in place. Receipts dated on or after ageFromDate copy their quantity into the band that matches
 * their age at the closing date. The quantity columns themselves are then zeroed or negated
 * depending on the closing-date mode.
 */
package kd.scmc.im.report.algox.age.trans;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.MapFunction;
import kd.bos.algox.RowX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.util.TransformUtil;
import kd.scmc.im.report.algox.age.AgeRptParam;
import kd.scmc.im.report.algox.age.AgeRptUtil;
import kd.scmc.im.report.algox.util.RptUtil;

/**
 * Adds the age columns and puts each receipt since ageFromDate into the band of its age; issues count negative.
 * Without a closing date the balance rows already are the balance, so bill rows only feed the bands.
 */
public class SetAgeCols implements IDataXTransform {
	private ReportDataCtx ctx;

	public SetAgeCols(ReportDataCtx ctx) {
		this.ctx = ctx;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		AgeRptParam param = (AgeRptParam) ctx.getParam(AgeRptParam.class.getName());
		List<String> qtyCols = new ArrayList<>(ctx.getShowQtyCols());
		List<String> ageCols = AgeRptUtil.buildAgeQtyCols(qtyCols, param.getAgeSegment());
		Field[] fields = new Field[ageCols.size()];
		Object[] values = new Object[ageCols.size()];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new Field(ageCols.get(i), DataType.BigDecimalType);
			values[i] = BigDecimal.ZERO;
		}
		// Fields are added before the map so the row meta handed to AgeMapFunc already contains
		// them.
		srcData = srcData.addFields(fields, values);
		return srcData.map(new AgeMapFunc(srcData.getRowMeta(), qtyCols, param));
	}

	private static class AgeMapFunc extends MapFunction {
		private static final long serialVersionUID = 1L;
		private RowMeta rowMeta;
		private List<String> qtyCols;
		private AgeRptParam param;
		private Map<String, Integer> index;

		AgeMapFunc(RowMeta rowMeta, List<String> qtyCols, AgeRptParam param) {
			this.rowMeta = rowMeta;
			this.qtyCols = qtyCols;
			this.param = param;
			List<String> cols = AgeRptUtil.buildQtyCols(qtyCols, param.getAgeSegment());
			cols.add("datatype");
			cols.add("biztime");
			index = TransformUtil.buildIndexs(rowMeta, cols);
		}

		@Override
		public RowX map(RowX row) {
			String dataType = row.getString(index.get("datatype"));
			// Receipts are IN and INIT_BILL rows and only OUT rows are issues; rows of every other
			// type keep their quantities.
			boolean receipt = RptUtil.DATA_TYPE_IN.equals(dataType) || RptUtil.DATA_TYPE_INIT_BILL.equals(dataType);
			boolean issue = RptUtil.DATA_TYPE_OUT.equals(dataType);
			int[] segment = param.getAgeSegment();
			int band = -1;
			Date bizTime = (Date) row.get(index.get("biztime"));
			// Receipts without a business time, or dated before ageFromDate, get no band.
			if (receipt && bizTime != null && !bizTime.before(param.getAgeFromDate())) {
				// The age in days runs from the date of the business time to the closing date.
				int age = RptUtil.calBetweenDays(RptUtil.getShortDate(bizTime), param.getClosingDate());
				band = 0;
				// The band is the last boundary not above the age; with {0,30,60,90}, age 45 stops
				// at band 1 (column _in_30) and age 120 at band 3, while a negative age stays in
				// band 0.
				while (band < segment.length - 1 && age >= segment[band + 1]) {
					band++;
				}
			}
			for (String col : qtyCols) {
				int idx = index.get(col);
				BigDecimal qty = row.getBigDecimal(idx);
				if (band >= 0) {
					// The quantity is copied before the column is changed below, so the band holds
					// the receipt's original amount.
					row.set(index.get(AgeRptUtil.getQtyInCol(col, segment[band])), qty);
				}
				// Without a closing date, receipt and issue quantities are zeroed in the quantity
				// column; with one, receipts keep theirs and issues turn negative, so summing the
				// rows yields the balance at the closing date.
				if ((receipt || issue) && !param.isUseClosingDate()) {
					row.set(idx, BigDecimal.ZERO);
				} else if (issue) {
					row.set(idx, qty.negate());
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
