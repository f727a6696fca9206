// Host stand-in: algo data types.
package kd.bos.algo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public final class DataType implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final DataType StringType = new DataType("String");
	public static final DataType LongType = new DataType("Long");
	public static final DataType IntegerType = new DataType("Integer");
	public static final DataType BigDecimalType = new DataType("BigDecimal");
	public static final DataType BooleanType = new DataType("Boolean");
	public static final DataType TimestampType = new DataType("Timestamp");

	private final String name;

	private DataType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The type of a name used in the report configuration (String, Long, Integer, BigDecimal, Boolean, Timestamp). */
	public static DataType of(String name) {
		for (DataType t : new DataType[] { StringType, LongType, IntegerType, BigDecimalType, BooleanType, TimestampType }) {
			if (t.name.equalsIgnoreCase(name)) {
				return t;
			}
		}
		return StringType;
	}

	/** The type that holds a value. */
	public static DataType ofValue(Object v) {
		return v instanceof Long || v instanceof Integer ? LongType : v instanceof BigDecimal ? BigDecimalType
				: v instanceof Date ? TimestampType : v instanceof Boolean ? BooleanType : StringType;
	}

	/** The value converted to this type. */
	public Object convert(Object v) {
		if (v == null) {
			return null;
		}
		if (this == LongType) {
			return v instanceof Number ? ((Number) v).longValue() : v.toString().isEmpty() ? 0L : Long.valueOf(v.toString());
		}
		if (this == IntegerType) {
			return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString());
		}
		if (this == BigDecimalType) {
			return v instanceof BigDecimal ? v : new BigDecimal(v.toString());
		}
		if (this == StringType) {
			return v.toString();
		}
		return v;
	}

	@Override
	public String toString() {
		return name;
	}
}
