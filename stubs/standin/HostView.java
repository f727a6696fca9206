// Host stand-in: a form's view. It creates the plug-ins of the form's
// description, keeps controls by key, notifications, enabled/visible state, page cache and forms shown, fires the
// plug-ins' events and does the host's part of each user action (set, click, F7, delete rows, post back, hyperlink,
// dialog closed, filter schemes, column-header filters, search, render).
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.filter.CompareTypeDto;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.ItemClassTypeEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.report.filter.ReportFilter;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bplat.scmc.report.core.ReportDataHandle;
import kd.bplat.scmc.report.core.tpl.AbstractReportQuery;

public class HostView implements IReportView {
	private static final Map<String, DynamicObject> SCHEMES = new HashMap<>();
	private final Forms.Meta meta;
	private final FormShowParameter showParameter;
	private final HostView parent;
	private final HostModel model;
	private final Map<String, Control> controls = new LinkedHashMap<>();
	private final List<IFormPlugin> plugins = new ArrayList<>();
	private final PageCache pageCache = new PageCache();
	private final List<String> notifications = new ArrayList<>();
	private final Map<String, Boolean> enabled = new HashMap<>();
	private final Map<String, Boolean> visible = new HashMap<>();
	private final List<FormShowParameter> shownForms = new ArrayList<>();
	private ReportQueryParam queryParam;
	private List<Object[]> headFilters = new ArrayList<>();
	private Object returnedData;
	private boolean closed;

