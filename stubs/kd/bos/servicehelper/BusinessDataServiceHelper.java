// Host stand-in: business data service: records by pk, whole or with the selected properties.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Store;

public class BusinessDataServiceHelper {
	private BusinessDataServiceHelper() {
	}

	public static Map<Object, DynamicObject> loadFromCache(String entity, QFilter[] filters) {
		Map<Object, DynamicObject> result = new LinkedHashMap<>();
		for (DynamicObject r : Store.query(entity, filters)) {
			result.put(r.getPkValue(), r);
		}
		return result;
	}

	/** Only id and the selected properties (the first segment of each) are loaded. */
	public static Map<Object, DynamicObject> loadFromCache(String entity, String selectFields, QFilter[] filters) {
		Map<Object, DynamicObject> result = loadFromCache(entity, filters);
		result.replaceAll((pk, record) -> {
			DynamicObject loaded = new DynamicObject(record.getDataEntityType());
			loaded.set("id", pk);
			for (String field : selectFields.split(",")) {
				String name = field.trim().split("\\.")[0];
				loaded.set(name, record.get(name));
			}
			return loaded;
		});
		return result;
	}
}
