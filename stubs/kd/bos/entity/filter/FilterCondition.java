// Host stand-in: filter-grid condition: its rows, all of which must hold.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class FilterCondition {
	private List<SimpleFilterRow> filterRow = new ArrayList<>();

	public List<SimpleFilterRow> getFilterRow() {
		return filterRow;
	}

	public void setFilterRow(List<SimpleFilterRow> filterRow) {
		this.filterRow = filterRow;
	}

	public void addFilterRow(SimpleFilterRow row) {
		filterRow.add(row);
	}

	/** The rows as one filter; null without rows. */
	public QFilter toQFilter() {
		QFilter all = null;
		for (SimpleFilterRow row : filterRow) {
			QFilter f = new QFilter(row.getFieldName(), row.getCompareType(), row.getValue());
			all = all == null ? f : all.and(f);
		}
		return all;
	}
}
