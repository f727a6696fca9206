// Host stand-in: a view's page cache; getAll gives the cache itself.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.form.IPageCache;

public class PageCache implements IPageCache {
	private final Map<String, String> values = new LinkedHashMap<>();

	@Override
	public String get(String key) {
		return values.get(key);
	}

	@Override
	public void put(String key, String value) {
		values.put(key, value);
	}

	@Override
	public void remove(String key) {
		values.remove(key);
	}

	@Override
	public Map<String, String> getAll() {
		return values;
	}
}
