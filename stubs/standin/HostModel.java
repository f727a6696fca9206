// Host stand-in: a form's data model. setValue turns ids into records for
// basedata fields and fires propertyChanged to the plug-ins unless between beginInit and endInit.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.orm.query.QFilter;

public class HostModel implements IDataModel {
	private final HostView view;
	private final Forms.Meta meta;
	private DynamicObject data;
	private int initDepth;
	private final Map<String, Integer> currentRows = new HashMap<>();

	HostModel(HostView view, Forms.Meta meta) {
		this.view = view;
		this.meta = meta;
		this.data = newData();
	}

	private DynamicObject newData() {
		DynamicObject d = new DynamicObject(meta.getType());
		for (JSONObject f : meta.getFields().values()) {
			if (f.getString("entry") == null) {
				d.set(f.getString("key"), convert(f, f.get("default"), d));
			}
		}
		for (JSONObject e : meta.entries()) {
			String entry = e.getString("key");
			d.set(entry, new DynamicObjectCollection(meta.getType().getItemType(entry), d));
			for (int i = 0; i < e.getIntValue("rows"); i++) {
				newRow(entry, d.getDynamicObjectCollection(entry));
			}
		}
		return d;
	}

	private void newRow(String entry, DynamicObjectCollection rows) {
		DynamicObject row = rows.addNew();
		row.set("seq", rows.size());
		for (JSONObject f : meta.getFields().values()) {
			if (entry.equals(f.getString("entry"))) {
				row.set(f.getString("key"), convert(f, f.get("default"), row));
			}
		}
	}

	@Override
	public Object getValue(String key) {
		String entry = meta.getType().entryOf(key);
		return entry == null ? value(data.get(key)) : getValue(key, getEntryCurrentRowIndex(entry));
	}

	/** An empty multi-value field reads as null. */
	@Override
	public Object getValue(String key, int row) {
		String entry = meta.getType().entryOf(key);
		if (entry == null) {
			return value(data.get(key));
		}
		DynamicObjectCollection rows = getEntryEntity(entry);
		return row >= 0 && row < rows.size() ? value(rows.get(row).get(key)) : null;
	}

	private static Object value(Object v) {
		return v instanceof DynamicObjectCollection && ((DynamicObjectCollection) v).isEmpty() ? null : v;
	}

	@Override
	public void setValue(String key, Object value) {
		String entry = meta.getType().entryOf(key);
		setValue(key, value, entry == null ? 0 : getEntryCurrentRowIndex(entry));
	}

	@Override
	public void setValue(String key, Object value, int row) {
		String entry = meta.getType().entryOf(key);
		DynamicObject target = entry == null ? data : getEntryEntity(entry).get(row);
		JSONObject spec = meta.field(key);
		Object old = target.get(key);
		Object newValue = spec == null ? value : convert(spec, value, target);
		target.set(key, newValue);
		if (spec != null && initDepth == 0 && !same(old, newValue)) {
			view.fire(p -> p.propertyChanged(new PropertyChangedArgs(meta.getType().findProperty(key),
					new ChangeData[] { new ChangeData(target, row, old, newValue) })));
		}
	}

	/** A value as the field holds it: records for basedata, rows of records for multi-basedata. */
	private Object convert(JSONObject spec, Object value, DynamicObject target) {
		String type = spec.getString("type") == null ? "text" : spec.getString("type");
		switch (type) {
		case "basedata":
		case "itemclass":
			String base = "basedata".equals(type) ? spec.getString("base") : target.getString(spec.getString("typeField"));
			return value == null || value instanceof DynamicObject || base == null ? value : Store.find(base, value);
		case "mulbasedata":
			DynamicObjectCollection rows = new DynamicObjectCollection(meta.getType().getItemType(spec.getString("key")), target);
			for (Object item : items(value)) {
				Object ref = item instanceof DynamicObject && ((DynamicObject) item).get("fbasedataid") != null
						? ((DynamicObject) item).get("fbasedataid") : item;
				DynamicObject record = ref instanceof DynamicObject ? (DynamicObject) ref : Store.find(spec.getString("base"), ref);
				if (record != null) {
					rows.addNew().set("fbasedataid", record);
				}
			}
			return rows;
		case "integer":
			return value == null || value.toString().trim().isEmpty() ? null
					: value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
		case "decimal":
		case "qty":
			return value == null || value.toString().trim().isEmpty() ? null : new BigDecimal(value.toString().trim());
		case "boolean":
			return value != null && (Boolean.TRUE.equals(value) || "true".equals(value.toString()) || "1".equals(value.toString()));
		case "date":
			return value == null || value instanceof Date ? value : QFilter.date(value);
		case "mulcombo":
			return value == null || value instanceof String ? value
					: "," + items(value).stream().map(String::valueOf).collect(Collectors.joining(",")) + ",";
		default:
			return value == null ? null : value.toString();
		}
	}

	private static Collection<?> items(Object value) {
		if (value == null) {
			return new ArrayList<>();
		}
		if (value instanceof Collection) {
			return (Collection<?>) value;
		}
		return value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof DynamicObjectCollection || b instanceof DynamicObjectCollection) {
			return Objects.equals(Host.show(a), Host.show(b));
		}
		if (a instanceof DynamicObject || b instanceof DynamicObject) {
			return a != null && b != null && QFilter.order(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue()) == 0;
		}
		return a instanceof BigDecimal && b instanceof BigDecimal ? ((BigDecimal) a).compareTo((BigDecimal) b) == 0 : Objects.equals(a, b);
	}

	@Override
	public DynamicObject getDataEntity() {
		return data;
	}

	@Override
	public DynamicObject getDataEntity(boolean includeEntries) {
		return data;
	}

	@Override
	public MainEntityType getDataEntityType() {
		return meta.getType();
	}

	@Override
	public DynamicObjectCollection getEntryEntity(String entry) {
		return data.getDynamicObjectCollection(entry);
	}

	@Override
	public int getEntryCurrentRowIndex(String entry) {
		return currentRows.getOrDefault(entry, 0);
	}

	public void setEntryCurrentRowIndex(String entry, int row) {
		currentRows.put(entry, row);
	}

	@Override
	public void deleteEntryData(String entry) {
		getEntryEntity(entry).clear();
		currentRows.remove(entry);
	}

	@Override
	public int[] batchCreateNewEntryRow(String entry, int count) {
		DynamicObjectCollection rows = getEntryEntity(entry);
		int[] idx = new int[count];
		for (int i = 0; i < count; i++) {
			idx[i] = rows.size();
			newRow(entry, rows);
		}
		view.fireAfterAddRow(entry, idx);
		return idx;
	}

	@Override
	public int createNewEntryRow(String entry) {
		return batchCreateNewEntryRow(entry, 1)[0];
	}

	/** Removes rows (what the host does after beforeDeleteRow lets it). */
	public void removeEntryRows(String entry, int[] rowIndexs) {
		DynamicObjectCollection rows = getEntryEntity(entry);
		List<Integer> sorted = Arrays.stream(rowIndexs).boxed().sorted((a, b) -> b - a).collect(Collectors.toList());
		for (int i : sorted) {
			rows.remove(i);
		}
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).set("seq", i + 1);
		}
	}

	@Override
	public void createNewData() {
		data = newData();
		currentRows.clear();
		view.fire(p -> p.afterCreateNewData(new java.util.EventObject(this)));
	}

	@Override
	public void beginInit() {
		initDepth++;
	}

	@Override
	public void endInit() {
		initDepth--;
	}
}
