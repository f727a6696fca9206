package kd.scmc.im.business.helper;

import kd.bos.entity.datamodel.IDataModel;

/**
 * Sets a value and tells the property-changed handlers, through a thread-local flag, whether to act on it.
 */
public class DataChangeHelper {
	/** FALSE while a value is set that the handlers must not act on; null otherwise. */
	public static final ThreadLocal<Boolean> triggerChangeEventLocal = new ThreadLocal<>();

	private DataChangeHelper() {
	}

	public static void setValue(IDataModel model, String key, Object value, boolean trigger) {
		Boolean outer = triggerChangeEventLocal.get();
		triggerChangeEventLocal.set(trigger);
		try {
			model.setValue(key, value);
		} finally {
			triggerChangeEventLocal.set(outer);
		}
	}

	public static void setValue(IDataModel model, String key, Object value, int row, boolean trigger) {
		Boolean outer = triggerChangeEventLocal.get();
		triggerChangeEventLocal.set(trigger);
		try {
			model.setValue(key, value, row);
		} finally {
			triggerChangeEventLocal.set(outer);
		}
	}
}
