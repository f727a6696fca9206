// Host stand-in: quantity property.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class QtyProp extends DynamicProperty {
	private static final long serialVersionUID = 1L;

	public QtyProp(String name, String caption) {
		super(name, caption, "qty", null);
	}
}
