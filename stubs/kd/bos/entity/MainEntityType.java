// Host stand-in: main entity type: a form's or an entity's fields.
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {
	private static final long serialVersionUID = 1L;
	private final String appId;

	public MainEntityType(String name, String appId) {
		super(name);
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	/** A head field, or a field of one of the entries. */
	public IDataEntityProperty findProperty(String name) {
		IDataEntityProperty p = getProperties().get(name);
		if (p != null) {
			return p;
		}
		for (IDataEntityProperty entry : getProperties()) {
			if (entry instanceof kd.bos.entity.property.EntryProp) {
				IDataEntityProperty inner = getItemType(entry.getName()).getProperties().get(name);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	/** The entry that holds the field, or null for a head field. */
	public String entryOf(String name) {
		if (getProperties().get(name) != null) {
			return null;
		}
		for (IDataEntityProperty entry : getProperties()) {
			if (entry instanceof kd.bos.entity.property.EntryProp
					&& getItemType(entry.getName()).getProperties().get(name) != null) {
				return entry.getName();
			}
		}
		return null;
	}
}
