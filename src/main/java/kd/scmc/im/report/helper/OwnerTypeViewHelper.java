package kd.scmc.im.report.helper;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

// SKELETON: to be written
public class OwnerTypeViewHelper {
	private OwnerTypeViewHelper() {
	}

	public static void setEnableUI(IDataModel model, IFormView view) { throw new UnsupportedOperationException(); }
}
