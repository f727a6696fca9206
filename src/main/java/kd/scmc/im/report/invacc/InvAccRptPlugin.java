/*
 * Report form plug-in that passes each property change of its filter panel to a new
 * InvAccRptPropChanged built on the current view.
 */
package kd.scmc.im.report.invacc;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.report.plugin.AbstractReportFormPlugin;

/**
 * 库存账报表插件：过滤条件的值改变交给 InvAccRptPropChanged
 */
public class InvAccRptPlugin extends AbstractReportFormPlugin {
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		new InvAccRptPropChanged(this.getView()).propertyChanged(e);
	}
}
