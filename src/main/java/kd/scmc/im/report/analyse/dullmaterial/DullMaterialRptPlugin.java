/*
 * Report form plugin for the dull material analysis. It registers as F7 listener on the bill type
 * and inventory scheme fields, and for each F7 or value-change event it creates a new handler
 * bound to the current view.
 */
package kd.scmc.im.report.analyse.dullmaterial;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.scmc.im.utils.FormUtils;

/**
 * 呆滞料分析表插件：F7 过滤和值改变交给 DullMaterialBeforeF7Select、DullMaterialPropChanged
 */
public class DullMaterialRptPlugin extends AbstractReportFormPlugin implements BeforeF7SelectListener {
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		FormUtils.addF7Listener(this, "inbilltype", "outbilltype", "inbillinvscheme", "outbillinvscheme");
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent e) {
		// orghead is this form's organization field, so it gets the organization rule rather than
		// a switch case.
		new DullMaterialBeforeF7Select(this.getView()).beforeF7Select(e, "orghead");
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		new DullMaterialPropChanged(this.getView()).propertyChanged(e);
	}
}
