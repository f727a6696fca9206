/*
 * Report form plug-in that registers itself as the F7 listener on its filter fields. It then
 * forwards every F7 opening and every property change to a handler object built fresh on the
 * current view, so the plug-in keeps no state of its own between events.
 */
package kd.scmc.im.report.invbillagereport;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.scmc.im.utils.FormUtils;

/**
 * 库存单据库龄报表插件：F7 过滤和值改变交给 InvBillAgeRptBeforeF7Select、InvBillAgeRptPropChanged
 */
public class InvBillAgeRptPlugin extends AbstractReportFormPlugin implements BeforeF7SelectListener {
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// FormUtils skips any key that does not name a basedata edit on this view, so a key listed
		// here that is absent from the form is simply ignored rather than failing.
		FormUtils.addF7Listener(this, "orghead", "accountownerfrom", "customerownerfrom", "supplierownerfrom", "ownerto",
				"materialgroupfrom", "materialgroupto", "materialnumberfrom", "materialnumberto", "warehousefrom", "warehouseto",
				"locationfrom", "locationto", "projectto", "configuredcodeto", "materialgroupstandard", "billtypeentry",
				"biztypeentry", "invschemeentry");
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent e) {
		// One handler serves every F7 field. It receives the event together with the key "orghead"
		// and decides the list filter for the field that raised the event.
		new InvBillAgeRptBeforeF7Select(this.getView()).beforeF7Select(e, "orghead");
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		new InvBillAgeRptPropChanged(this.getView()).propertyChanged(e);
	}
}
