// Host stand-in: algo data set: rows in memory, read once through a cursor.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {
	private final RowMeta rowMeta;
	private final List<Object[]> rows;
	private int cursor;

	public DataSet(RowMeta rowMeta, List<Object[]> rows) {
		this.rowMeta = rowMeta;
		this.rows = rows;
	}

	public RowMeta getRowMeta() {
		return rowMeta;
	}

	/** Every row, whatever the cursor has read. */
	public List<Object[]> rows() {
		return rows;
	}

	public boolean isEmpty() {
		return rows.isEmpty();
	}

	@Override
	public boolean hasNext() {
		return cursor < rows.size();
	}

	@Override
	public Row next() {
		return new Row(rowMeta, rows.get(cursor++));
	}

	@Override
	public Iterator<Row> iterator() {
		return this;
	}

	public JoinDataSet join(DataSet right, JoinType type) {
		return new JoinDataSet(this, right, type);
	}

	@Override
	public void close() {
		cursor = rows.size();
	}

	/** Joins two data sets on one field of each; select picks fields of either side by name. */
	public static class JoinDataSet {
		private final DataSet left;
		private final DataSet right;
		private final JoinType type;
		private String leftKey;
		private String rightKey;
		private String[] fields;

		JoinDataSet(DataSet left, DataSet right, JoinType type) {
			this.left = left;
			this.right = right;
			this.type = type;
		}

		public JoinDataSet on(String leftField, String rightField) {
			this.leftKey = leftField;
			this.rightKey = rightField;
			return this;
		}

		public JoinDataSet select(String[] fields) {
			this.fields = fields;
			return this;
		}

		public DataSet finish() {
			int li = left.rowMeta.getFieldIndex(leftKey);
			int ri = right.rowMeta.getFieldIndex(rightKey);
			List<Field> all = new ArrayList<>(List.of(left.rowMeta.getFields()));
			all.addAll(List.of(right.rowMeta.getFields()));
			RowMeta joined = new RowMeta(all.toArray(new Field[0]));
			List<Object[]> out = new ArrayList<>();
			for (Object[] l : left.rows) {
				boolean matched = false;
				for (Object[] r : right.rows) {
					if (l[li] != null && r[ri] != null && kd.bos.orm.query.QFilter.order(l[li], r[ri]) == 0) {
						out.add(concat(l, r));
						matched = true;
					}
				}
				if (!matched && type == JoinType.LEFT) {
					out.add(concat(l, new Object[right.rowMeta.getFieldCount()]));
				}
			}
			kd.bos.algox.DataSetX result = new kd.bos.algox.DataSetX(joined, out);
			return (fields == null ? result : result.select(fields)).toDataSet();
		}

		private static Object[] concat(Object[] a, Object[] b) {
			Object[] v = new Object[a.length + b.length];
			System.arraycopy(a, 0, v, 0, a.length);
			System.arraycopy(b, 0, v, a.length, b.length);
			return v;
		}
	}
}
