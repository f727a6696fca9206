// Host stand-in: filter grid: its columns (fieldName, caption, refEntityId,
// compareTypes), its condition and its F7 listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.entity.filter.FilterCondition;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;

public class FilterGrid extends Control {
	private List<Map<String, Object>> filterColumns = new ArrayList<>();
	private FilterCondition condition = new FilterCondition();
	private final List<BeforeFilterF7SelectListener> f7Listeners = new ArrayList<>();

	public FilterGrid(String key, IFormView view) {
		super(key, view);
	}

	public List<Map<String, Object>> getFilterColumns() {
		return filterColumns;
	}

	public void setFilterColumns(List<Map<String, Object>> filterColumns) {
		this.filterColumns = filterColumns;
		if (!filterColumns.isEmpty()) {
			standin.Host.log("filter grid " + getKey() + " columns " + filterColumns.stream().map(c -> c.get("fieldName")).collect(Collectors.toList()));
		}
	}

	public void SetValue(FilterCondition condition) {
		this.condition = condition;
		standin.Host.log("filter grid " + getKey() + " condition " + (condition.toQFilter() == null ? "cleared" : condition.toQFilter()));
	}

	public FilterCondition getCondition() {
		return condition;
	}

	public void addBeforeF7SelectListener(BeforeFilterF7SelectListener listener) {
		f7Listeners.add(listener);
	}

	public List<BeforeFilterF7SelectListener> getF7Listeners() {
		return f7Listeners;
	}
}
