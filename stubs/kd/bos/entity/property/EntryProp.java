// Host stand-in: entry property.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntryProp extends DynamicProperty {
	private static final long serialVersionUID = 1L;

	public EntryProp(String name, String caption) {
		super(name, caption, "entry", null);
	}
}
