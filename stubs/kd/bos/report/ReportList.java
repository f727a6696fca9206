// Host stand-in: report list: the rows of the last query, as records whose
// basedata columns hold the loaded records, and its hyperlink listeners.
package kd.bos.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.IReportListModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class ReportList extends Control {
	private final List<HyperLinkClickListener> linkListeners = new ArrayList<>();
	private List<AbstractReportColumn> columns = new ArrayList<>();
	private List<DynamicObject> rows = new ArrayList<>();

	public ReportList(String key, IFormView view) {
		super(key, view);
	}

	public void addHyperClickListener(HyperLinkClickListener listener) {
		linkListeners.add(listener);
	}

	public IReportListModel getReportModel() {
		return new IReportListModel() {
			@Override
			public DynamicObject getRowData(int row) {
				return rows.get(row);
			}

			@Override
			public int getRowCount() {
				return rows.size();
			}
		};
	}

	public void setResult(List<AbstractReportColumn> columns, List<DynamicObject> rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public List<AbstractReportColumn> getColumns() {
		return columns;
	}

	public List<DynamicObject> getRows() {
		return rows;
	}

	/** What the host does when the user clicks a hyperlink cell; an empty cell is no link. */
	public void clickHyperLink(String fieldName, int row) {
		if (rows.get(row).get(fieldName) == null || "".equals(rows.get(row).get(fieldName))) {
			return;
		}
		for (HyperLinkClickListener l : linkListeners) {
			l.hyperLinkClick(new HyperLinkClickEvent(this, fieldName, row));
		}
	}
}
