/*
 * Static helpers for the analysis reports. The permitted organization list decides whether the
 * report opens and also feeds the default organization and the organization picker. The verify
 * methods add messages to a ValidateMsgEntity instead of failing, so a caller can gather every
 * error and show them together.
 */
package kd.scmc.im.report.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgViewServiceHelper;
import kd.scmc.im.report.common.ValidateMsgEntity;

/**
 * 分析报表的公共操作：打开前检查、公共校验
 */
public class AnalyseRptOpHelper {
	/** 库存应用 */
	private static final String INV_APP = "im";

	private AnalyseRptOpHelper() {
	}

	/**
	 * 没有任何有权限的组织时不能打开报表
	 */
	public static void handlePreOpenForm(PreOpenFormEventArgs e) {
		// Cancelling here keeps the form from opening and shows the message instead.
		if (getPermissionOrgIds(e.getFormShowParameter().getFormId()).isEmpty()) {
			e.setCancel(true);
			e.setCancelMessage(ResManager.loadKDString("当前用户没有任何组织的权限，不能打开报表。", "AnalyseRptOpHelper_0", "scmc-im-report"));
		}
	}

	/**
	 * 当前用户在该表单上有权限的组织，登录组织排在最前
	 */
	public static List<Long> getPermissionOrgIds(String formId) {
		List<Map<String, String>> orgs = OrgViewServiceHelper.getAllPermissionOrgs(formId, "05");
		List<Long> ids = new ArrayList<>();
		// A null result is treated as having no permitted organizations.
		if (orgs != null) {
			for (Map<String, String> org : orgs) {
				ids.add(Long.valueOf(org.get("id")));
			}
		}
		Long loginOrgId = RequestContext.get().getOrgId();
		// loginOrgId is a Long, so this is remove(Object): it removes the login organization only
		// if the list contains it, and only then moves it to the front; example: [3, 7, 9] with
		// login 7 becomes [7, 3, 9].
		if (ids.remove(loginOrgId)) {
			ids.add(0, loginOrgId);
		}
		return ids;
	}

	/**
	 * 库存应用的实体
	 */
	public static QFilter getIdentEqQFilter() {
		return new QFilter("bizappid", QCP.equals, INV_APP);
	}

	public static void verifyOrgMustInput(ValidateMsgEntity ckMsgEntity, DynamicObjectCollection orgs) {
		if (orgs == null || orgs.isEmpty()) {
			ckMsgEntity.addErrorMsg(ResManager.loadKDString("“业务组织”不能为空。", "AnalyseRptOpHelper_1", "scmc-im-report"));
		}
	}

	public static void verifyMGroupStandardMustInput(ValidateMsgEntity ckMsgEntity, DynamicObject standard) {
		if (standard == null) {
			ckMsgEntity.addErrorMsg(ResManager.loadKDString("“物料分组标准”不能为空。", "AnalyseRptOpHelper_2", "scmc-im-report"));
		}
	}
}
