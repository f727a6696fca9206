// Host stand-in: report filter: the filter fields' values, the filter
// grids' conditions by key and the result list's column-header filters.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class FilterInfo {
	private final List<FilterItemInfo> items = new ArrayList<>();
	private final Map<String, QFilter> commFilter = new HashMap<>();
	private final List<QFilter> headFilters = new ArrayList<>();

	public void addFilterItem(String propName, Object value) {
		items.add(new FilterItemInfo(propName, value));
	}

	public List<FilterItemInfo> getFilterItems() {
		return items;
	}

	public List<FilterItemInfo> getFilterItems(String propName) {
		return items.stream().filter(i -> i.getPropName().equals(propName)).collect(Collectors.toList());
	}

	public Object getValue(String propName) {
		List<FilterItemInfo> found = getFilterItems(propName);
		return found.isEmpty() ? null : found.get(0).getValue();
	}

	public String getString(String propName) {
		Object v = getValue(propName);
		return v == null ? null : v.toString();
	}

	public DynamicObjectCollection getDynamicObjectCollection(String propName) {
		return (DynamicObjectCollection) getValue(propName);
	}

	public DynamicObject getDynamicObject(String propName) {
		return (DynamicObject) getValue(propName);
	}

	public Date getDate(String propName) {
		return (Date) getValue(propName);
	}

	public int getInt(String propName) {
		Object v = getValue(propName);
		return v == null ? 0 : ((Number) v).intValue();
	}

	public boolean getBoolean(String propName) {
		return Boolean.TRUE.equals(getValue(propName));
	}

	public Map<String, QFilter> getCommFilter() {
		return commFilter;
	}

	public QFilter getCommFilter(String key) {
		return commFilter.get(key);
	}

	public List<QFilter> getHeadFilters() {
		return headFilters;
	}
}
