// Host stand-in: field property: key, caption, kind, referenced entity.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty, Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String caption;
	/** text, integer, decimal, qty, boolean, date, combo, mulcombo, basedata, mulbasedata, itemclass, itemclasstype, entry */
	private final String kind;
	private final String baseEntityId;

	public DynamicProperty(String name, String caption, String kind, String baseEntityId) {
		this.name = name;
		this.caption = caption;
		this.kind = kind == null ? "text" : kind;
		this.baseEntityId = baseEntityId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public LocaleString getDisplayName() {
		return new LocaleString(caption == null ? name : caption);
	}

	public String getKind() {
		return kind;
	}

	public String getBaseEntityId() {
		return baseEntityId;
	}
}
