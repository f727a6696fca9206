// Host stand-in: data entity: a record or a form's data, kept in memory.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private final DynamicObjectType type;
	private final Map<String, Object> values = new LinkedHashMap<>();

	public DynamicObject(DynamicObjectType type) {
		this.type = type;
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}

	/** Values by name; "a.b" walks references (first row of a collection), "a_id" is the id of reference a. */
	public Object get(String name) {
		// A name that is not set, not a dotted path and not an "_id" of a reference gives null in
		// this stub, whereas the platform's DynamicObject throws for a property its type does not
		// define.
		if (values.containsKey(name)) {
			return values.get(name);
		}
		int dot = name.indexOf('.');
		if (dot > 0) {
			Object head = get(name.substring(0, dot));
			if (head instanceof DynamicObjectCollection) {
				DynamicObjectCollection rows = (DynamicObjectCollection) head;
				head = rows.isEmpty() ? null : rows.get(0);
			}
			return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
		}
		if (name.endsWith("_id")) {
			Object ref = get(name.substring(0, name.length() - 3));
			return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : null;
		}
		return null;
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public boolean containsProperty(String name) {
		return values.containsKey(name);
	}

	public Map<String, Object> getValues() {
		return values;
	}

	/**
	 * This stub always reads the key from "id", while the platform reads the primary key property
	 * of the entity type.
	 */
	public Object getPkValue() {
		return values.get("id");
	}

	public String getString(String name) {
		Object v = get(name);
		if (v instanceof DynamicObject) {
			v = ((DynamicObject) v).getPkValue();
		}
		return v == null ? null : v.toString();
	}

	public long getLong(String name) {
		Object v = get(name);
		if (v instanceof DynamicObject) {
			v = ((DynamicObject) v).getPkValue();
		}
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		return v == null || v.toString().isEmpty() ? 0L : Long.parseLong(v.toString());
	}

	public int getInt(String name) {
		return (int) getLong(name);
	}

	public boolean getBoolean(String name) {
		Object v = get(name);
		return v instanceof Boolean ? (Boolean) v : v != null && ("1".equals(v.toString()) || "true".equals(v.toString()));
	}

	public Date getDate(String name) {
		return (Date) get(name);
	}

	public BigDecimal getBigDecimal(String name) {
		Object v = get(name);
		return v == null ? BigDecimal.ZERO : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
	}

	public DynamicObject getDynamicObject(String name) {
		Object v = get(name);
		return v instanceof DynamicObject ? (DynamicObject) v : null;
	}

	/** The collection under name; an absent one is created empty and kept. */
	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		Object v = get(name);
		if (v instanceof DynamicObjectCollection) {
			return (DynamicObjectCollection) v;
		}
		DynamicObjectCollection rows = new DynamicObjectCollection(type.getItemType(name), this);
		if (!name.contains(".")) {
			values.put(name, rows);
		}
		return rows;
	}

	@Override
	public String toString() {
		Object number = values.get("number");
		return number != null ? number.toString() : String.valueOf(getPkValue());
	}
}
