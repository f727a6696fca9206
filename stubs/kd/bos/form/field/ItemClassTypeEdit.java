// Stand-in of the host platform's basedata-type editor (not the real platform).
package kd.bos.form.field;

import kd.bos.form.IFormView;

public class ItemClassTypeEdit extends FieldEdit {
    public ItemClassTypeEdit(String key, IFormView view) {
        super(key, view);
    }
}
