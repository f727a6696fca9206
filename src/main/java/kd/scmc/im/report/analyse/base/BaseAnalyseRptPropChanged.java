package kd.scmc.im.report.analyse.base;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;

// SKELETON: to be written
public class BaseAnalyseRptPropChanged {
	protected IFormView view;

	public BaseAnalyseRptPropChanged(IFormView view) {
		this.view = view;
	}

	public void propertyChanged(PropertyChangedArgs e) {
		throw new UnsupportedOperationException();
	}
}
