package kd.scmc.im.report.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.list.ListShowParameter;

// SKELETON: to be written
public class ReportCommonFilterOrChangeOp {
	private ReportCommonFilterOrChangeOp() {
	}

	public static void initMultiOrg(IFormView view, String orgKey) { throw new UnsupportedOperationException(); }
	public static void beforeF7SelectOrg(ListShowParameter showParameter, IFormView view) { throw new UnsupportedOperationException(); }
	public static void beforeF7SelectAccountOwnerFrom(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) { throw new UnsupportedOperationException(); }
	public static void beforeF7ShowParameterByOrg(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) { throw new UnsupportedOperationException(); }
	public static void beforeF7SelectToValidate(ListShowParameter showParameter, String key, String orgLogo, boolean isMulti, IFormView view) { throw new UnsupportedOperationException(); }
	public static void beforeF7SelectMaterialGroupFrom(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) { throw new UnsupportedOperationException(); }
	public static void beforeF7MaterialNumber(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) { throw new UnsupportedOperationException(); }
	public static void beforeF7WarehouseFrom(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) { throw new UnsupportedOperationException(); }
	public static void beforeF7Location(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) { throw new UnsupportedOperationException(); }
	public static void beforeMaterialgroupstandard(ListShowParameter showParameter, String orgLogo, boolean isMulti, IFormView view) { throw new UnsupportedOperationException(); }
	public static void handleOrgChangeEvent(DynamicObject newValue, Object oldValue, IFormView view) { throw new UnsupportedOperationException(); }
	public static void handleOwnerTypeHeadChangeEvent(String key, IFormView view) { throw new UnsupportedOperationException(); }
	public static void handleKeeperTypeHeadChangeEvent(String key, IFormView view) { throw new UnsupportedOperationException(); }
	public static void handleMulBasedataChangeEvent(String key, IFormView view) { throw new UnsupportedOperationException(); }
	public static void handleValueToNull(String key, IFormView view) { throw new UnsupportedOperationException(); }
	public static void handlelotnumberfromChangeEvent(Object newValue, IFormView view) { throw new UnsupportedOperationException(); }
	public static void handlelotnumbertoChangeEvent(Object newValue, Object oldValue, IFormView view) { throw new UnsupportedOperationException(); }
}
