// Host stand-in: algo row.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

public class Row {
	private final RowMeta meta;
	private final Object[] values;

	public Row(RowMeta meta, Object[] values) {
		this.meta = meta;
		this.values = values;
	}

	public Object get(int index) {
		return values[index];
	}

	public Object get(String name) {
		return values[meta.getFieldIndex(name)];
	}

	public String getString(String name) {
		Object v = get(name);
		return v == null ? null : v.toString();
	}

	public Long getLong(String name) {
		Object v = get(name);
		return v == null ? null : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString());
	}

	public BigDecimal getBigDecimal(String name) {
		Object v = get(name);
		return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
	}

	public Date getDate(String name) {
		return (Date) get(name);
	}

	public Object[] values() {
		return values;
	}
}
