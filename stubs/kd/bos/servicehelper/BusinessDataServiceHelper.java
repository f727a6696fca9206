// Host stand-in: business data service: whole records by pk.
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

	public static Map<Object, DynamicObject> loadFromCache(String entity, String selectFields, QFilter[] filters) {
		return loadFromCache(entity, filters);
	}
}
