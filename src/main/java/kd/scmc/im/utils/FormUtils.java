package kd.scmc.im.utils;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 表单工具
 */
public class FormUtils {
	private FormUtils() {
	}

	/**
	 * Registers the listener, a plug-in, on each basedata field of its view that the keys name.
	 */
	public static void addF7Listener(BeforeF7SelectListener listener, String... keys) {
		AbstractFormPlugin plugin = (AbstractFormPlugin) listener;
		for (String key : keys) {
			Object control = plugin.getView().getControl(key);
			if (control instanceof BasedataEdit) {
				((BasedataEdit) control).addBeforeF7SelectListener(listener);
			}
		}
	}

	/**
	 * The caption of a field of the model, or its key when it has none.
	 */
	public static String getColDisplayName(IDataModel model, String col) {
		IDataEntityProperty property = model.getDataEntityType().findProperty(col);
		return property == null ? col : property.getDisplayName().getLocaleValue();
	}
}
