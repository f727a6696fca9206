// Host stand-in: distributed data set: rows in memory, each operation
// gives a new data set.
package kd.bos.algox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.orm.query.QFilter;

public class DataSetX {
	private final RowMeta rowMeta;
	private final List<Object[]> rows;

	public DataSetX(RowMeta rowMeta, List<Object[]> rows) {
		this.rowMeta = rowMeta;
		this.rows = rows;
	}

	public RowMeta getRowMeta() {
		return rowMeta;
	}

	public List<Object[]> rows() {
		return rows;
	}

	public DataSetX addFields(Field[] fields, Object[] values) {
		List<Field> all = new ArrayList<>(Arrays.asList(rowMeta.getFields()));
		all.addAll(Arrays.asList(fields));
		List<Object[]> out = new ArrayList<>();
		for (Object[] row : rows) {
			Object[] v = Arrays.copyOf(row, all.size());
			System.arraycopy(values, 0, v, row.length, values.length);
			out.add(v);
		}
		return new DataSetX(new RowMeta(all.toArray(new Field[0])), out);
	}

	public DataSetX removeFields(String... names) {
		List<String> keep = new ArrayList<>();
		for (Field f : rowMeta.getFields()) {
			if (Arrays.stream(names).noneMatch(n -> n.equalsIgnoreCase(f.getName()))) {
				keep.add(f.getName());
			}
		}
		return select(keep.toArray(new String[0]));
	}

	public DataSetX select(String... names) {
		int[] idx = new int[names.length];
		Field[] fields = new Field[names.length];
		for (int i = 0; i < names.length; i++) {
			idx[i] = rowMeta.getFieldIndex(names[i]);
			fields[i] = rowMeta.getFields()[idx[i]];
		}
		List<Object[]> out = new ArrayList<>();
		for (Object[] row : rows) {
			Object[] v = new Object[idx.length];
			for (int i = 0; i < idx.length; i++) {
				v[i] = row[idx[i]];
			}
			out.add(v);
		}
		return new DataSetX(new RowMeta(fields), out);
	}

	public DataSetX map(MapFunction function) {
		List<Object[]> out = new ArrayList<>();
		for (Object[] row : rows) {
			out.add(function.map(new RowX(row.clone())).values());
		}
		return new DataSetX(function.getResultRowMeta(), out);
	}

	public DataSetX filter(FilterFunction function) {
		List<Object[]> out = new ArrayList<>();
		for (Object[] row : rows) {
			if (function.test(new RowX(row))) {
				out.add(row);
			}
		}
		return new DataSetX(rowMeta, out);
	}

	/** The rows that the filter accepts; a property names a field. */
	public DataSetX filter(QFilter filter) {
		List<Object[]> out = new ArrayList<>();
		for (Object[] row : rows) {
			if (filter.test(p -> {
				int i = rowMeta.getFieldIndex(p, false);
				return i < 0 ? null : row[i];
			})) {
				out.add(row);
			}
		}
		return new DataSetX(rowMeta, out);
	}

	/** All rows as one group. */
	public DataSetX reduceGroup(GroupReduceFunction function) {
		List<RowX> in = new ArrayList<>();
		for (Object[] row : rows) {
			in.add(new RowX(row.clone()));
		}
		List<Object[]> out = new ArrayList<>();
		function.reduce(in, r -> out.add(r.values()));
		return new DataSetX(function.getResultRowMeta(), out);
	}

	public DataSetX union(DataSetX other) {
		List<Object[]> out = new ArrayList<>(rows);
		DataSetX aligned = other.select(rowMeta.getFieldNames());
		out.addAll(aligned.rows);
		return new DataSetX(rowMeta, out);
	}

	public JoinDataSetX join(DataSetX right) {
		return new JoinDataSetX(this, right);
	}

	public DataSet toDataSet() {
		return new DataSet(rowMeta, new ArrayList<>(rows));
	}

	/** Inner join on one field of each side; the result has the fields of both. */
	public static class JoinDataSetX {
		private final DataSetX left;
		private final DataSetX right;

		JoinDataSetX(DataSetX left, DataSetX right) {
			this.left = left;
			this.right = right;
		}

		public DataSetX on(String leftField, String rightField) {
			DataSet joined = left.toDataSet().join(right.toDataSet(), kd.bos.algo.JoinType.INNER)
					.on(leftField, rightField).finish();
			return new DataSetX(joined.getRowMeta(), joined.rows());
		}
	}
}
