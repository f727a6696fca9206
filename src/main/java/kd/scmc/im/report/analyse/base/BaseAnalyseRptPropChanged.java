/*
 * Reacts to value changes of the shared analysis filter fields by key. A from field syncs its to
 * field, and the owner type resets all owner values. Some fields clear the ranges that depend on
 * them, and the lot number fields keep their pair consistent.
 */
package kd.scmc.im.report.analyse.base;

import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.scmc.im.business.helper.DataChangeHelper;
import kd.scmc.im.report.common.ReportCommonFilterOrChangeOp;

/**
 * 分析报表过滤字段的公共值改变处理；DataChangeHelper 不触发的改变不处理
 */
public class BaseAnalyseRptPropChanged {
	protected IFormView view;

	public BaseAnalyseRptPropChanged(IFormView view) {
		this.view = view;
	}

	public void propertyChanged(PropertyChangedArgs e) {
		// Only an explicit false skips handling; a null flag still lets the change through.
		if (Boolean.FALSE.equals(DataChangeHelper.triggerChangeEventLocal.get())) {
			return;
		}
		// Only the first change in the set is read, and only the lot number cases use it.
		ChangeData change = e.getChangeSet()[0];
		String key = e.getProperty().getName();
		switch (key) {
		case "accountownerfrom":
		case "supplierownerfrom":
		case "customerownerfrom":
		case "materialgroupfrom":
		case "materialnumberfrom":
		case "warehousefrom":
		case "locationfrom":
		case "projectfrom":
		case "configuredcodefrom":
		case "tracknumberfrom":
			ReportCommonFilterOrChangeOp.handleMulBasedataChangeEvent(key, view);
			break;
		case "ownertypehead":
			ReportCommonFilterOrChangeOp.handleOwnerTypeHeadChangeEvent(key, view);
			break;
		case "materialgroupstandard":
		case "materialgroupto":
		case "warehouseto":
			ReportCommonFilterOrChangeOp.handleValueToNull(key, view);
			break;
		case "lotnumberfrom":
			ReportCommonFilterOrChangeOp.handlelotnumberfromChangeEvent(change.getNewValue(), view);
			break;
		case "lotnumberto":
			ReportCommonFilterOrChangeOp.handlelotnumbertoChangeEvent(change.getNewValue(), change.getOldValue(), view);
			break;
		default:
			break;
		}
	}
}
