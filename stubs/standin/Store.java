// Host stand-in: the in-memory records store, entity name -> records, loaded from
// the report configurations in src/main/resources/reports and from a scenario's "records".
// A record replaces the one of the same id. In a record, "@entity:id" is a reference to another record, a list of them a multi-basedata value, a list of objects
// an entry, and "yyyy-MM-dd[ HH:mm:ss]" a date.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

public final class Store {
	private static final Map<String, List<DynamicObject>> DATA = new LinkedHashMap<>();
	private static final Map<String, MainEntityType> TYPES = new HashMap<>();
	private static final List<Object[]> REFS = new ArrayList<>();
	private static boolean loaded;

	private Store() {
	}

	/** Empties the store and loads the report configurations again. */
	public static synchronized void reset() {
		DATA.clear();
		TYPES.clear();
		loaded = true;
		for (String text : resources("reports")) {
			Map<String, Object> one = new HashMap<>();
			one.put("scmc_report_conf", JSON.parseArray("[" + text + "]"));
			load(one);
		}
	}

	private static void ensure() {
		if (!loaded) {
			reset();
		}
	}

	public static List<DynamicObject> all(String entity) {
		ensure();
		return DATA.computeIfAbsent(entity, k -> new ArrayList<>());
	}

	public static List<DynamicObject> query(String entity, QFilter... filters) {
		List<QFilter> fs = filters == null ? new ArrayList<>() : java.util.Arrays.asList(filters);
		return all(entity).stream().filter(r -> QFilter.testAll(fs, r)).collect(Collectors.toList());
	}

	public static DynamicObject find(String entity, Object id) {
		if (id == null) {
			return null;
		}
		Object key = id instanceof DynamicObject ? ((DynamicObject) id).getPkValue() : normalizeId(id);
		for (DynamicObject r : all(entity)) {
			if (QFilter.order(r.getPkValue(), key) == 0) {
				return r;
			}
		}
		return null;
	}

	public static MainEntityType type(String entity) {
		ensure();
		return TYPES.computeIfAbsent(entity, k -> new MainEntityType(k, "im"));
	}

	public static boolean has(String entity) {
		ensure();
		return DATA.containsKey(entity);
	}

	/** Ids are Long when they are numbers, else text. */
	public static Object normalizeId(Object id) {
		if (id instanceof Number) {
			return ((Number) id).longValue();
		}
		if (id instanceof String && ((String) id).matches("-?\\d{1,18}")) {
			return Long.valueOf((String) id);
		}
		return id;
	}

	/** Adds the records of a scenario: entity name -> list of JSON objects. */
	@SuppressWarnings("unchecked")
	public static synchronized void load(Map<String, Object> records) {
		ensure();
		for (Map.Entry<String, Object> e : records.entrySet()) {
			MainEntityType type = type(e.getKey());
			List<DynamicObject> target = all(e.getKey());
			for (Object item : (List<Object>) e.getValue()) {
				DynamicObject record = toObject(type, (Map<String, Object>) item);
				target.removeIf(r -> record.getPkValue() != null && QFilter.order(r.getPkValue(), record.getPkValue()) == 0);
				target.add(record);
			}
		}
		for (Object[] ref : REFS) {
			String[] parts = ((String) ref[2]).substring(1).split(":", 2);
			DynamicObject found = find(parts[0], parts[1]);
			if (found == null) {
				found = new DynamicObject(type(parts[0]));
				found.set("id", normalizeId(parts[1]));
			}
			if (ref[0] instanceof DynamicObject) {
				((DynamicObject) ref[0]).set((String) ref[1], found);
			}
		}
		REFS.clear();
	}

	@SuppressWarnings("unchecked")
	private static DynamicObject toObject(DynamicObjectType type, Map<String, Object> json) {
		DynamicObject obj = new DynamicObject(type);
		for (Map.Entry<String, Object> f : json.entrySet()) {
			String name = f.getKey();
			Object v = f.getValue();
			if (v instanceof List) {
				List<Object> list = (List<Object>) v;
				boolean refs = !list.isEmpty() && list.get(0) instanceof String && ((String) list.get(0)).startsWith("@");
				addProperty(type, name, refs ? "mulbasedata" : "entry", refs ? entityOf((String) list.get(0)) : null);
				DynamicObjectCollection rows = new DynamicObjectCollection(type.getItemType(name), obj);
				for (Object item : list) {
					if (item instanceof Map) {
						rows.add(toObject(type.getItemType(name), (Map<String, Object>) item));
					} else {
						DynamicObject row = rows.addNew();
						REFS.add(new Object[] { row, "fbasedataid", item });
					}
				}
				obj.set(name, rows);
			} else if (v instanceof Map) {
				addProperty(type, name, "basedata", null);
				obj.set(name, toObject(type.getItemType(name), (Map<String, Object>) v));
			} else if (v instanceof String && ((String) v).startsWith("@") && ((String) v).contains(":")) {
				addProperty(type, name, "basedata", entityOf((String) v));
				REFS.add(new Object[] { obj, name, v });
			} else {
				obj.set(name, value(name, v));
			}
		}
		return obj;
	}

	private static String entityOf(String ref) {
		return ref.substring(1, ref.indexOf(':'));
	}

	private static void addProperty(DynamicObjectType type, String name, String kind, String base) {
		if (type.getProperties().get(name) == null) {
			type.addProperty("entry".equals(kind) ? new EntryProp(name, name)
					: base != null ? new BasedataProp(name, name, kind, base) : new DynamicProperty(name, name, kind, null));
		}
	}

	private static Object value(String name, Object v) {
		if ("id".equals(name)) {
			return normalizeId(v);
		}
		if (v instanceof Integer || v instanceof Long) {
			return ((Number) v).longValue();
		}
		if (v instanceof Number) {
			return new BigDecimal(v.toString());
		}
		if (v instanceof String && ((String) v).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
			Date d = QFilter.date(v);
			return d == null ? v : d;
		}
		return v;
	}

	/** The texts of the files in a resource folder, by file name. */
	public static List<String> resources(String folder) {
		URL url = Store.class.getClassLoader().getResource(folder);
		if (url == null) {
			return new ArrayList<>();
		}
		try (Stream<Path> files = Files.list(Paths.get(url.toURI()))) {
			List<String> texts = new ArrayList<>();
			for (Path p : files.sorted().collect(Collectors.toList())) {
				texts.add(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
			}
			return texts;
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String resource(String path) {
		try (InputStream in = Store.class.getClassLoader().getResourceAsStream(path)) {
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject json(String text) {
		return JSON.parseObject(text);
	}
}
