/*
 * Reuses the shared change handling of BaseAnalyseRptPropChanged unchanged; only the constructor
 * is declared.
 */
package kd.scmc.im.report.analyse.shelflife;

import kd.bos.form.IFormView;
import kd.scmc.im.report.analyse.base.BaseAnalyseRptPropChanged;

/**
 * 保质期分析表的值改变处理
 */
public class ShelfLifeRptPropChanged extends BaseAnalyseRptPropChanged {
	public ShelfLifeRptPropChanged(IFormView view) {
		super(view);
	}
}
