// Host stand-in: report filter panel: search runs the host's query.
package kd.bos.report.filter;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class ReportFilter extends Control {
	public ReportFilter(String key, IFormView view) {
		super(key, view);
	}

	public void search() {
		((standin.HostView) getView()).search();
	}
}
