// Host stand-in: query filter: property, operator, value and and/or nests,
// evaluated in memory on records and rows.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter implements Serializable {
	private static final long serialVersionUID = 1L;
	private String property;
	private String cp;
	private Object value;
	/** Nested filters, each with "and" or "or". */
	private final List<Object[]> nests = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public QFilter and(QFilter filter) {
		nests.add(new Object[] { "and", filter });
		return this;
	}

	public QFilter and(String property, String cp, Object value) {
		return and(new QFilter(property, cp, value));
	}

	public QFilter or(QFilter filter) {
		nests.add(new Object[] { "or", filter });
		return this;
	}

	public QFilter or(String property, String cp, Object value) {
		return or(new QFilter(property, cp, value));
	}

	public QFilter[] toArray() {
		return new QFilter[] { this };
	}

	public String getProperty() {
		return property;
	}

	public String getCP() {
		return cp;
	}

	public Object getValue() {
		return value;
	}

	public void __setProperty(String property) {
		this.property = property;
	}

	public void __setCP(String cp) {
		this.cp = cp;
	}

	public void __setValue(Object value) {
		this.value = value;
	}

	public void clearNests() {
		nests.clear();
	}

	/** A copy whose properties are renamed; null when a property has no new name. */
	public QFilter rename(Function<String, String> names) {
		String newName = names.apply(property);
		if (newName == null) {
			return null;
		}
		QFilter copy = new QFilter(newName, cp, value);
		for (Object[] nest : nests) {
			QFilter inner = ((QFilter) nest[1]).rename(names);
			if (inner == null) {
				return null;
			}
			copy.nests.add(new Object[] { nest[0], inner });
		}
		return copy;
	}

	/** Every property this filter and its nests name. */
	public List<String> properties() {
		List<String> names = new ArrayList<>();
		names.add(property);
		for (Object[] nest : nests) {
			names.addAll(((QFilter) nest[1]).properties());
		}
		return names;
	}

	public boolean test(DynamicObject record) {
		return test(path -> valueOf(record, path));
	}

	/** and binds before or, as in SQL. */
	public boolean test(Function<String, Object> values) {
		boolean acc = compare(values.apply(property), cp, value);
		boolean anyOr = false;
		for (Object[] nest : nests) {
			boolean next = ((QFilter) nest[1]).test(values);
			if ("and".equals(nest[0])) {
				acc = acc && next;
			} else {
				anyOr = anyOr || acc;
				acc = next;
			}
		}
		return anyOr || acc;
	}

	public static boolean testAll(Collection<QFilter> filters, DynamicObject record) {
		return filters.stream().allMatch(f -> f == null || f.test(record));
	}

	/** The value at a path; a collection on the way gives a list of the values of its rows. */
	public static Object valueOf(Object target, String path) {
		if (target instanceof DynamicObjectCollection) {
			List<Object> all = new ArrayList<>();
			for (DynamicObject row : (DynamicObjectCollection) target) {
				Object v = valueOf(row, path);
				if (v instanceof List) {
					all.addAll((List<?>) v);
				} else {
					all.add(v);
				}
			}
			return all;
		}
		if (!(target instanceof DynamicObject)) {
			return null;
		}
		DynamicObject obj = (DynamicObject) target;
		if (obj.containsProperty(path)) {
			return obj.get(path);
		}
		int dot = path.indexOf('.');
		if (dot < 0) {
			return obj.get(path);
		}
		return valueOf(obj.get(path.substring(0, dot)), path.substring(dot + 1));
	}

	public static boolean compare(Object left, String op, Object right) {
		String o = op.trim().toLowerCase();
		if (left instanceof DynamicObjectCollection || left instanceof List) {
			Collection<?> many = left instanceof DynamicObjectCollection ? ids((DynamicObjectCollection) left) : (List<?>) left;
			boolean negative = o.equals("!=") || o.equals("<>") || o.equals("not in") || o.equals("not like");
			if (o.equals("is null")) {
				return many.stream().allMatch(QFilter::isEmpty);
			}
			if (negative) {
				return many.stream().allMatch(v -> compare(v, o, right));
			}
			return many.stream().anyMatch(v -> compare(v, o, right));
		}
		Object l = left instanceof DynamicObject ? ((DynamicObject) left).getPkValue() : left;
		switch (o) {
		case "=":
			return same(l, right);
		case "!=":
		case "<>":
			return !same(l, right);
		case ">":
			return order(l, right) > 0;
		case ">=":
			return order(l, right) >= 0;
		case "<":
			return order(l, right) < 0 && l != null;
		case "<=":
			return order(l, right) <= 0 && l != null;
		case "in":
			return items(right).stream().anyMatch(r -> same(l, r));
		case "not in":
			return items(right).stream().noneMatch(r -> same(l, r));
		case "like":
			return l != null && like(l.toString(), String.valueOf(right));
		case "not like":
			return l == null || !like(l.toString(), String.valueOf(right));
		case "is null":
			// an empty reference reads 0 in a report row
			return isEmpty(l) || Long.valueOf(0).equals(l);
		case "is not null":
			return !isEmpty(l) && !Long.valueOf(0).equals(l);
		default:
			throw new IllegalArgumentException("operator " + op);
		}
	}

	private static List<Object> ids(DynamicObjectCollection rows) {
		List<Object> ids = new ArrayList<>();
		for (DynamicObject row : rows) {
			Object ref = row.get("fbasedataid");
			ids.add(ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : row.getPkValue());
		}
		return ids;
	}

	private static Collection<?> items(Object right) {
		if (right instanceof Collection) {
			return (Collection<?>) right;
		}
		if (right instanceof Object[]) {
			return Arrays.asList((Object[]) right);
		}
		return right == null ? new ArrayList<>() : Arrays.asList(right);
	}

	private static boolean isEmpty(Object v) {
		return v == null || v.toString().trim().isEmpty();
	}

	private static boolean like(String text, String pattern) {
		StringBuilder regex = new StringBuilder();
		// The pattern must match the whole text, and letters match case-sensitively here:
		// like('Abc', 'a%') is false. The public QFilter hands like to the database instead, where
		// case sensitivity follows the column's collation.
		for (char c : pattern.toCharArray()) {
			regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return text.matches(regex.toString());
	}

	private static boolean same(Object l, Object r) {
		Object rr = r instanceof DynamicObject ? ((DynamicObject) r).getPkValue() : r;
		if (isEmpty(l) || isEmpty(rr)) {
			return isEmpty(l) && (isEmpty(rr) || isZero(rr)) || isEmpty(rr) && isZero(l);
		}
		return order(l, rr) == 0;
	}

	private static boolean isZero(Object v) {
		return v instanceof Number && new BigDecimal(v.toString()).signum() == 0;
	}

	/** Numbers as numbers, dates as dates, booleans as 1/0, the rest as text; null sorts first. */
	public static int order(Object l, Object r) {
		if (l == null || r == null) {
			return l == null ? (r == null ? 0 : -1) : 1;
		}
		if (l instanceof Number || r instanceof Number || l instanceof Boolean || r instanceof Boolean) {
			BigDecimal a = number(l);
			BigDecimal b = number(r);
			if (a != null && b != null) {
				return a.compareTo(b);
			}
		}
		if (l instanceof Date || r instanceof Date) {
			Date a = date(l);
			Date b = date(r);
			if (a != null && b != null) {
				return a.compareTo(b);
			}
		}
		// Text falls back to String.compareTo, which orders by UTF-16 code units, so "B" sorts
		// before "a". The public QFilter leaves ordering to the database, which uses its
		// collation.
		return l.toString().compareTo(r.toString());
	}

	private static BigDecimal number(Object v) {
		if (v instanceof Boolean) {
			return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		String s = v.toString().trim();
		if ("true".equals(s) || "false".equals(s)) {
			return "true".equals(s) ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Date date(Object v) {
		if (v instanceof Date) {
			return (Date) v;
		}
		String s = v.toString().trim();
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(pattern).parse(s);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	@Override
	public String toString() {
		Object shown = value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format((Date) value)
				: value instanceof Object[] ? Arrays.toString((Object[]) value) : value;
		StringBuilder sb = new StringBuilder(property + " " + cp + (o(cp) ? "" : " " + shown));
		for (Object[] nest : nests) {
			sb.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
		}
		return sb.toString();
	}

	private static boolean o(String cp) {
		return cp.trim().toLowerCase().startsWith("is ");
	}
}
