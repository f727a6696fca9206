package kd.scmc.im.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;

// SKELETON: to be written
public class AuxptyFilterHelper {
	private AuxptyFilterHelper() {
	}

	public static void setAuxEntryEnable(IDataModel model, IFormView view) {
		throw new UnsupportedOperationException();
	}

	public static void loadOtherEntryFilter(DynamicObject scheme, IDataModel model, IFormView view) {
		throw new UnsupportedOperationException();
	}

	public static void handleAuxpropertyChangeEvent(Object newValue, int rowIndex, IFormView view) {
		throw new UnsupportedOperationException();
	}

	public static void handleAuxdetailBdChagneEvent(Object newValue, int rowIndex, IDataModel model) {
		throw new UnsupportedOperationException();
	}

	public static void beforeAuxProperty(ListShowParameter showParameter) {
		throw new UnsupportedOperationException();
	}

	public static void beforeAuxpropertydetail(ListShowParameter showParameter, IFormView view) {
		throw new UnsupportedOperationException();
	}

	public static void handleClosedCallBack(Object returnData, IDataModel model, String rowIndex) {
		throw new UnsupportedOperationException();
	}

	public static void showAuxBaseForm(String key, int rowIndex, IFormView view, IDataModel model, IFormPlugin plugin) {
		throw new UnsupportedOperationException();
	}

	public static void bindAuxptyEntryById(Long auxptyId, IDataModel model, IFormView view) {
		throw new UnsupportedOperationException();
	}

	public static List<Object> getAuxptyIds(IDataModel model) {
		throw new UnsupportedOperationException();
	}
}
