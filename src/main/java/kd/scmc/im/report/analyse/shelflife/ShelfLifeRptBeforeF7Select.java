/*
 * Reuses the shared F7 filtering of BaseAnalyseRptBeforeF7Select unchanged; only the constructor
 * is declared.
 */
package kd.scmc.im.report.analyse.shelflife;

import kd.bos.form.IFormView;
import kd.scmc.im.report.analyse.base.BaseAnalyseRptBeforeF7Select;

/**
 * 保质期分析表的 F7 过滤
 */
public class ShelfLifeRptBeforeF7Select extends BaseAnalyseRptBeforeF7Select {
	public ShelfLifeRptBeforeF7Select(IFormView view) {
		super(view);
	}
}
