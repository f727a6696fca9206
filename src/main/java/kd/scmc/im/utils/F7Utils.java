package kd.scmc.im.utils;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/**
 * F7 列表过滤工具
 */
public class F7Utils {
	private F7Utils() {
	}

	/**
	 * Adds the filter to the F7 list; a null filter is ignored.
	 */
	public static void addF7Filter(BeforeF7SelectEvent f7, QFilter fs) {
		if (fs != null) {
			((ListShowParameter) f7.getFormShowParameter()).getListFilterParameter().getQFilters().add(fs);
		}
	}

	/**
	 * Shows the F7 as a plain list instead of a tree list.
	 */
	public static void useNotTreeList(BeforeF7SelectEvent f7) {
		f7.getFormShowParameter().setFormId("bos_listf7");
	}
}
