/*
 * Maintains a form's auxiliary-property filter entry and turns it into auxiliary-value record IDs.
 * Rows are filled from a saved scheme, from one value record, or by the user. The scheme and
 * value-record paths, and a property change, each end in setAuxEntryEnable, which unlocks only the
 * value field that matches each row's value type. Typed codes are pruned to those found in the
 * property's source entity. Type 2 rows can also pick codes through a multi-select list whose
 * close callback writes them back. getAuxptyIds then turns the entered rows into filters on
 * bd_auxptyvalue.
 */
package kd.scmc.im.business.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 辅助属性过滤分录 auxentry：辅助属性 auxproperty，值 auxdetailbd（值类型 1：辅助属性值）或 auxdetailbasebd（值类型 2：值来源资料的编码，逗号分隔）
 */
public class AuxptyFilterHelper {
	/**
	 * Entry key; PROPERTY, DETAIL and DETAIL_BASE are field keys on each row of this entry.
	 */
	private static final String ENTRY = "auxentry";
	private static final String PROPERTY = "auxproperty";
	private static final String DETAIL = "auxdetailbd";
	private static final String DETAIL_BASE = "auxdetailbasebd";

	private AuxptyFilterHelper() {
	}

	/**
	 * 按行的辅助属性值类型启用其值字段，无辅助属性的行不可录入值
	 */
	public static void setAuxEntryEnable(IDataModel model, IFormView view) {
		DynamicObjectCollection rows = model.getEntryEntity(ENTRY);
		for (int i = 0; i < rows.size(); i++) {
			// A row without a property gets a null type, so both of its value fields are disabled.
			String type = valueType(rows.get(i).getDynamicObject(PROPERTY));
			view.setEnable("1".equals(type), i, DETAIL);
			view.setEnable("2".equals(type), i, DETAIL_BASE);
		}
	}

	public static void loadOtherEntryFilter(DynamicObject scheme, IDataModel model, IFormView view) {
		// Existing rows are dropped first, so the entry ends up holding exactly the scheme's rows.
		model.deleteEntryData(ENTRY);
		for (DynamicObject row : scheme.getDynamicObjectCollection(ENTRY)) {
			addRow(model, row.get(PROPERTY), row.get(DETAIL), row.get(DETAIL_BASE));
		}
		// Enablement runs once all rows exist, because addRow does not set it.
		setAuxEntryEnable(model, view);
	}

	public static void handleAuxpropertyChangeEvent(Object newValue, int rowIndex, IFormView view) {
		IDataModel model = view.getModel();
		// Both value fields are cleared because values picked for the old property do not belong
		// to the new one; enablement is then recomputed for every row, not just this one.
		model.setValue(DETAIL, null, rowIndex);
		model.setValue(DETAIL_BASE, null, rowIndex);
		setAuxEntryEnable(model, view);
	}

	/**
	 * 录入的编码只保留值来源中存在的，去重
	 */
	public static void handleAuxdetailBdChagneEvent(Object newValue, int rowIndex, IDataModel model) {
		DynamicObject property = (DynamicObject) model.getValue(PROPERTY, rowIndex);
		if (property == null || StringUtils.isBlank((String) newValue)) {
			return;
		}
		// Looks up the source records whose number is among the typed codes and keeps the numbers
		// that exist.
		Set<String> known = sources(property, (String) newValue).values().stream().map(r -> r.getString("number"))
				.collect(Collectors.toSet());
		// Codes are trimmed, unknown ones dropped and repeats removed in typed order, e.g. "A,
		// B,A,X" with A and B known becomes "A,B".
		String kept = split((String) newValue).stream().filter(known::contains).distinct().collect(Collectors.joining(","));
		// Writing back only when the text changed means that if the rewrite reaches this handler
		// again, the cleaned "A,B" compares equal and nothing more is written; input with no known
		// code is written as null.
		if (!kept.equals(newValue)) {
			model.setValue(DETAIL_BASE, kept.isEmpty() ? null : kept, rowIndex);
		}
	}

	public static void beforeAuxProperty(ListShowParameter showParameter) {
		// The property picker uses the list F7 form and allows one property per row.
		showParameter.setFormId("bos_listf7");
		showParameter.setMultiSelect(false);
	}

	/**
	 * 辅助属性值只列出当前行辅助属性的值
	 */
	public static void beforeAuxpropertydetail(ListShowParameter showParameter, IFormView view) {
		IDataModel model = view.getModel();
		DynamicObject property = (DynamicObject) model.getValue(PROPERTY, model.getEntryCurrentRowIndex(ENTRY));
		// Restricts the value list to values of the current row's property; with no property the
		// filter compares against 0L instead of a primary key.
		showParameter.getListFilterParameter().getQFilters()
				.add(new QFilter(PROPERTY, QCP.equals, property == null ? 0L : property.getPkValue()));
	}

	/**
	 * 关闭值来源列表：选中记录的ID写回其编码
	 */
	public static void handleClosedCallBack(Object returnData, IDataModel model, String rowIndex) {
		// rowIndex arrives as text and is parsed; a non-numeric string throws
		// NumberFormatException.
		int row = Integer.parseInt(rowIndex);
		DynamicObject property = (DynamicObject) model.getValue(PROPERTY, row);
		if (!(returnData instanceof Collection) || property == null) {
			return;
		}
		// The returned collection holds IDs of source records; numbers loads them and joins their
		// numbers with commas.
		model.setValue(DETAIL_BASE, numbers(property, returnData), row);
	}

