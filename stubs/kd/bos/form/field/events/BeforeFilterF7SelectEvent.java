// Host stand-in: filter-grid F7 event: the grid field and its list filters.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class BeforeFilterF7SelectEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String refEntityId;
	private final String fieldName;
	private final transient List<QFilter> qfilters = new ArrayList<>();

	public BeforeFilterF7SelectEvent(Object source, String refEntityId, String fieldName) {
		super(source);
		this.refEntityId = refEntityId;
		this.fieldName = fieldName;
	}

	public String getRefEntityId() {
		return refEntityId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public List<QFilter> getQfilters() {
		return qfilters;
	}
}
