/*
 * Builds, once per dataset, the indexes of the columns named after a shown quantity column plus an
 * underscore and a display suffix. It then keeps only the rows in which at least one of those
 * columns is non-zero.
 */
package kd.scmc.im.report.algox.sum.trans;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algox.DataSetX;
import kd.bos.algox.FilterFunction;
import kd.bos.algox.RowX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scmc.im.report.algox.detail.trans.QtyTransform;

/**
 * Keeps the rows where some shown quantity has a non-zero value in a chosen "qtydisplay" column (in, out, bal).
 */
public class FilterQty implements IDataXTransform {
	private ReportDataCtx ctx;

	public FilterQty(ReportDataCtx ctx) {
		this.ctx = ctx;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		List<Integer> idxs = new ArrayList<>();
		for (String qtyCol : ctx.getShowQtyCols()) {
			for (String suffix : QtyTransform.getRptParam(ctx).getQtyFilters()) {
				// Example: shown columns qty and baseqty with filters in and bal give qty_in,
				// qty_bal, baseqty_in and baseqty_bal.
				idxs.add(srcData.getRowMeta().getFieldIndex(qtyCol + "_" + suffix));
			}
		}
		return srcData.filter(new FilterFunction() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean test(RowX row) {
				for (int idx : idxs) {
					BigDecimal qty = row.getBigDecimal(idx);
					// Null counts like zero, so a row holding only null or zero in every chosen
					// column is dropped.
					if (qty != null && qty.signum() != 0) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
