// Host stand-in: basedata property.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BasedataProp extends DynamicProperty {
	private static final long serialVersionUID = 1L;

	public BasedataProp(String name, String caption, String kind, String baseEntityId) {
		super(name, caption, kind, baseEntityId);
	}
}
