// Report framework stand-in: transform helpers.
package kd.bplat.scmc.report.util;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;

public class TransformUtil {
	private TransformUtil() {
	}

	/** Field name -> index in the row (-1 when absent). */
	public static Map<String, Integer> buildIndexs(RowMeta rowMeta, Collection<String> cols) {
		Map<String, Integer> idx = new HashMap<>();
		for (String col : cols) {
			idx.put(col, rowMeta.getFieldIndex(col, false));
		}
		return idx;
	}

	public static Object getDefVal(DataType type) {
		if (type == DataType.BigDecimalType) {
			return BigDecimal.ZERO;
		}
		if (type == DataType.LongType) {
			return 0L;
		}
		if (type == DataType.IntegerType) {
			return 0;
		}
		if (type == DataType.BooleanType) {
			return Boolean.FALSE;
		}
		return type == DataType.StringType ? "" : null;
	}
}
