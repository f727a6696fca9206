package kd.scmc.im.report.analyse.shelflife;

import kd.bos.form.IFormView;
import kd.scmc.im.report.analyse.base.BaseAnalyseRptPropChanged;

// SKELETON: to be written
public class ShelfLifeRptPropChanged extends BaseAnalyseRptPropChanged {
	public ShelfLifeRptPropChanged(IFormView view) {
		super(view);
	}
}
