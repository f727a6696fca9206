// Host stand-in: row description: field names are matched ignoring case.
package kd.bos.algo;

import java.io.Serializable;
import java.util.Arrays;

public class RowMeta implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Field[] fields;

	public RowMeta(Field[] fields) {
		this.fields = fields;
	}

	public Field[] getFields() {
		return fields;
	}

	public String[] getFieldNames() {
		return Arrays.stream(fields).map(Field::getName).toArray(String[]::new);
	}

	public int getFieldCount() {
		return fields.length;
	}

	public int getFieldIndex(String name, boolean mustExist) {
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		if (mustExist) {
			throw new IllegalArgumentException("no field " + name);
		}
		return -1;
	}

	public int getFieldIndex(String name) {
		return getFieldIndex(name, true);
	}

	public Field getField(String name, boolean mustExist) {
		int i = getFieldIndex(name, mustExist);
		return i < 0 ? null : fields[i];
	}

	public DataType getDataType(int index) {
		return fields[index].getDataType();
	}
}
