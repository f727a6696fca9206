/*
 * Runs as a report transform over stock rows. It first appends two flag columns set to zero, then
 * maps each row through FlagFunction. For receipt-type or issue-type rows dated on or after the
 * dull start date whose block entity and inventory scheme are chosen in DullRptParam, FlagFunction
 * sets the in or out flag to one. The same pass rewrites the shown quantities of every receipt and
 * issue row, so that summing them later gives a balance or nothing. Rows of any other data type
 * pass unchanged, and FilterDull later reads the flags by the public column names.
 */
package kd.scmc.im.report.algox.dull.trans;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.MapFunction;
import kd.bos.algox.RowX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scmc.im.report.algox.dull.DullRptParam;
import kd.scmc.im.report.algox.util.RptUtil;

/**
 * Marks the receipts and issues within the dull days (dull_flag_in / dull_flag_out) and turns the quantities into the
 * balance at the closing date, or leaves the current balance to the balance rows.
 */
public class DullHandle implements IDataXTransform {
	/**
	 * Public because FilterDull looks up these columns by name and then removes them; a value of
	 * one marks a movement inside the dull window.
	 */
	public static final String FLAG_IN = "dull_flag_in";
	public static final String FLAG_OUT = "dull_flag_out";

	private ReportDataCtx ctx;

	public DullHandle(ReportDataCtx ctx) {
		this.ctx = ctx;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		DullRptParam param = (DullRptParam) ctx.getParam(DullRptParam.class.getName());
		// The flags must be added before the map, because the map function returns the incoming
		// row meta as its result meta; both start at zero, so rows that are never flagged stay
		// zero.
		srcData = srcData.addFields(new Field[] { new Field(FLAG_IN, DataType.BigDecimalType), new Field(FLAG_OUT, DataType.BigDecimalType) },
				new Object[] { BigDecimal.ZERO, BigDecimal.ZERO });
		return srcData.map(new FlagFunction(srcData.getRowMeta(), ctx.getShowQtyCols(), param));
	}

	private static class FlagFunction extends MapFunction {
		private static final long serialVersionUID = 1L;

		private RowMeta rowMeta;
		private int[] qtyIdxs;
		private DullRptParam param;

		FlagFunction(RowMeta rowMeta, Set<String> qtyCols, DullRptParam param) {
			this.rowMeta = rowMeta;
			// Quantity column indexes are resolved once here against the widened meta instead of
			// once per row.
			this.qtyIdxs = qtyCols.stream().mapToInt(rowMeta::getFieldIndex).toArray();
			this.param = param;
		}

		@Override
		public RowMeta getResultRowMeta() {
			return rowMeta;
		}

		@Override
		public RowX map(RowX row) {
			String dataType = row.getString(rowMeta.getFieldIndex("datatype"));
			// Initial-bill rows count as receipts, so they set FLAG_IN and keep a positive
			// quantity.
			boolean in = RptUtil.DATA_TYPE_IN.equals(dataType) || RptUtil.DATA_TYPE_INIT_BILL.equals(dataType);
			boolean out = RptUtil.DATA_TYPE_OUT.equals(dataType);
			if (!in && !out) {
				return row;
			}
			Date bizTime = (Date) row.get(rowMeta.getFieldIndex("biztime"));
			// The start date is inclusive: a row dated exactly on getDullFromDate is flagged, one
			// dated a day earlier is not.
			if (!bizTime.before(param.getDullFromDate()) && isChosen(row)) {
				row.set(rowMeta.getFieldIndex(in ? FLAG_IN : FLAG_OUT), BigDecimal.ONE);
			}
			for (int i : qtyIdxs) {
				BigDecimal qty = row.getBigDecimal(i);
				// Example: an issue of 5 becomes -5 when the closing date is used and 0 when it is
				// not; a receipt of 5 stays 5 or becomes 0.
				row.set(i, !param.isUseClosingDate() ? BigDecimal.ZERO : out ? qty.negate() : qty);
			}
			return row;
		}

		private boolean isChosen(RowX row) {
			Map<String, Set<Object>> billInvScheme = param.getBillInvScheme();
			Set<Object> schemes = billInvScheme.get(row.getString(rowMeta.getFieldIndex("block_entity")));
			// A block entity missing from the map never qualifies, one mapped to an empty set
			// accepts every inventory scheme, and otherwise the row's invscheme must be in the
			// set.
			return schemes != null && (schemes.isEmpty() || schemes.contains(row.get(rowMeta.getFieldIndex("invscheme"))));
		}
	}
}
