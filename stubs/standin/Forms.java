// Host stand-in: form descriptions from src/main/resources/forms/<formId>.json:
// caption, plugins, query (a report's query class), report (true: filter grid, report list and filter panel),
// fields [{key, caption, type, base, default, typeField, types, must}], entries [{key, caption, rows, fields}],
// buttons [keys], operations {operation: entry that it adds a row to}.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.ItemClassTypeProp;
import kd.bos.entity.property.QtyProp;

public final class Forms {
	private static final Map<String, Meta> CACHE = new HashMap<>();

	private Forms() {
	}

	public static boolean exists(String formId) {
		return formId != null && (CACHE.containsKey(formId) || Store.resource("forms/" + formId + ".json") != null);
	}

	public static synchronized Meta meta(String formId) {
		return CACHE.computeIfAbsent(formId, id -> new Meta(Store.json(Store.resource("forms/" + id + ".json")), id));
	}

	/** One form's description. */
	public static final class Meta {
		private final String id;
		private final JSONObject json;
		private final MainEntityType type;
		private final Map<String, JSONObject> fields = new LinkedHashMap<>();

		Meta(JSONObject json, String id) {
			this.id = id;
			this.json = json;
			this.type = new MainEntityType(id, json.getString("app") == null ? "im" : json.getString("app"));
			addFields(type, json.getJSONArray("fields"), null);
			JSONArray entries = json.getJSONArray("entries");
			for (int i = 0; entries != null && i < entries.size(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				type.addProperty(new EntryProp(entry.getString("key"), entry.getString("caption")));
				addFields(type.getItemType(entry.getString("key")), entry.getJSONArray("fields"), entry.getString("key"));
			}
		}

		private void addFields(DynamicObjectType target, JSONArray list, String entry) {
			for (int i = 0; list != null && i < list.size(); i++) {
				JSONObject f = list.getJSONObject(i);
				f.put("entry", entry);
				String key = f.getString("key");
				String kind = f.getString("type");
				String caption = f.getString("caption");
				fields.put(key, f);
				if ("basedata".equals(kind) || "mulbasedata".equals(kind)) {
					target.addProperty(new BasedataProp(key, caption, kind, f.getString("base")));
				} else if ("itemclass".equals(kind)) {
					target.addProperty(new ItemClassProp(key, caption, f.getString("typeField")));
				} else if ("itemclasstype".equals(kind)) {
					List<String> types = new ArrayList<>();
					JSONArray given = f.getJSONArray("types");
					for (int t = 0; given != null && t < given.size(); t++) {
						types.add(given.getString(t));
					}
					target.addProperty(new ItemClassTypeProp(key, caption, types));
				} else if ("qty".equals(kind)) {
					target.addProperty(new QtyProp(key, caption));
				} else {
					target.addProperty(new DynamicProperty(key, caption, kind, null));
				}
			}
		}

		public String getId() {
			return id;
		}

		public MainEntityType getType() {
			return type;
		}

		public JSONObject getJson() {
			return json;
		}

		public JSONObject field(String key) {
			return fields.get(key);
		}

		public Map<String, JSONObject> getFields() {
			return fields;
		}

		public List<String> list(String key) {
			List<String> values = new ArrayList<>();
			JSONArray given = json.getJSONArray(key);
			for (int i = 0; given != null && i < given.size(); i++) {
				values.add(given.getString(i));
			}
			return values;
		}

		public List<JSONObject> entries() {
			List<JSONObject> values = new ArrayList<>();
			JSONArray given = json.getJSONArray("entries");
			for (int i = 0; given != null && i < given.size(); i++) {
				values.add(given.getJSONObject(i));
			}
			return values;
		}
	}
}