	/**
	 * 值类型 2 的行：打开值来源资料的多选列表
	 */
	public static void showAuxBaseForm(String key, int rowIndex, IFormView view, IDataModel model, IFormPlugin plugin) {
		DynamicObject property = (DynamicObject) model.getValue(PROPERTY, rowIndex);
		// Only type 2 rows open the list; a null property also returns here because valueType
		// gives null.
		if (!"2".equals(valueType(property))) {
			return;
		}
		ListShowParameter list = new ListShowParameter();
		list.setFormId("bos_listf7");
		// The list shows the entity named in the property's valuesource field.
		list.setBillFormId(property.getString("valuesource"));
		list.setMultiSelect(true);
		list.getOpenStyle().setShowType(ShowType.Modal);
		// The selection comes back to the plugin's close callback under key; handleClosedCallBack
		// turns such a selection into codes.
		list.setCloseCallBack(new CloseCallBack(plugin, key));
		view.showForm(list);
	}

	/**
	 * 按辅助属性值记录（bd_auxptyvalue）生成分录：每个有值的辅助属性一行
	 */
	public static void bindAuxptyEntryById(Long auxptyId, IDataModel model, IFormView view) {
		// Filtering by ID yields zero or one value record; rows are appended to the entry without
		// clearing existing ones.
		for (DynamicObject auxpty : load("bd_auxptyvalue", new QFilter("id", QCP.equals, auxptyId))) {
			// Every auxiliary property is checked, using its number as the field name on the value
			// record; fields the record lacks or leaves null add no row.
			for (DynamicObject property : load("bd_auxproperty")) {
				String number = property.getString("number");
				Object value = auxpty.containsProperty(number) ? auxpty.get(number) : null;
				if (value != null) {
					boolean base = "2".equals(valueType(property));
					// For type 2 the stored value is taken as a source-record ID and converted to
					// its number for DETAIL_BASE; other types put the value into DETAIL unchanged.
					addRow(model, property, base ? null : value, base ? numbers(property, Collections.singletonList(value)) : null);
				}
			}
		}
		setAuxEntryEnable(model, view);
	}

	/**
	 * 符合每个已录入值的行的辅助属性值记录ID；没有这样的行时为 null
	 */
	public static List<Object> getAuxptyIds(IDataModel model) {
		// Collects one filter per row that has values for its type; rows without values add none.
		List<QFilter> fs = new ArrayList<>();
		for (DynamicObject row : model.getEntryEntity(ENTRY)) {
			DynamicObject property = row.getDynamicObject(PROPERTY);
			String type = valueType(property);
			DynamicObjectCollection details = row.getDynamicObjectCollection(DETAIL);
			String numbers = row.getString(DETAIL_BASE);
			if ("1".equals(type) && !details.isEmpty()) {
				// Type 1: the value record's field named by the property number must be one of the
				// selected value IDs.
				fs.add(new QFilter(property.getString("number"), QCP.in,
						details.stream().map(d -> d.get("fbasedataid_id")).collect(Collectors.toList())));
			} else if ("2".equals(type) && StringUtils.isNotBlank(numbers)) {
				// Type 2: the typed codes are resolved to source-record primary keys first; if
				// none resolve, the in-list is empty.
				fs.add(new QFilter(property.getString("number"), QCP.in, new ArrayList<>(sources(property, numbers).keySet())));
			}
		}
		// Returning null when no row has values lets callers tell an unrestricted entry apart from
		// an empty list, which means no record matched.
		return fs.isEmpty() ? null
				: new ArrayList<>(BusinessDataServiceHelper.loadFromCache("bd_auxptyvalue", fs.toArray(new QFilter[0])).keySet());
	}

	private static void addRow(IDataModel model, Object property, Object detail, Object detailBase) {
		int row = model.createNewEntryRow(ENTRY);
		// Values are set between beginInit and endInit, so they load as initial data rather than
		// as user edits that would run the change handlers, such as the one that clears values
		// when the property changes.
		model.beginInit();
		model.setValue(PROPERTY, property, row);
		model.setValue(DETAIL, detail, row);
		model.setValue(DETAIL_BASE, detailBase, row);
		model.endInit();
	}

	private static String valueType(DynamicObject property) {
		return property == null ? null : property.getString("valuetype");
	}

	private static Map<Object, DynamicObject> sources(DynamicObject property, String numbers) {
		return BusinessDataServiceHelper.loadFromCache(property.getString("valuesource"),
				new QFilter("number", QCP.in, split(numbers)).toArray());
	}

	private static List<String> split(String numbers) {
		// Splits on commas, trims, and drops blanks, e.g. "A, ,B," gives [A, B]; duplicates stay.
		return Arrays.stream(numbers.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
	}

	private static String numbers(DynamicObject property, Object ids) {
		// Loads source records by ID and joins their numbers with commas; IDs with no record
		// contribute nothing.
		return load(property.getString("valuesource"), new QFilter("id", QCP.in, ids)).stream().map(r -> r.getString("number"))
				.collect(Collectors.joining(","));
	}

	private static Collection<DynamicObject> load(String entity, QFilter... filters) {
		return BusinessDataServiceHelper.loadFromCache(entity, filters).values();
	}
}
