// Host stand-in: post-back event: a value the user typed, before it is set.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeFieldPostBackEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String key;
	private final transient Object value;
	private boolean cancel;

	public BeforeFieldPostBackEvent(Object source, String key, Object value) {
		super(source);
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
