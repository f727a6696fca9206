// Host stand-in: form view; standin.HostView implements it.
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
	IDataModel getModel();

	<T extends Control> T getControl(String key);

	void setEnable(Boolean enable, String... keys);

	void setEnable(Boolean enable, int row, String... keys);

	void setVisible(Boolean visible, String... keys);

	void showErrorNotification(String message);

	void showTipNotification(String message);

	void showMessage(String message);

	IPageCache getPageCache();

	FormShowParameter getFormShowParameter();

	void showForm(FormShowParameter parameter);

	void returnDataToParent(Object data);

	void close();

	void updateView();

	void updateView(String key);

	void updateControlMetadata(String key, Map<String, Object> metadata);

	void invokeOperation(String operation);
}
