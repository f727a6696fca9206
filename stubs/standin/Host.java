// Host stand-in: the open views (the last one takes the user's actions), the
// output that tells what each step changed, and how values are shown.
package standin;

import java.io.PrintStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.form.FormShowParameter;

public final class Host {
	private static final Deque<HostView> VIEWS = new ArrayDeque<>();
	private static PrintStream out = System.out;

	private Host() {
	}

	public static void setOut(PrintStream stream) {
		out = stream;
	}

	public static void log(String message) {
		out.println("  " + message);
	}

	/** Opens a form as the first view. */
	public static HostView open(String formId, FormShowParameter parameter) {
		VIEWS.clear();
		HostView view = HostView.open(formId, parameter, null);
		if (view != null) {
			VIEWS.addFirst(view);
		}
		return view;
	}

	public static HostView current() {
		return VIEWS.peekFirst();
	}

	public static java.util.Collection<HostView> views() {
		return new java.util.ArrayList<>(VIEWS);
	}

	static void push(HostView view) {
		VIEWS.addFirst(view);
	}

	static void pop(HostView view) {
		VIEWS.remove(view);
	}

	/** A value as the user sees it: a record by its number, rows of records as a list, a date as yyyy-MM-dd. */
	public static String show(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof DynamicObjectCollection || v instanceof List) {
			return ((Collection<?>) v).stream().map(r -> r instanceof DynamicObject && ((DynamicObject) r).get("fbasedataid") != null
					? show(((DynamicObject) r).get("fbasedataid")) : show(r)).collect(Collectors.joining(",", "[", "]"));
		}
		if (v instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd").format((Date) v);
		}
		return v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : v.toString().replace("\n", "\\n");
	}

	/** The form's field values: head fields by key, entry fields as entry[row].key. */
	public static Map<String, String> snapshot(HostView view) {
		Map<String, String> values = new LinkedHashMap<>();
		DynamicObject data = view.getModel().getDataEntity();
		for (JSONObject f : view.getMeta().getFields().values()) {
			if (f.getString("entry") == null) {
				values.put(f.getString("key"), show(data.get(f.getString("key"))));
			}
		}
		for (JSONObject e : view.getMeta().entries()) {
			DynamicObjectCollection rows = data.getDynamicObjectCollection(e.getString("key"));
			values.put(e.getString("key") + ".rows", String.valueOf(rows.size()));
			for (int i = 0; i < rows.size(); i++) {
				for (JSONObject f : view.getMeta().getFields().values()) {
					if (e.getString("key").equals(f.getString("entry"))) {
						values.put(e.getString("key") + "[" + i + "]." + f.getString("key"), show(rows.get(i).get(f.getString("key"))));
					}
				}
			}
		}
		return values;
	}

	public static void printResult(List<AbstractReportColumn> columns, List<DynamicObject> rows) {
		log("columns: " + columns.stream().map(c -> ((ReportColumn) c).getFieldKey() + "(" + c.getCaption() + ")" + (((ReportColumn) c).isHyperlink() ? " link" : ""))
				.collect(Collectors.joining(", ")));
		log(rows.size() + " rows:");
		for (DynamicObject row : rows) {
			log("  " + columns.stream().map(c -> show(row.get(((ReportColumn) c).getFieldKey()))).collect(Collectors.joining(" | ")));
		}
	}
}
