/*
 * Maps each owner or keeper type to its from field key by position. TYPES and PREFIXES are
 * parallel arrays, so they must change together. setEnableUI shows only the from field of the
 * current type.
 */
package kd.scmc.im.report.helper;

import java.util.Arrays;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

/**
 * 货主（保管者）类型：每种类型有自己的“从”字段，如 bd_supplier 对应 supplierownerfrom
 */
public class OwnerTypeViewHelper {
	/** 货主（保管者）类型 */
	public static final List<String> TYPES = Arrays.asList("bos_org", "bd_supplier", "bd_customer");
	private static final String[] PREFIXES = { "account", "supplier", "customer" };

	private OwnerTypeViewHelper() {
	}

	public static void setEnableUI(IDataModel model, IFormView view) {
		setEnableUI(model, view, "owner");
	}

	/**
	 * 只显示所选类型的“从”字段；未选类型时“至”不可用
	 *
	 * @param role owner 或 keeper
	 */
	public static void setEnableUI(IDataModel model, IFormView view, String role) {
		Object type = model.getValue(role + "typehead");
		for (String each : TYPES) {
			view.setVisible(each.equals(type), getFromKey(role, each));
		}
		view.setEnable(TYPES.contains(type), role + "to");
	}

	/**
	 * 类型的“从”字段，未知类型为 null
	 */
	public static String getFromKey(String role, Object type) {
		int index = TYPES.indexOf(type);
		// Example: role owner with type bd_supplier is index 1, giving supplierownerfrom; role
		// keeper with bos_org gives accountkeeperfrom.
		return index < 0 ? null : PREFIXES[index] + role + "from";
	}
}
