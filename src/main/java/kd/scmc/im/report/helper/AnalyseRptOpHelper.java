package kd.scmc.im.report.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.query.QFilter;
import kd.scmc.im.report.common.ValidateMsgEntity;

// SKELETON: to be written
public class AnalyseRptOpHelper {
	private AnalyseRptOpHelper() {
	}

	public static void handlePreOpenForm(PreOpenFormEventArgs e) { throw new UnsupportedOperationException(); }
	public static QFilter getIdentEqQFilter() { throw new UnsupportedOperationException(); }
	public static void verifyOrgMustInput(ValidateMsgEntity ckMsgEntity, DynamicObjectCollection orgs) { throw new UnsupportedOperationException(); }
	public static void verifyMGroupStandardMustInput(ValidateMsgEntity ckMsgEntity, DynamicObject standard) { throw new UnsupportedOperationException(); }
}
