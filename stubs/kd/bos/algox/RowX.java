// Host stand-in: distributed-algo row: values by index.
package kd.bos.algox;

import java.io.Serializable;
import java.math.BigDecimal;

public class RowX implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Object[] values;

	public RowX(Object[] values) {
		this.values = values;
	}

	public Object get(int index) {
		return values[index];
	}

	public String getString(int index) {
		Object v = values[index];
		return v == null ? null : v.toString();
	}

	public Long getLong(int index) {
		Object v = values[index];
		return v == null ? null : ((Number) v).longValue();
	}

	public BigDecimal getBigDecimal(int index) {
		Object v = values[index];
		return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
	}

	public void set(int index, Object value) {
		values[index] = value;
	}

	public RowX copy() {
		return new RowX(values.clone());
	}

	public Object[] values() {
		return values;
	}
}
