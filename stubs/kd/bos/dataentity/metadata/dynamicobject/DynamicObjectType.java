// Host stand-in: entity type: a name and its properties.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicObjectType implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
	private final Map<String, DynamicObjectType> itemTypes = new HashMap<>();

	public DynamicObjectType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public DataEntityPropertyCollection getProperties() {
		return properties;
	}

	public void addProperty(IDataEntityProperty property) {
		properties.add(property);
	}

	/** The type of the rows of a collection property (an entry or multi-basedata field). */
	public DynamicObjectType getItemType(String collection) {
		return itemTypes.computeIfAbsent(collection, DynamicObjectType::new);
	}
}
