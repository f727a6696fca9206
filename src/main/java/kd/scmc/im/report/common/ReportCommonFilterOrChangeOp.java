/*
 * Static helpers behind the analysis reports' filter forms. The F7 helpers read the current form
 * values and append a QFilter to the picker's list filter through addFilter, which ignores null,
 * so an empty selection leaves the list unfiltered. The change handlers keep each from/to pair
 * consistent and clear ranges that depend on a changed field, always writing through
 * DataChangeHelper.setValue with false as the last argument. orgIds accepts both a single
 * organization and a multi-select collection, so the same helpers serve either kind of
 * organization field.
 */
package kd.scmc.im.report.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scmc.im.business.helper.DataChangeHelper;
import kd.scmc.im.business.helper.WareHouseIsolateHelper;
import kd.scmc.im.report.helper.AnalyseRptOpHelper;
import kd.scmc.im.report.helper.OwnerTypeViewHelper;

/**
 * 分析报表过滤条件的公共 F7 过滤和值改变处理。orgLogo 是组织字段（单选或多选）的标识
 */
public class ReportCommonFilterOrChangeOp {
	private static final String NUMBER = "number";
	private static final String LOTNUMBERTO = "lotnumberto";

	private ReportCommonFilterOrChangeOp() {
	}

	/**
	 * 默认组织：有权限的组织中登录组织优先
	 */
	public static void initMultiOrg(IFormView view, String orgKey) {
		// getPermissionOrgIds moves the login organization to the front when it is permitted, so
		// index 0 is then the login organization and otherwise the first permitted one; the id is
		// wrapped in an array for a multi-select field.
		List<Long> orgIds = AnalyseRptOpHelper.getPermissionOrgIds(view.getFormShowParameter().getFormId());
		if (!orgIds.isEmpty()) {
			view.getModel().setValue(orgKey, new Object[] { orgIds.get(0) });
		}
	}

	public static void beforeF7SelectOrg(ListShowParameter showParameter, IFormView view) {
		List<Long> orgIds = AnalyseRptOpHelper.getPermissionOrgIds(view.getFormShowParameter().getFormId());
		addFilter(showParameter, new QFilter("id", QCP.in, orgIds));
	}

	/**
	 * 核算组织货主：所选组织
	 */
	public static void beforeF7SelectAccountOwnerFrom(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) {
		addFilter(showParameter, orgFilter("id", orgLogo, view));
	}

	/**
	 * 供应商、客户：所选组织创建的
	 */
	public static void beforeF7ShowParameterByOrg(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) {
		addFilter(showParameter, orgFilter("createorg", orgLogo, view));
	}

	/**
	 * “至”只能选编码不小于唯一的“从”值的资料
	 */
	public static void beforeF7SelectToValidate(ListShowParameter showParameter, String key, String orgLogo, boolean isMulti, IFormView view) {
		// Strips the to suffix: ownerto gives owner, warehouseto gives warehouse.
		String name = key.substring(0, key.length() - 2);
		// Owner and keeper have one from field per owner type, so the type chosen in the typehead
		// field decides which one; with no known type fromKey is null and no filter is added.
		String fromKey = "owner".equals(name) || "keeper".equals(name)
				? OwnerTypeViewHelper.getFromKey(name, view.getModel().getValue(name + "typehead")) : name + "from";
		DynamicObjectCollection from = fromKey == null ? null : (DynamicObjectCollection) view.getModel().getValue(fromKey);
		// With several from values or none, the to picker stays unfiltered; example: a single from
		// number 1002 limits the to picker to numbers >= 1002.
		if (from != null && from.size() == 1) {
			addFilter(showParameter, new QFilter(NUMBER, ">=", first(from).getString(NUMBER)));
		}
	}

	public static void beforeF7SelectMaterialGroupFrom(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) {
		DynamicObject standard = (DynamicObject) view.getModel().getValue("materialgroupstandard");
		if (standard != null) {
			// Without a chosen standard the material group picker is not filtered.
			addFilter(showParameter, new QFilter("standard", QCP.equals, standard.getPkValue()));
		}
	}

	public static void beforeF7MaterialNumber(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) {
		// Materials are limited through their group field by the chosen material group range.
		addFilter(showParameter, rangeFilter(view, "materialgroup", "group"));
	}

