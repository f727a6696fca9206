/*
 * Narrows the list that a filter field's F7 picker opens by adding filters to its
 * ListShowParameter. The rule is chosen by the field's key, and each case hands the work to
 * ReportCommonFilterOrChangeOp along with the organization field key. Report-specific subclasses
 * reuse it with their own view.
 */
package kd.scmc.im.report.analyse.base;

import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.scmc.im.report.common.ReportCommonFilterOrChangeOp;

/**
 * 分析报表过滤字段的公共 F7 过滤
 */
public class BaseAnalyseRptBeforeF7Select {
	protected IFormView view;

	public BaseAnalyseRptBeforeF7Select(IFormView view) {
		this.view = view;
	}

	/**
	 * @param orgLogo 组织字段
	 */
	public void beforeF7Select(BeforeF7SelectEvent e, String orgLogo) {
		String key = e.getProperty().getName();
		ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
		// The organization field is checked before the switch because its key is passed in per
		// report and so cannot be a case label.
		if (key.equals(orgLogo)) {
			ReportCommonFilterOrChangeOp.beforeF7SelectOrg(showParameter, view);
			return;
		}
		switch (key) {
		case "accountownerfrom":
			ReportCommonFilterOrChangeOp.beforeF7SelectAccountOwnerFrom(showParameter, orgLogo, true, view);
			break;
		case "supplierownerfrom":
		case "customerownerfrom":
			ReportCommonFilterOrChangeOp.beforeF7ShowParameterByOrg(showParameter, orgLogo, true, view);
			break;
		case "ownerto":
		case "materialgroupto":
		case "materialnumberto":
		case "warehouseto":
		case "locationto":
		case "projectto":
		case "configuredcodeto":
		case "tracknumberto":
			// Every listed to field follows one rule: the picker offers only numbers at or above
			// the single from value, found by stripping the key's last two characters.
			ReportCommonFilterOrChangeOp.beforeF7SelectToValidate(showParameter, key, orgLogo, true, view);
			break;
		case "materialgroupfrom":
			ReportCommonFilterOrChangeOp.beforeF7SelectMaterialGroupFrom(showParameter, orgLogo, true, view);
			break;
		case "materialnumberfrom":
			ReportCommonFilterOrChangeOp.beforeF7MaterialNumber(showParameter, orgLogo, true, view);
			break;
		case "warehousefrom":
			ReportCommonFilterOrChangeOp.beforeF7WarehouseFrom(showParameter, orgLogo, true, view);
			break;
		case "locationfrom":
			ReportCommonFilterOrChangeOp.beforeF7Location(showParameter, orgLogo, true, view);
			break;
		case "materialgroupstandard":
			ReportCommonFilterOrChangeOp.beforeMaterialgroupstandard(showParameter, orgLogo, true, view);
			break;
		default:
			break;
		}
	}
}