	HostView(Forms.Meta meta, FormShowParameter showParameter, HostView parent) {
		this.meta = meta;
		this.showParameter = showParameter;
		this.parent = parent;
		this.model = new HostModel(this, meta);
		for (JSONObject f : meta.getFields().values()) {
			String key = f.getString("key");
			String type = String.valueOf(f.getString("type"));
			FieldEdit edit = type.equals("mulbasedata") ? new MulBasedataEdit(key, this)
					: type.equals("basedata") || type.equals("itemclass") ? new BasedataEdit(key, this)
					: type.equals("itemclasstype") ? new ItemClassTypeEdit(key, this)
					: type.equals("text") ? new TextEdit(key, this) : new FieldEdit(key, this);
			controls.put(key, edit);
			if (f.getBooleanValue("must")) {
				edit.setMustInput(true);
			}
		}
		meta.list("buttons").forEach(b -> controls.put(b, new Button(b, this)));
		if (meta.getJson().getBooleanValue("report")) {
			FilterGrid grid = new FilterGrid("commonfs", this);
			grid.setFilterColumns(gridColumns(meta.getId()));
			controls.put("commonfs", grid);
			controls.put("reportlistap", new ReportList("reportlistap", this));
			controls.put("reportfilterap", new ReportFilter("reportfilterap", this));
		}
		for (String plugin : meta.list("plugins")) {
			try {
				IFormPlugin p = (IFormPlugin) Class.forName(plugin).getDeclaredConstructor().newInstance();
				p.setView(this);
				plugins.add(p);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Opens a form as the host does: preOpenForm, registerListener, new data, afterBindData; null when refused. */
	public static HostView open(String formId, FormShowParameter parameter, HostView parent) {
		parameter.setFormId(formId);
		HostView view = new HostView(Forms.meta(formId), parameter, parent);
		PreOpenFormEventArgs pre = new PreOpenFormEventArgs(parameter);
		view.fire(p -> p.preOpenForm(pre));
		if (pre.isCancel()) {
			Host.log("open of " + formId + " refused: " + pre.getCancelMessage());
			return null;
		}
		view.fire(p -> p.registerListener(new EventObject(view)));
		view.model.createNewData();
		view.fire(p -> p.afterBindData(new EventObject(view)));
		return view;
	}

	private static List<Map<String, Object>> gridColumns(String formId) {
		List<Map<String, Object>> cols = new ArrayList<>();
		if (!Store.query("scmc_report_conf", new QFilter("report", "=", formId)).isEmpty()) {
			for (DynamicObject c : ReportDataHandle.loadConfModel(formId).getDynamicObjectCollection("colsentry")) {
				Map<String, Object> col = new LinkedHashMap<>();
				col.put("fieldName", c.getString("repo_col"));
				col.put("fieldCaption", c.getString("caption"));
				col.put("refEntityId", c.getString("base"));
				List<CompareTypeDto> types = new ArrayList<>();
				for (CompareTypeEnum t : CompareTypeEnum.values()) {
					types.add(new CompareTypeDto(t.getId()));
				}
				col.put("compareTypes", types);
				cols.add(col);
			}
		}
		return cols;
	}

	/** Fires an event on every plug-in of the form. */
	public void fire(Consumer<IFormPlugin> event) {
		for (IFormPlugin p : plugins) {
			event.accept(p);
		}
	}

	void fireAfterAddRow(String entry, int[] rows) {
		EntryProp prop = (EntryProp) meta.getType().getProperties().get(entry);
		fire(p -> p.afterAddRow(new AfterAddRowEventArgs(prop, rows)));
	}

	private void fireReport(Consumer<AbstractReportFormPlugin> event) {
		for (IFormPlugin p : plugins) {
			if (p instanceof AbstractReportFormPlugin) {
				event.accept((AbstractReportFormPlugin) p);
			}
		}
	}

	// ---- the user's actions ----

	private void currentRow(String key, int row) {
		String entry = meta.getType().entryOf(key);
		if (entry != null) {
			model.setEntryCurrentRowIndex(entry, row);
		}
	}

	public void set(String key, Object value, int row) {
		currentRow(key, row);
		model.setValue(key, value, row);
	}

	public void click(String key, int row) {
		currentRow(key, row);
		getControl(key).click();
	}

	/** Opens a field's F7: the list it shows, or null when a listener cancels it. */
	public ListShowParameter f7(String key, int row) {
		currentRow(key, row);
		JSONObject spec = meta.field(key);
		String base = "itemclass".equals(spec.getString("type")) ? String.valueOf(model.getValue(spec.getString("typeField"), row))
				: spec.getString("base");
		ListShowParameter list = new ListShowParameter();
		list.setFormId("bos_templatetreelistf7");
		list.setBillFormId(base);
		list.setMultiSelect("mulbasedata".equals(spec.getString("type")));
		BasedataEdit edit = getControl(key);
		BeforeF7SelectEvent e = new BeforeF7SelectEvent(edit, meta.getType().findProperty(key), row, list);
		for (BeforeF7SelectListener l : edit.getF7Listeners()) {
			l.beforeF7Select(e);
		}
		if (e.isCancel()) {
			Host.log("F7 " + key + " cancelled");
			return null;
		}
		Host.log("F7 " + key + ": form " + list.getFormId() + ", list of " + list.getBillFormId() + ", filters "
				+ list.getListFilterParameter().getQFilters() + ", tree filters " + list.getTreeFilterParameter().getQFilters()
				+ ", custom params " + JSON.toJSONString(list.getCustomParams()));
		List<QFilter> fs = new ArrayList<>(list.getListFilterParameter().getQFilters());
		fs.removeIf(Objects::isNull);
		Host.log("  lists " + Host.show(Store.query(list.getBillFormId(), fs.toArray(new QFilter[0]))));
		return list;
	}

	/** Opens the F7 of a filter-grid field: the filters the listeners add. */
	public List<QFilter> gridF7(String fieldName) {
		FilterGrid grid = getControl("commonfs");
		String ref = null;
		for (Map<String, Object> col : grid.getFilterColumns()) {
			if (fieldName.equals(col.get("fieldName"))) {
				ref = (String) col.get("refEntityId");
			}
		}
		BeforeFilterF7SelectEvent e = new BeforeFilterF7SelectEvent(grid, ref, fieldName);
		for (BeforeFilterF7SelectListener l : grid.getF7Listeners()) {
			l.beforeF7Select(e);
		}
		List<QFilter> fs = new ArrayList<>(e.getQfilters());
		fs.removeIf(Objects::isNull);
		Host.log("filter grid F7 " + fieldName + ": list of " + ref + ", filters " + e.getQfilters());
		Host.log("  lists " + Host.show(Store.query(ref, fs.toArray(new QFilter[0]))));
		return e.getQfilters();
	}

	public void deleteRows(String entry, int[] rows) {
		EntryProp prop = (EntryProp) meta.getType().getProperties().get(entry);
		fire(p -> p.beforeDeleteRow(new BeforeDeleteRowEventArgs(prop, rows)));
		model.removeEntryRows(entry, rows);
		fire(p -> p.afterDeleteRow(new AfterDeleteRowEventArgs(prop, rows)));
	}

	public void addRows(String entry, int count) {
		model.batchCreateNewEntryRow(entry, count);
	}

	/** A value the user typed: beforeFieldPostBack, then set unless cancelled. */
	public void postBack(String key, Object value, int row) {
		BeforeFieldPostBackEvent e = new BeforeFieldPostBackEvent(getControl(key), key, value);
		fire(p -> p.beforeFieldPostBack(e));
		if (e.isCancel()) {
			Host.log("post back of " + key + " cancelled");
		} else {
			set(key, value, row);
		}
	}

	public void hyperlink(String fieldName, int row) {
		ReportList list = getControl("reportlistap");
		list.clickHyperLink(fieldName, row);
	}

	/** Closes the last dialog that this form showed with a callback, handing back the data. */
	public void closeDialog(Object data) {
		for (int i = shownForms.size() - 1; i >= 0; i--) {
			CloseCallBack cb = shownForms.get(i).getCloseCallBack();
			if (cb != null) {
				cb.getPlugin().closedCallBack(new ClosedCallBackEvent(this, cb.getActionId(), data));
				return;
			}
		}
		Host.log("no dialog to close");
	}

	public void setFilterCondition(kd.bos.entity.filter.FilterCondition condition) {
		FilterGrid grid = getControl("commonfs");
		grid.SetValue(condition);
	}

	public void saveScheme(String name) {
		FilterInfo filter = filterInfo();
		fireReport(p -> p.setOtherEntryFilter(filter));
		SCHEMES.put(name, copy(model.getDataEntity()));
		Host.log("scheme " + name + " saved");
	}

	public void loadScheme(String name) {
		DynamicObject scheme = SCHEMES.get(name);
		model.beginInit();
		for (JSONObject f : meta.getFields().values()) {
			if (f.getString("entry") == null) {
				model.setValue(f.getString("key"), scheme.get(f.getString("key")));
			}
		}
		model.endInit();
		fireReport(p -> p.loadOtherEntryFilter(scheme));
		fireReport(p -> p.afterSetModelValue(scheme));
		Host.log("scheme " + name + " loaded");
	}

	private static DynamicObject copy(DynamicObject source) {
		DynamicObject copy = new DynamicObject(source.getDataEntityType());
		source.getValues().forEach((k, v) -> {
			if (v instanceof DynamicObjectCollection) {
				DynamicObjectCollection rows = new DynamicObjectCollection(((DynamicObjectCollection) v).getDynamicObjectType(), copy);
				((DynamicObjectCollection) v).forEach(r -> rows.add(copy(r)));
				copy.set(k, rows);
			} else {
				copy.set(k, v);
			}
		});
		return copy;
	}

	private FilterInfo filterInfo() {
		FilterInfo filter = new FilterInfo();
		for (JSONObject f : meta.getFields().values()) {
			if (f.getString("entry") == null) {
				filter.addFilterItem(f.getString("key"), model.getValue(f.getString("key")));
			}
		}
		Control grid = controls.get("commonfs");
		if (grid != null && ((FilterGrid) grid).getCondition().toQFilter() != null) {
			filter.getCommFilter().put(meta.getId(), ((FilterGrid) grid).getCondition().toQFilter());
		}
		return filter;
	}

	/** Filters the result list by its column headers (property, compare, value each): the search again. */
	public void filterHeads(List<Object[]> filters) {
		headFilters = filters;
		search();
	}

	/** verifyQuery, beforeQuery, then the form's query; the rows go to the report list. */
	public void search() {
		queryParam = new ReportQueryParam();
		queryParam.setFilter(filterInfo());
		headFilters.forEach(f -> queryParam.getFilter().getHeadFilters().add(new QFilter((String) f[0], (String) f[1], f.length > 2 ? f[2] : null)));
		for (IFormPlugin p : plugins) {
			if (p instanceof AbstractReportFormPlugin && !((AbstractReportFormPlugin) p).verifyQuery(queryParam)) {
				Host.log("search stopped by verifyQuery");
				return;
			}
		}
		fireReport(p -> p.beforeQuery(queryParam));
		String queryClass = meta.getJson().getString("query");
		if (queryClass == null) {
			Host.log("search: the form has no query");
			return;
		}
		AbstractReportQuery query;
		try {
			query = (AbstractReportQuery) Class.forName(queryClass).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		query.setFormId(meta.getId());
		query.setQueryParam(queryParam);
		DataSet result = query.query(queryParam, null);
		ReportList list = getControl("reportlistap");
		list.setResult(query.getColumns(), rows(result));
		Host.printResult(list.getColumns(), list.getRows());
	}

	/** The rows of a result as records; a basedata column holds the record it refers to. */
	private List<DynamicObject> rows(DataSet result) {
		RowMeta rm = result.getRowMeta();
		DynamicObjectType type = new DynamicObjectType("report_row");
		Map<String, String> bases = new HashMap<>();
		kd.bplat.scmc.report.conf.ReportConf conf = ReportDataHandle.loadReportConf(ReportDataHandle.loadConfModel(meta.getId()));
		for (String name : rm.getFieldNames()) {
			kd.bplat.scmc.report.conf.BigTableColConf c = conf.getCol(name);
			String base = c == null ? null : c.getBaseEntity();
			bases.put(name, base);
			type.addProperty(base == null ? new kd.bos.dataentity.metadata.dynamicobject.DynamicProperty(name, name, null, null)
					: new BasedataProp(name, name, "basedata", base));
		}
		List<DynamicObject> rows = new ArrayList<>();
		for (Object[] values : result.rows()) {
			DynamicObject row = new DynamicObject(type);
			for (int i = 0; i < values.length; i++) {
				String name = rm.getFieldNames()[i];
				row.set(name, bases.get(name) == null ? values[i] : Store.find(bases.get(name), values[i]));
			}
			rows.add(row);
		}
		return rows;
	}

	/** Renders the report list's cells through packageData: the text each cell shows. */
	public List<List<String>> render() {
		ReportList list = getControl("reportlistap");
		return render(list.getColumns(), list.getRows());
	}

	public List<List<String>> render(List<AbstractReportColumn> columns, List<DynamicObject> rows) {
		String point = kd.bos.servicehelper.inte.InteServiceHelper.getNumberFormat(0, 10).get("decimalPoint");
		List<List<String>> shown = new ArrayList<>();
		for (DynamicObject row : rows) {
			List<String> cells = new ArrayList<>();
			for (AbstractReportColumn c : columns) {
				ReportColumn col = (ReportColumn) c;
				Object v = row.get(col.getFieldKey());
				Object text = v instanceof BigDecimal ? ((BigDecimal) v).setScale(col.getScale(), RoundingMode.HALF_UP)
						.toPlainString().replace(".", point) : Host.show(v);
				PackageDataEvent e = new PackageDataEvent(col, row, text);
				fireReport(p -> p.packageData(e));
				cells.add(String.valueOf(e.getFormatValue()));
			}
			shown.add(cells);
			Host.log("  " + String.join(" | ", cells));
		}
		return shown;
	}

	// ---- IFormView ----

	@Override
	public HostModel getModel() {
		return model;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Control> T getControl(String key) {
		return (T) controls.get(key);
	}

	@Override
	public void setEnable(Boolean enable, String... keys) {
		for (String key : keys) {
			state(enabled, "enable ", key, enable);
		}
	}

	@Override
	public void setEnable(Boolean enable, int row, String... keys) {
		for (String key : keys) {
			state(enabled, "enable ", key + "[" + row + "]", enable);
		}
	}

	@Override
	public void setVisible(Boolean show, String... keys) {
		for (String key : keys) {
			state(visible, "visible ", key, show);
		}
	}

	private static void state(Map<String, Boolean> states, String what, String key, Boolean value) {
		if (!value.equals(states.getOrDefault(key, Boolean.TRUE))) {
			Host.log(what + key + "=" + value);
		}
		states.put(key, value);
	}

	public boolean isEnabled(String key) {
		return enabled.getOrDefault(key, Boolean.TRUE);
	}

	public boolean isVisible(String key) {
		return visible.getOrDefault(key, Boolean.TRUE);
	}

	@Override
	public void showErrorNotification(String message) {
		notify("error: " + message);
	}

	@Override
	public void showTipNotification(String message) {
		notify("tip: " + message);
	}

	@Override
	public void showMessage(String message) {
		notify("message: " + message);
	}

	private void notify(String message) {
		notifications.add(message);
		Host.log(message);
	}

	public List<String> getNotifications() {
		return notifications;
	}

	@Override
	public IPageCache getPageCache() {
		return pageCache;
	}

	@Override
	public FormShowParameter getFormShowParameter() {
		return showParameter;
	}

	/** Records the form; a form with a description opens as a child view that the next steps act on. */
	@Override
	public void showForm(FormShowParameter parameter) {
		shownForms.add(parameter);
		Host.log("show form " + parameter.getFormId() + " " + parameter.getOpenStyle().getShowType()
				+ (parameter instanceof kd.bos.bill.BillShowParameter ? " pk " + ((kd.bos.bill.BillShowParameter) parameter).getPkId() : "")
				+ " params " + JSON.toJSONString(parameter.getCustomParams()));
		if (Forms.exists(parameter.getFormId())) {
			HostView child = open(parameter.getFormId(), parameter, this);
			if (child != null) {
				Host.push(child);
			}
		}
	}

	public List<FormShowParameter> getShownForms() {
		return shownForms;
	}

	@Override
	public void returnDataToParent(Object data) {
		returnedData = data;
		Host.log("return data " + JSON.toJSONString(data));
	}

	/** Closes the view; a child hands its returned data to the callback of the form that showed it. */
	@Override
	public void close() {
		closed = true;
		Host.log("close " + meta.getId());
		Host.pop(this);
		CloseCallBack cb = showParameter.getCloseCallBack();
		if (parent != null && cb != null) {
			cb.getPlugin().closedCallBack(new ClosedCallBackEvent(this, cb.getActionId(), returnedData));
		}
	}

	public boolean isClosed() {
		return closed;
	}

	@Override
	public void updateView() {
		// Only logs the call, while the platform's updateView sends the model's current values to
		// the client so that the controls show them.
		Host.log("update view");
	}

	@Override
	public void updateView(String key) {
		// Only logs the key, while the platform refreshes that one control on the client from the
		// model.
		Host.log("update view of " + key);
	}

	@Override
	public void updateControlMetadata(String key, Map<String, Object> metadata) {
		// Only logs the metadata, while the platform sends it to the client control to change how
		// that control is set up.
		Host.log("metadata of " + key + " " + JSON.toJSONString(metadata));
	}

	@Override
	public void invokeOperation(String operation) {
		JSONObject ops = meta.getJson().getJSONObject("operations");
		String entry = ops == null ? null : ops.getString(operation);
		Host.log("operation " + operation);
		if (entry != null) {
			model.createNewEntryRow(entry);
		}
	}

	@Override
	public ReportQueryParam getQueryParam() {
		return queryParam;
	}

	public Forms.Meta getMeta() {
		return meta;
	}
}
