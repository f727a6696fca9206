package kd.scmc.im.report.algox.util.trans;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.core.tpl.IDataTransform;

/**
 * Built from a list of head filters. Applies, on the result rows, the head filters whose property is a quantity
 * column of the result; setImHeadFilter sends the others to the page filters.
 */
public class QtyHeadFilterTransform implements IDataTransform {

	private List<QFilter> headFilters;

	public QtyHeadFilterTransform(List<QFilter> headFilters) {
		this.headFilters = headFilters;
	}

	@Override
	public DataSet doTransform(DataSet srcData) {
		RowMeta rowMeta = srcData.getRowMeta();
		List<QFilter> qtyFilters = new ArrayList<>();
		for (QFilter headFilter : headFilters) {
			Field field = rowMeta.getField(headFilter.getProperty(), false);
			if (field != null && DataType.BigDecimalType.equals(field.getDataType())) {
				qtyFilters.add(headFilter);
			}
		}
		if (qtyFilters.isEmpty()) {
			return srcData;
		}
		List<Object[]> rows = new ArrayList<>();
		for (Object[] row : srcData.rows()) {
			if (qtyFilters.stream().allMatch(f -> f.test(p -> {
				int idx = rowMeta.getFieldIndex(p, false);
				return idx < 0 ? null : row[idx];
			}))) {
				rows.add(row);
			}
		}
		return new DataSet(rowMeta, rows);
	}
}
