// Host stand-in: multi-type basedata property: its entity comes from a type field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class ItemClassProp extends DynamicProperty {
	private static final long serialVersionUID = 1L;
	private final String typePropName;

	public ItemClassProp(String name, String caption, String typePropName) {
		super(name, caption, "itemclass", null);
		this.typePropName = typePropName;
	}

	public String getTypePropName() {
		return typePropName;
	}
}
