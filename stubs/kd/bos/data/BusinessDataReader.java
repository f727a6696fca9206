// Host stand-in: business data reader.
package kd.bos.data;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BusinessDataReader {
	private BusinessDataReader() {
	}

	public static Map<Object, DynamicObject> loadFromCache(String entity, QFilter[] filters) {
		return BusinessDataServiceHelper.loadFromCache(entity, filters);
	}
}