	/**
	 * 仓库：所选组织已启用的仓库
	 */
	public static void beforeF7WarehouseFrom(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) {
		List<Long> orgIds = orgIds(orgLogo, view);
		// With no organization selected the warehouse picker is left unfiltered.
		if (orgIds.isEmpty()) {
			return;
		}
		addFilter(showParameter, new QFilter("id", QCP.in, WareHouseIsolateHelper.getWarehouseIds(orgIds)));
	}

	public static void beforeF7Location(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) {
		// Locations are limited through their warehouse field by the chosen warehouse range.
		addFilter(showParameter, rangeFilter(view, "warehouse", "warehouse"));
	}

	/**
	 * 所选组织可用的物料分组标准
	 */
	@SuppressWarnings("unchecked")
	public static void beforeMaterialgroupstandard(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) {
		// Asks the master-data service for the material group standards usable by the selected
		// organizations and casts the result to a set of ids.
		Set<Long> ids = (Set<Long>) DispatchServiceHelper.invokeBizService("bd", "bd", "IMasterDataStandardService",
				"getGroupStandardByOrgs", "bd_material", orgIds(orgLogo, view), true);
		addFilter(showParameter, new QFilter("id", QCP.in, ids));
	}

	/**
	 * 组织不能清空（恢复原值）；改变后清空依赖组织的货主、仓库和仓位
	 */
	public static void handleOrgChangeEvent(DynamicObject newValue, Object oldValue, IFormView view) {
		// A cleared organization is rejected: an error is shown and the old value is written back
		// to orghead without clearing anything.
		if (newValue == null) {
			view.showErrorNotification(ResManager.loadKDString("组织不能为空。", "ReportCommonFilterOrChangeOp_0", "scmc-im-report"));
			DataChangeHelper.setValue(view.getModel(), "orghead", oldValue, false);
			return;
		}
		// Owners, warehouses and locations depend on the organization, so a valid change clears
		// them.
		clearOwners("owner", view);
		clearRange("warehouse", view);
		clearRange("location", view);
	}

	public static void handleOwnerTypeHeadChangeEvent(String key, IFormView view) {
		// Shows the from field of the newly chosen owner type before clearing all owner values,
		// since values of the old type no longer apply.
		OwnerTypeViewHelper.setEnableUI(view.getModel(), view, "owner");
		clearOwners("owner", view);
	}

	public static void handleKeeperTypeHeadChangeEvent(String key, IFormView view) {
		OwnerTypeViewHelper.setEnableUI(view.getModel(), view, "keeper");
		clearOwners("keeper", view);
	}

	/**
	 * “从”有多个值时“至”清空且不可用，一个值时带到“至”
	 */
	public static void handleMulBasedataChangeEvent(String key, IFormView view) {
		// Strips the from suffix; the account, supplier and customer owner fields share ownerto
		// and the keeper types share keeperto. Example: supplierownerfrom gives supplierowner,
		// which ends with owner, so the to field is ownerto.
		String name = key.substring(0, key.length() - 4);
		String toKey = name.endsWith("owner") ? "ownerto" : name.endsWith("keeper") ? "keeperto" : name + "to";
		DynamicObjectCollection from = (DynamicObjectCollection) view.getModel().getValue(key);
		// Example: choosing two warehouses disables and empties warehouseto, choosing one enables
		// it and copies that warehouse, and a null from value empties it and enables it.
		boolean several = from != null && from.size() > 1;
		view.setEnable(!several, toKey);
		DataChangeHelper.setValue(view.getModel(), toKey, from == null || several ? null : first(from), false);
	}

	/**
	 * 清空依赖该字段的范围：分组标准→物料分组，物料分组至→物料，仓库至→仓位
	 */
	public static void handleValueToNull(String key, IFormView view) {
		if ("materialgroupstandard".equals(key)) {
			clearRange("materialgroup", view);
		} else if ("materialgroupto".equals(key)) {
			clearRange("materialnumber", view);
		} else if ("warehouseto".equals(key)) {
			clearRange("location", view);
		}
	}

	/**
	 * 只有一个批次时带到“批次至”，否则“批次至”清空且不可用
	 */
	public static void handlelotnumberfromChangeEvent(Object newValue, IFormView view) {
		// Commas separate several lot numbers; example: "L1" is copied to lotnumberto and enables
		// it, while "L1,L2" or blank text disables and clears it.
		boolean one = newValue != null && !newValue.toString().trim().isEmpty() && !newValue.toString().contains(",");
		view.setEnable(one, LOTNUMBERTO);
		DataChangeHelper.setValue(view.getModel(), LOTNUMBERTO, one ? newValue : null, false);
	}

