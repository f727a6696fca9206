// Host stand-in: type field of a multi-type basedata property.
package kd.bos.entity.property;

import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class ItemClassTypeProp extends DynamicProperty {
	private static final long serialVersionUID = 1L;
	private final List<String> baseEntityIds;

	public ItemClassTypeProp(String name, String caption, List<String> baseEntityIds) {
		super(name, caption, "itemclasstype", null);
		this.baseEntityIds = baseEntityIds;
	}

	public List<String> getBaseEntityIds() {
		return baseEntityIds;
	}
}
