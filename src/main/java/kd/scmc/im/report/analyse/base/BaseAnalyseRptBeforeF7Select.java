package kd.scmc.im.report.analyse.base;

import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;

// SKELETON: to be written
public class BaseAnalyseRptBeforeF7Select {
	protected IFormView view;

	public BaseAnalyseRptBeforeF7Select(IFormView view) {
		this.view = view;
	}

	public void beforeF7Select(BeforeF7SelectEvent e, String orgLogo) {
		throw new UnsupportedOperationException();
	}
}