	/**
	 * “批次至”不能小于“批次从”，否则恢复原值
	 */
	public static void handlelotnumbertoChangeEvent(Object newValue, Object oldValue, IFormView view) {
		Object from = view.getModel().getValue("lotnumberfrom");
		// String.compareTo orders character by character, so with lotnumberfrom L9 a value of L10
		// counts as smaller and is rejected.
		if (newValue != null && from != null && newValue.toString().compareTo(from.toString()) < 0) {
			view.showErrorNotification(ResManager.loadKDString("“批次至”不能小于“批次从”。", "ReportCommonFilterOrChangeOp_1", "scmc-im-report"));
			DataChangeHelper.setValue(view.getModel(), LOTNUMBERTO, oldValue, false);
		}
	}

	private static void addFilter(ListShowParameter showParameter, QFilter fs) {
		if (fs != null) {
			showParameter.getListFilterParameter().getQFilters().add(fs);
		}
	}

	private static DynamicObject first(DynamicObjectCollection rows) {
		// Returns the chosen base data object of the first row, which is used where exactly one
		// from value is expected.
		return rows.get(0).getDynamicObject("fbasedataid");
	}

	private static List<Long> ids(DynamicObjectCollection rows) {
		List<Long> ids = new ArrayList<>();
		for (DynamicObject row : rows) {
			// Collects the id of each chosen value, in selection order.
			ids.add(row.getLong("fbasedataid_id"));
		}
		return ids;
	}

	private static List<Long> orgIds(String orgLogo, IFormView view) {
		Object org = view.getModel().getValue(orgLogo);
		// A single-select organization field holds one DynamicObject, a multi-select one holds a
		// collection read through ids, and an empty field gives an empty list.
		if (org instanceof DynamicObject) {
			List<Long> ids = new ArrayList<>();
			ids.add(((DynamicObject) org).getLong("id"));
			return ids;
		}
		return org == null ? new ArrayList<>() : ids((DynamicObjectCollection) org);
	}

	private static QFilter orgFilter(String property, String orgLogo, IFormView view) {
		List<Long> orgIds = orgIds(orgLogo, view);
		// Returns null when no organization is chosen, so addFilter adds nothing.
		return orgIds.isEmpty() ? null : new QFilter(property, QCP.in, orgIds);
	}

	/**
	 * ref 在 name 的“从…至”范围内：“从”的各值，有“至”时按编码
	 */
	private static QFilter rangeFilter(IFormView view, String name, String ref) {
		DynamicObjectCollection from = (DynamicObjectCollection) view.getModel().getValue(name + "from");
		DynamicObject to = (DynamicObject) view.getModel().getValue(name + "to");
		// Without a to value the range is just the chosen from values by id, or no filter at all
		// when from is null.
		if (to == null) {
			return from == null ? null : new QFilter(ref, QCP.in, ids(from));
		}
		// With a to value the range works by number: at most the to number and, when from is set,
		// at least the first from number. handleMulBasedataChangeEvent clears to whenever several
		// from values are chosen, so that first value is then the only one. Example: from G01 to
		// G05 gives G01 <= ref.number <= G05.
		QFilter fs = new QFilter(ref + ".number", "<=", to.getString(NUMBER));
		return from == null ? fs : fs.and(ref + ".number", ">=", first(from).getString(NUMBER));
	}

	private static void clearRange(String name, IFormView view) {
		IDataModel model = view.getModel();
		DataChangeHelper.setValue(model, name + "from", null, false);
		DataChangeHelper.setValue(model, name + "to", null, false);
		// Re-enables to because it may have been disabled while several from values were chosen.
		view.setEnable(Boolean.TRUE, name + "to");
	}

	private static void clearOwners(String role, IFormView view) {
		// Clears the from field of every owner type, not only the selected one, and then clears
		// the shared to field.
		for (String type : OwnerTypeViewHelper.TYPES) {
			DataChangeHelper.setValue(view.getModel(), OwnerTypeViewHelper.getFromKey(role, type), null, false);
		}
		DataChangeHelper.setValue(view.getModel(), role + "to", null, false);
	}
}
