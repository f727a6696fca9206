/*
 * A plain bean of the values a caller hands to the detail report when opening it: organizations, a
 * date range, material type and grouping, material range, bill status switches, shown quantities,
 * auxiliary property selection, an extra filter condition and the quantity groups to include. It
 * holds no logic; every accessor reads or writes exactly one field, and unset fields stay null or
 * false.
 */
package kd.scmc.im.report.algox.detail;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.FilterCondition;

/**
 * 联查打开收发结存表的参数，以 JSON 放在表单的自定义参数中（键为本类全名）
 */
public class OpenDetailParam {
	/**
	 * A list, so several organizations can be passed at once.
	 */
	private List<Long> orgId;
	/**
	 * dateFrom and dateTo are kept as java.util.Date values.
	 */
	private Date dateFrom;
	private Date dateTo;
	private String materialType;
	private Long groupStandard;
	/**
	 * The group range has a list as its lower end and a single value as its upper end;
	 * materialFrom and materialTo follow the same shape.
	 */
	private List<Object> groupFrom;
	private Object groupTo;
	private List<Object> materialFrom;
	private Object materialTo;
	/**
	 * Primitive booleans, so they read as false when never set.
	 */
	private boolean includeSubmit;
	private boolean includeUnupdate;
	private List<String> showQtys;
	/**
	 * A single auxiliary value record ID, kept alongside auxptyInfos, which is a list of maps
	 * keyed by String.
	 */
	private Long auxptyId;
	private List<Map<String, Object>> auxptyInfos;
	/**
	 * An extra filter condition in the platform's FilterCondition form.
	 */
	private FilterCondition condition;
	/**
	 * These three switches select the quantity groups to include and default to false.
	 */
	private boolean includeInitBalQty;
	private boolean includeInQty;
	private boolean includeOutQty;

	public List<Long> getOrgId() {
		return orgId;
	}

	public void setOrgId(List<Long> orgId) {
		this.orgId = orgId;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	public String getMaterialType() {
		return materialType;
	}

	public void setMaterialType(String materialType) {
		this.materialType = materialType;
	}

	public Long getGroupStandard() {
		return groupStandard;
	}

	public void setGroupStandard(Long groupStandard) {
		this.groupStandard = groupStandard;
	}

	public List<Object> getGroupFrom() {
		return groupFrom;
	}

	public void setGroupFrom(List<Object> groupFrom) {
		this.groupFrom = groupFrom;
	}

	public Object getGroupTo() {
		return groupTo;
	}

	public void setGroupTo(Object groupTo) {
		this.groupTo = groupTo;
	}

	public List<Object> getMaterialFrom() {
		return materialFrom;
	}

	public void setMaterialFrom(List<Object> materialFrom) {
		this.materialFrom = materialFrom;
	}

	public Object getMaterialTo() {
		return materialTo;
	}

	public void setMaterialTo(Object materialTo) {
		this.materialTo = materialTo;
	}

	public boolean isIncludeSubmit() {
		return includeSubmit;
	}

	public void setIncludeSubmit(boolean includeSubmit) {
		this.includeSubmit = includeSubmit;
	}

	public boolean isIncludeUnupdate() {
		return includeUnupdate;
	}

	public void setIncludeUnupdate(boolean includeUnupdate) {
		this.includeUnupdate = includeUnupdate;
	}

	public List<String> getShowQtys() {
		return showQtys;
	}

	public void setShowQtys(List<String> showQtys) {
		this.showQtys = showQtys;
	}

	public Long getAuxptyId() {
		return auxptyId;
	}

	public void setAuxptyId(Long auxptyId) {
		this.auxptyId = auxptyId;
	}

	public List<Map<String, Object>> getAuxptyInfos() {
		return auxptyInfos;
	}

	public void setAuxptyInfos(List<Map<String, Object>> auxptyInfos) {
		this.auxptyInfos = auxptyInfos;
	}

	public FilterCondition getCondition() {
		return condition;
	}

	public void setCondition(FilterCondition condition) {
		this.condition = condition;
	}

	public boolean isIncludeInitBalQty() {
		return includeInitBalQty;
	}

	public void setIncludeInitBalQty(boolean includeInitBalQty) {
		this.includeInitBalQty = includeInitBalQty;
	}

	public boolean isIncludeInQty() {
		return includeInQty;
	}

	public void setIncludeInQty(boolean includeInQty) {
		this.includeInQty = includeInQty;
	}

	public boolean isIncludeOutQty() {
		return includeOutQty;
	}

	public void setIncludeOutQty(boolean includeOutQty) {
		this.includeOutQty = includeOutQty;
	}
}
