// Host stand-in: "field", "path as alias" or "path alias" selected from the
// records of an entity that match the filters.
package standin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class Select {
	private Select() {
	}

	public static DataSet query(String entity, String selectFields, QFilter[] filters, int top) {
		String[] items = selectFields.split(",");
		String[] paths = new String[items.length];
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			String[] parts = items[i].trim().split("\\s+(?i:as\\s+)?");
			paths[i] = parts[0];
			names[i] = parts.length > 1 ? parts[parts.length - 1] : parts[0];
		}
		List<Object[]> rows = new ArrayList<>();
		for (DynamicObject record : Store.query(entity, filters)) {
			if (top >= 0 && rows.size() >= top) {
				break;
			}
			Object[] v = new Object[paths.length];
			for (int i = 0; i < paths.length; i++) {
				Object value = QFilter.valueOf(record, paths[i]);
				if (value instanceof List) {
					value = ((List<?>) value).isEmpty() ? null : ((List<?>) value).get(0);
				}
				v[i] = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
			}
			rows.add(v);
		}
		Field[] fields = new Field[names.length];
		for (int i = 0; i < names.length; i++) {
			Object sample = null;
			for (Object[] row : rows) {
				sample = sample == null ? row[i] : sample;
			}
			fields[i] = new Field(names[i], DataType.ofValue(sample));
		}
		return new DataSet(new RowMeta(fields), rows);
	}
}
