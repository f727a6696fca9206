// Host stand-in: field editor: must-input is kept on the view.
package kd.bos.form.field;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {
	private boolean mustInput;

	public FieldEdit(String key, IFormView view) {
		super(key, view);
	}

	public void setMustInput(boolean mustInput) {
		if (this.mustInput != mustInput) {
			standin.Host.log("mustInput " + getKey() + "=" + mustInput);
		}
		this.mustInput = mustInput;
	}

	public boolean isMustInput() {
		return mustInput;
	}
}
