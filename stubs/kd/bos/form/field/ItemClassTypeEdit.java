// Host stand-in: basedata-type editor.
package kd.bos.form.field;

import kd.bos.form.IFormView;

public class ItemClassTypeEdit extends FieldEdit {
	public ItemClassTypeEdit(String key, IFormView view) {
		super(key, view);
	}
}
