/*
 * Backs a report's filter form. It registers F7 and click listeners on the form plugin. It reacts
 * to field edits by resetting, enabling or filling the dependent filter fields. It narrows F7
 * lookups by permitted inventory orgs, the material group standard, group and material ranges, and
 * the report's data isolation settings. Before a query, it turns the form's values into RptParam
 * filters and warehouse filters. All state lives in the wrapped view's model and page cache. The
 * column-name setters must run before register and initPage, because both read those names when
 * called.
 */
package kd.scmc.im.report.algox.util;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.ItemClassTypeProp;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.PermissionService;
import kd.bos.report.IReportView;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgViewServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.bplat.scmc.report.core.ReportDataHandle;
import kd.bplat.scmc.report.util.ReportUtil;
import kd.scmc.im.business.helper.AuxptyFilterHelper;
import kd.scmc.im.business.helper.WareHouseIsolateHelper;
import kd.scmc.im.business.helper.datactrl.InvBizDataCtrlHelper;
import kd.scmc.im.business.helper.datactrl.MaterielIsolateResultHandle;
import kd.scmc.im.business.helper.datactrl.WarehouseIsolateResultHandle;
import kd.scmc.im.report.common.AnalyseReportConst;
import kd.scmc.im.utils.F7Utils;
import kd.scmc.im.utils.FormUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 封装动态表单的
 **/
public class RptForm {

	// 数据隔离类型
	public static final String DATASEGTYPE = "datasegtype";
	/**
	 * Every read and write of form values, controls, notifications and the page cache goes through
	 * this view; it is set once, in the constructor.
	 */
	private IReportView view;

	/**
	 * Field keys on the filter form itself; the setters below replace these defaults so the same
	 * logic can drive forms with other field names.
	 */
	private String orgCol = "invorg";
	private String groupStandardCol = "groupstandard";
	private String groupFromCol = "groupfrom";
	private String groupToCol = "groupto";
	private String materialTypeCol = "materialtype";
	private String materialFromCol = "materialfrom";
	private String materialToCol = "materialto";

	/**
	 * Column names in the report data source; they become filter properties, are stripped from the
	 * filter grid, and form the pairs that checkCoupleItem keeps together.
	 */
	private String repoMaterialCol = "material";
	private String repoMaterialGroupCol = "materialgroup";
	private String repoOwnerCol = "owner";
	private String repoOwnerTypeCol = "ownertype";
	private String repoKeeperCol = "keeper";
	private String repoKeeperTypeCol = "keepertype";
	private String repoOrgCol = "org";
	private String repoAuxptyCol = "auxpty";

	/**
	 * Always stripped from the filter grid by removeFilterGridCols, alongside the org, aux
	 * property, material group and material columns.
	 */
	private String repoNoUpdateCols = "noupdateinvfields";

	/**
	 * Used by appendLowerGrpId2Info to find descendant groups: a child's long number starts with
	 * its parent's long number followed by this separator.
	 */
	private String longNumber = "longnumber";
	private String longNumberSplit = "!";

	public void setRepoAuxptyCol(String repoAuxptyCol) {
		this.repoAuxptyCol = repoAuxptyCol;
	}

	public void setRepoMaterialCol(String repoMaterialCol) {
		this.repoMaterialCol = repoMaterialCol;
	}

	public void setRepoMaterialGroupCol(String repoMaterialGroupCol) {
		this.repoMaterialGroupCol = repoMaterialGroupCol;
	}

	public void setRepoOwnerCol(String repoOwnerCol) {
		this.repoOwnerCol = repoOwnerCol;
	}

	public void setRepoOwnerTypeCol(String repoOwnerTypeCol) {
		this.repoOwnerTypeCol = repoOwnerTypeCol;
	}

	public void setRepoKeeperCol(String repoKeeperCol) {
		this.repoKeeperCol = repoKeeperCol;
	}

	public void setRepoKeeperTypeCol(String repoKeeperTypeCol) {
		this.repoKeeperTypeCol = repoKeeperTypeCol;
	}

	public void setRepoOrgCol(String repoOrgCol) {
		this.repoOrgCol = repoOrgCol;
	}

	private final Log log = LogFactory.getLog(RptForm.class);
	public static final String STARTSTATUS = "startstatus";
	public static final String WAREHOUSE_ID = "warehouse.id";
	/**
	 * Page cache key for the JSON list of the user's permitted org ids, so the permission service
	 * is asked at most once per page while the cache holds a value.
	 */
	private static final String CACHE_KEY_ORG_IDS = "hasPermissionOrg";

	/**
	 * Appended to a reference column so a filter compares the referenced record's number rather
	 * than its id, e.g. material + _NO gives material.number.
	 */
	public static final String _NO = ".number";
	public static final String NO = "number";
	public static final String NAME = "name";
	public static final String ID = "id";
	public static final String ORG = "org";
	public static final String bd_materialgroupdetail = "bd_materialgroupdetail";// 物料分组明细

	public static final String meta_material_group = "group";
	public static final String meta_material_standard = "standard";

	/**
	 * 监听某些控件
	 * 
	 * @param form 表单控件
	 */
	public void register(Object form) {
		// Each listener is added only when the plugin implements the matching interface; a plugin
		// implementing BeforeFilterF7SelectListener is also cast to AbstractFormPlugin and must
		// have a filter grid keyed commonfs.
		if (form instanceof BeforeF7SelectListener) {
			FormUtils.addF7Listener((BeforeF7SelectListener) form, orgCol, groupStandardCol, groupFromCol, groupToCol,
					materialFromCol, materialToCol, "auxproperty", "auxdetailbd");
		}
		if (form instanceof AbstractFormPlugin) {
			((AbstractFormPlugin) form).addClickListeners("auxdetailbasebd");
		}
		if (form instanceof BeforeFilterF7SelectListener) {
			FilterGrid filterGrid = ((AbstractFormPlugin) form).getView().getControl("commonfs");
			filterGrid.addBeforeF7SelectListener((BeforeFilterF7SelectListener) form);
		}

	}

	/**
	 * 辅助属性单据体赋值过滤
	 */
	public void loadOtherEntryFilter(DynamicObject scheme) {
		// Delegates to AuxptyFilterHelper with the current model and view, so it must run after
		// the view's model is loaded.
		AuxptyFilterHelper.loadOtherEntryFilter(scheme, this.view.getModel(), this.view);
	}

	/**
	 * 存储单据体，用于后续持久化
	 *
	 * @param entrys 单据体
	 */
	public void saveEntryFilter(String... entrys) {
		// A null varargs array adds nothing; otherwise each named entry collection is written into
		// the data entity field of the same name, so it is stored along with the rest of the
		// header data.
		if (entrys == null) {
			return;
		}
		DynamicObject data = this.view.getModel().getDataEntity();
		for (String entry : entrys) {
			data.set(entry, this.view.getModel().getEntryEntity(entry));
		}
	}

	/**
	 * 初始化动态表单控件
	 * 
	 * @param rmCols 移除过滤网格的字段
	 */
	public void initPage(Set<String> rmCols) {
		// The org default is set first so later steps that read the org field see a value; then
		// grid columns are stripped and the aux entries are locked.
		this.initOrg();
		this.removeFilterGridCols(rmCols);
		this.initAuxpty();
	}

	/**
	 * 初始化辅助属性分录，使分录都不可输入
	 */
	private void initAuxpty() {
		AuxptyFilterHelper.setAuxEntryEnable(this.view.getModel(), this.view);
	}

	/**
	 * 监听某些控件变化
	 * 
	 * @param e 属性变化参数
	 */
	public void propertyChanged(PropertyChangedArgs e) {
		// Only the first ChangeData is read, so a multi-row change is handled by its first row;
		// newValue and rowIndex are used only by the two aux-property branches.
		String name = e.getProperty().getName();
		if (name != null) {
			ChangeData[] valueSet = e.getChangeSet();
			Object newValue = valueSet[0].getNewValue();
			int rowIndex = valueSet[0].getRowIndex();
			if (name.equals("showkeycols")) {
				this.changedShowKeyCols();
			} else if (name.equals("sumkeycols")) {
				this.changedSumKeyCols();
			} else if (name.equals(this.orgCol)) {
				this.changedInvOrg(e);
			} else if (name.equals(this.groupStandardCol)) {
				this.changedGroupStandard();
			} else if (name.equals(this.groupFromCol)) {
				this.changedGroupFrom(e);
				// Runs after changedGroupFrom, because that method may copy the single 'from'
				// group into the 'to' field, and the enable decision compares the two.
				this.changeContainLowerGrp();
			} else if (name.equals(this.groupToCol)) {
				this.changedGroupto();
				this.changeContainLowerGrp();
			} else if (name.equals(this.materialFromCol)) {
				this.changedMaterialFrom(e);
			} else if (name.equals("auxproperty")) {// 辅助属性单据体赋值
				AuxptyFilterHelper.handleAuxpropertyChangeEvent(newValue, rowIndex, this.view);
			} else if (name.equals("auxdetailbasebd")) {// 将辅助属性中复选框的勾选状态赋值到 是否辅助核算列
				AuxptyFilterHelper.handleAuxdetailBdChagneEvent(newValue, rowIndex, this.view.getModel());
			}
		}
	}

	/**
	 * F7选择事件
	 * 
	 * @param f7 F7选择事件
	 */
	public void beforeF7Select(BeforeF7SelectEvent f7) {
		// Routes by the edited field's key; keys matching none of the branches leave the F7 event
		// untouched.
		String name = f7.getProperty().getName();
		if (name != null) {
			if (name.equals(this.orgCol)) {
				this.selectInvOrg(f7);
			} else if (name.equals(this.groupStandardCol)) {
				this.selectGroupStandard(f7);
			} else if (name.equals(this.groupFromCol)) { // 物料分组从
				this.selectGroupFrom(f7);
			} else if (name.equals(this.groupToCol)) {// 物料分组至
				this.selectGroupTo(f7);
			} else if (name.equals(this.materialFromCol)) { // 物料从
				this.selectMaterialFrom(f7);
			} else if (name.equals(this.materialToCol)) { // 物料至
				this.selectMaterialTo(f7);
			} else if (name.equals("auxproperty")) { // 辅助属性过滤
				// Assumes the aux property F7 opens as a list, since the show parameter is cast to
				// ListShowParameter.
				ListShowParameter showParameter = (ListShowParameter) f7.getFormShowParameter();
				AuxptyFilterHelper.beforeAuxProperty(showParameter);
			} else if (name.equals("auxdetailbd")) { // 辅助属性信息详情过滤
				ListShowParameter showParameter = (ListShowParameter) f7.getFormShowParameter();
				AuxptyFilterHelper.beforeAuxpropertydetail(showParameter, this.view);
			}
		}
	}

	/**
	 * 过滤网格的F7选择事件，仓库按库存组织过滤，其余字段按数据隔离配置过滤
	 * 
	 * @param f7    过滤网格选择事件
	 * @param model 动态表单模型
	 */
	public void beforeF7Select(BeforeFilterF7SelectEvent f7, IDataModel model) {
		// Warehouse lookups get the isolation filter plus the started-warehouse filter for the
		// chosen orgs; every other entity type gets only the isolation filter.
		String entityId = f7.getRefEntityId();
		if ("bd_warehouse".equals(entityId)) {
			DynamicObjectCollection invOrg = model.getDataEntity().getDynamicObjectCollection("invorg");
			this.selectWarehouse(f7, invOrg);
			return;
		}
		this.selectCommonFs(f7);
	}

	/**
	 * 过滤网格选择事件
	 * 
	 * @param f7 过滤网格选择事件
	 */
	private void selectCommonFs(BeforeFilterF7SelectEvent f7) {
		// The isolation filter can be null when no isolation column matches the field; it is added
		// to the event's filter list as returned.
		QFilter dataSegF7Fs = this.getDataSegF7Fs(f7.getRefEntityId(), f7.getFieldName(), ID);
		f7.getQfilters().add(dataSegF7Fs);
	}

	/**
	 * 查询前按库存组织可用的仓库增加过滤
	 * 
	 * @param queryParam    查询参数
	 * @param model         报表动态表单模型
	 * @param commFilterKey 过滤网格名称
	 */
	public void setWhFilterBeforeQuery(ReportQueryParam queryParam, IDataModel model, String commFilterKey) {
		// With no org or no usable warehouse the query is left unchanged. Otherwise, e.g. whIds
		// [11, 12], warehouse in (11, 12) is ANDed into the existing common filter, or stored as
		// the only common filter under commFilterKey when none exists.
		List<Long> whIds = this.warehouseBeforeQuery(queryParam, model, commFilterKey);
		if (whIds.isEmpty()) {
			return;
		}
		FilterInfo filter = queryParam.getFilter();
		QFilter commonFilter = filter.getCommFilter(commFilterKey);
		QFilter warehouseFilter = new QFilter("warehouse", QCP.in, whIds);
		if (commonFilter == null) {
			filter.getCommFilter().put(commFilterKey, warehouseFilter);
		} else {
			commonFilter.and(warehouseFilter);
		}
	}

	/**
	 * 获取库存组织下可用的仓库
	 * 
	 * @param queryParam    查询参数
	 * @param model         报表动态表单
	 * @param commFilterKey 过滤网格字段名称
	 * @return list 可用的仓库
	 */
	public List<Long> warehouseBeforeQuery(ReportQueryParam queryParam, IDataModel model, String commFilterKey) {
		// Never returns null: an empty org field, or a helper result that is null or empty, both
		// yield a new empty list.
		DynamicObjectCollection invOrg = model.getDataEntity().getDynamicObjectCollection("invorg");
		if (invOrg.isEmpty()) {
			return new ArrayList<>();
		}
		List<Long> warehouseIds = WareHouseIsolateHelper.getWarehouseIds(invOrg, "", false);
		if (warehouseIds == null || warehouseIds.isEmpty()) {
			return new ArrayList<>();
		}
		return warehouseIds;
	}

	/**
	 * 构造函数
	 * 
	 * @param view 报表视图
	 */
	public RptForm(IReportView view) {
		this.view = view;
	}

	/**
	 * 增加仓库数据过滤
	 * 
	 * @param f7         基础资料过滤事件
	 * @param invOrgs 动态表单库存组织
	 */
	private void selectWarehouse(BeforeFilterF7SelectEvent f7, DynamicObjectCollection invOrgs) {
		// With no org chosen, nothing is added at all, not even the isolation filter, so the
		// warehouse F7 is unrestricted.
		if (invOrgs.isEmpty()) {
			return;
		}
		QFilter dataSegF7Fs = this.getDataSegF7Fs(f7.getRefEntityId(), f7.getFieldName(), ID);
		f7.getQfilters().add(dataSegF7Fs);
		this.addEnabledInvWhFilter(f7, invOrgs);
	}

	private void addEnabledInvWhFilter(BeforeFilterF7SelectEvent f7, DynamicObjectCollection invOrgCollection) {
		// The warehouse ids come from the orgs in orgCol; invOrgCollection only sizes the list.
		// Rows of im_invstart with startstatus B in those orgs give warehouse ids, and the F7 is
		// limited to them; if none match, no id filter is added.
		List<Long> orgIds = this.getOrgIds();
		if (orgIds.isEmpty()) {
			return;
		}
		QFilter filter = new QFilter(STARTSTATUS, QCP.equals, "B");
		filter.and(ORG, QCP.in, orgIds);

		// try-with-resources closes the DataSet even when reading rows fails.
		try (DataSet enabledInvWhs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "im_invstart",
				WAREHOUSE_ID, filter.toArray(), null)) {
			List<Object> whIds = new ArrayList<>(invOrgCollection.size());
			if (!enabledInvWhs.isEmpty()) {
				for (Row row : enabledInvWhs) {
					Object whId = row.get(WAREHOUSE_ID);
					whIds.add(whId);
				}
			}
			if (!whIds.isEmpty()) {
				f7.getQfilters().add(new QFilter(ID, QCP.in, whIds));
			}
		}
	}

	/**
	 * set库存组织动态表单控件字段
	 * 
	 * @param orgCol 动态表单控件字段
	 */
	public void setOrgCol(String orgCol) {
		this.orgCol = orgCol;
	}

	/**
	 * set物料分组标准动态表单控件字段
	 * 
	 * @param groupStandardCol 物料分组标准
	 */
	public void setGroupStandardCol(String groupStandardCol) {
		this.groupStandardCol = groupStandardCol;
	}

	/**
	 * set物料分组从动态表单控件字段
	 * 
	 * @param groupFromCol 物料分组从
	 */
	public void setGroupFromCol(String groupFromCol) {
		this.groupFromCol = groupFromCol;
	}

	/**
	 * set物料分组至动态表单控件字段
	 * 
	 * @param groupToCol 物料分组至
	 */
	public void setGroupToCol(String groupToCol) {
		this.groupToCol = groupToCol;
	}

	/**
	 * set物料从动态表单控件字段
	 * 
	 * @param materialFromCol 物料从
	 */
	public void setMaterialFromCol(String materialFromCol) {
		this.materialFromCol = materialFromCol;
	}

	/**
	 * set物料至动态表单控件字段
	 * 
	 * @param materialToCol 物料至
	 */
	public void setMaterialToCol(String materialToCol) {
		this.materialToCol = materialToCol;
	}

	/**
	 * set物料类型动态表单控件字段
	 * 
	 * @param materialTypeCol 物料类型
	 */
	public void setMaterialTypeCol(String materialTypeCol) {
		this.materialTypeCol = materialTypeCol;
	}

	/**
	 * 初始化库存组织数据，缺省值为第一个有权限的组织
	 * 
	 * @param orgIds 库存组织ID
	 */
	public void initOrg(List<Long> orgIds) {
		// Only the first id becomes the default; a null or empty list sets the field to null,
		// which clears it.
		Object[] ids = null;
		if (orgIds != null && orgIds.size() > 0) {
			ids = new Object[] { orgIds.get(0) };
		}
		IDataModel model = this.view.getModel();
		model.setValue(this.orgCol, ids);
	}

	/**
	 * 初始化库存组织默认值
	 */
	public void initOrg() {
		List<Long> orgIds = this.getHasPermissionOrg();
		this.initOrg(orgIds);
	}

	/**
	 * 获取动态表单中有库存权限的组织
	 */
	private List<Long> getHasPermissionOrg() {
		// On a cache miss, the ids are built and cached. On a hit, they are parsed from JSON. An
		// empty result is cached as "[]", which is not blank, so it is not fetched again.
		List<Long> ids = null;
		String idStr = this.view.getPageCache().get(CACHE_KEY_ORG_IDS);
		if (StringUtils.isBlank(idStr)) {
			ids = new ArrayList<>();
			Long orgId = RequestContext.getOrCreate().getOrgId();
			List<Map<String, String>> allPermissionOrgs = OrgViewServiceHelper
					.getAllPermissionOrgs(this.view.getModel().getDataEntityType().getName(), "05");
			if (allPermissionOrgs != null) {
				int orgIdIdx = -1;
				Long tempId = null;
				int len = allPermissionOrgs.size();
				for (int i = 0; i < len; i++) {
					// Each org map's id string is parsed as a Long; a non-numeric value makes
					// Long.valueOf throw.
					tempId = Long.valueOf(allPermissionOrgs.get(i).get(ID));
					ids.add(tempId);
					if (orgId.equals(tempId)) {
						orgIdIdx = i;
					}
				}
				// Swaps the current org to the front so initOrg picks it, e.g. ids [3, 7, 9] with
				// current org 9: orgIdIdx is 2, set(0, 9) returns 3, set(2, 3) gives [9, 7, 3].
				// Index 0 or absent leaves the order as it is.
				if (orgIdIdx > 0) {
					tempId = ids.set(0, orgId);
					ids.set(orgIdIdx, tempId);
				}
			} else {
				// With no permission result the list holds only 0, so initOrg defaults to id 0 and
				// selectInvOrg filters on id in (0).
				ids.add(0L);
			}
			this.view.getPageCache().put(CACHE_KEY_ORG_IDS, SerializationUtils.toJsonString(ids));
		} else {
			ids = SerializationUtils.fromJsonStringToList(idStr, Long.class);
		}
		return ids;
	}

	/**
	 * 过滤库存组织，仅本人权限组织
	 * 
	 * @param f7 基础资料F7过滤事件
	 */
	public void selectInvOrg(BeforeF7SelectEvent f7) {
		// Limits the org F7 to the cached permitted ids built by getHasPermissionOrg.
		List<Long> orgIds = this.getHasPermissionOrg();
		F7Utils.addF7Filter(f7, new QFilter(ID, QCP.in, orgIds));
	}

	/**
	 * 监听分组条件键
	 */
	public void changedSumKeyCols() {
		// Adds owner type after owner and keeper type after keeper when the pair is incomplete. It
		// writes back only when something was added. Re-running on the rewritten text finds both
		// items and changes nothing.
		IDataModel model = this.view.getModel();
		String colsStr = (String) model.getValue("sumkeycols");
		if (StringUtils.isBlank(colsStr)) {
			return;
		}
		String addOwnerType = this.checkCoupleItem(colsStr, this.repoOwnerCol, this.repoOwnerTypeCol);
		if (addOwnerType != null) {
			colsStr = addOwnerType;
		}
		String addkeeperType = this.checkCoupleItem(colsStr, this.repoKeeperCol, this.repoKeeperTypeCol);
		if (addkeeperType != null) {
			colsStr = addkeeperType;
		}
		if (addOwnerType != null || addkeeperType != null) {
			model.setValue("sumkeycols", colsStr);
		}
	}

	/**
	 * 监听显示键
	 */
	public void changedShowKeyCols() {
		IDataModel model = this.view.getModel();
		String colsStr = (String) model.getValue("showkeycols");
		if (StringUtils.isBlank(colsStr)) {
			return;
		}
		String addOwnerType = this.checkCoupleItem(colsStr, this.repoOwnerCol, this.repoOwnerTypeCol);
		if (addOwnerType != null) {
			colsStr = addOwnerType;
		}
		String addkeeperType = this.checkCoupleItem(colsStr, this.repoKeeperCol, this.repoKeeperTypeCol);
		if (addkeeperType != null) {
			colsStr = addkeeperType;
		}
		// Beyond the owner and keeper pairs, the display keys also get material added after
		// material group.
		String addMaterial = this.checkCoupleItem(colsStr, this.repoMaterialGroupCol, this.repoMaterialCol);
		if (addMaterial != null) {
			colsStr = addMaterial;
		}
		if (addOwnerType != null || addkeeperType != null || addMaterial != null) {
			model.setValue("showkeycols", colsStr);
		}
	}

	/**
	 * 匹配两字段是否都有
	 *
	 * @param str    item
	 * @param hasVal 已存在
	 * @param addVal 依赖
	 * @return 结果
	 */
	private String checkCoupleItem(String str, String hasVal, String addVal) {
		// Exact, case-sensitive item match with no trimming. Example: "material,owner", hasVal
		// owner, addVal ownertype gives items[1] = "owner,ownertype" and returns
		// "material,owner,ownertype," with a trailing comma. Returns null when hasVal is absent or
		// addVal is already present.
		String[] items = str.split(",");// 字符串是以逗号分隔的，不能是其它符号
		int hasValIdx = -1;
		int addValIdx = -1;
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(hasVal)) {
				hasValIdx = i;
			} else if (items[i].equals(addVal)) {
				addValIdx = i;
			}
		}
		if (hasValIdx > -1 && addValIdx == -1) {
			items[hasValIdx] = hasVal + ',' + addVal;
			return String.join(",", items) + ',';
		}
		return null;
	}

	/**
	 * 获取库存组织
	 * 
	 * @return 库存ID
	 */
	public List<Long> getOrgIds() {
		// Reads the ids of the base data selected in orgCol through RptUtil; callers treat an
		// empty list as 'no org chosen'.
		return RptUtil.getBaseDataLongIds(this.view, this.orgCol);
	}

	/**
	 * 过滤物料分组标准，只显示库存组织可用的标准
	 *
	 * @param f7 基础资料F7过滤事件
	 */
	public void selectGroupStandard(BeforeF7SelectEvent f7) {
		// Without an org the F7 is cancelled; otherwise a bd business service returns the standard
		// ids usable by those orgs, and the F7 is limited to that set.
		if (RptUtil.isNull(this.view, this.orgCol)) {
			f7.setCancel(true);
			return;
		}
		List<Long> orgIds = this.getOrgIds();
		Set<Long> ids = (Set<Long>) DispatchServiceHelper.invokeBizService("bd", "bd",
				"IMasterDataStandardService", "getGroupStandardByOrgs", "bd_material", orgIds, true);
		F7Utils.addF7Filter(f7, new QFilter(ID, QCP.in, ids));
	}

	/**
	 * 检查物料分组从
	 * 
	 * @param f7 基础资料F7过滤事件
	 */
	public void selectGroupFrom(BeforeF7SelectEvent f7) {
		this.selectGroup(f7);
	}

	/**
	 * 检查物料分组至
	 * 
	 * @param f7 基础资料F7过滤事件
	 */
	public void selectGroupTo(BeforeF7SelectEvent f7) {
		// Besides the usual group limits, the 'to' group is kept at or above the 'from' group's
		// number.
		this.selectGroup(f7);
		this.appendFromNoFs(f7, this.groupFromCol);
	}

	/**
	 * 检查物料分组，根据一些条件进行过滤和传参
	 * 
	 * @param f7 基础资料F7过滤事件
	 */
	private void selectGroup(BeforeF7SelectEvent f7) {
		DynamicObject data = this.view.getModel().getDataEntity();
		// Both org and standard are needed, because the remote service filters groups by orgs
		// within one standard; the chosen standard is also passed to the list page as a custom
		// parameter.
		if (RptUtil.isNull(this.view, this.orgCol) || RptUtil.isNull(this.view, this.groupStandardCol)) {
			f7.setCancel(true);
		} else {
			List<Long> orgIds = this.getOrgIds();
			Object groupStandardId = data.getDynamicObject(this.groupStandardCol).getPkValue();
			QFilter fs = (QFilter) DispatchServiceHelper.invokeBizService("bd", "bd", "IMasterDataStandardService",
					"getGroupByOrgs", "bd_material", orgIds, groupStandardId, false);
			F7Utils.addF7Filter(f7, fs);

			ListShowParameter showParameter = (ListShowParameter) f7.getFormShowParameter();
			showParameter.setCustomParam("groupStandard", groupStandardId);
		}
	}

	/**
	 * 物料F7过滤，按库存组织、分类标准和物料分组限制可选物料
	 * 
	 * @param f7 需要检查的字段
	 */
	public void selectMaterial(BeforeF7SelectEvent f7) {
		// An empty standard falls back to the built-in standard id. setCustomParams replaces the
		// show parameter's custom params with this map. With no org, isShowAllNoOrg is sent
		// instead of useOrgs.
		DynamicObject data = this.view.getModel().getDataEntity();
		List<Long> orgIds = this.getOrgIds();
		DynamicObject groupStandard = data.getDynamicObject(this.groupStandardCol);
		Object groupStandardId = groupStandard == null ? AnalyseReportConst.INIT_MATERIALGROUPSTANDARD_ID
				: groupStandard.getPkValue();
		ListShowParameter showParameter = (ListShowParameter) f7.getFormShowParameter();
		Map<String, Object> params = new HashMap<>(1);
		params.put("groupStandard", groupStandardId);
		if (orgIds.isEmpty()) {
			params.put("isShowAllNoOrg", "true");
			showParameter.setCustomParams(params);
		} else {
			params.put("useOrgs", orgIds);
			showParameter.setCustomParams(params);
		}

		// The group range narrows the tree pane, while getMaterialFsByGroup narrows the list
		// itself; that filter may be null and is passed on as is.
		List<QFilter> treeFs = showParameter.getTreeFilterParameter().getQFilters();
		QFilter groupFs = this.getGroupFs();
		if (groupFs != null) {
			treeFs.add(groupFs);
		}
		QFilter fs = this.getMaterialFsByGroup();
		F7Utils.addF7Filter(f7, fs);
	}

	/**
	 * 返回物料分组的过滤
	 * 
	 * @return 物料分组过滤
	 */
	private QFilter getGroupFs() {
		// Applies the range to the group entity's own id and number columns, which is what the
		// material F7 tree lists.
		GroupCol info = this.getGroupCol();
		return info.buildFromToFs("id", "number");
	}

	/**
	 * 增加“大于等于left的数据编码”条件作为过滤条件。
	 * 
	 * @param f7      过滤事件
	 * @param fromCol 过滤数据
	 */
	private void appendFromNoFs(BeforeF7SelectEvent f7, String fromCol) {
		// One 'from' value adds number >= its number. Several 'from' values add 1 = 2, which no
		// row satisfies, so the 'to' F7 offers nothing. No 'from' value adds no filter.
		DynamicObject data = this.view.getModel().getDataEntity();
		DynamicObjectCollection fromDatas = data.getDynamicObjectCollection(fromCol);
		if (fromDatas.size() == 1) {
			String no = fromDatas.get(0).getDynamicObject("fbasedataid").getString(NO);
			F7Utils.addF7Filter(f7, new QFilter(NO, ">=", no));
		} else if (fromDatas.size() > 1) {
			F7Utils.addF7Filter(f7, new QFilter("1", "=", 2));
		}
	}

	/**
	 * 物料从的F7过滤
	 * 
	 * @param f7 过滤事件
	 */
	public void selectMaterialFrom(BeforeF7SelectEvent f7) {
		this.selectMaterial(f7);
		// The isolation filter uses the material column's config entry regardless of which
		// material field opened the F7.
		F7Utils.addF7Filter(f7, this.getDataSegF7Fs("bd_material", "material", ID));
	}

	/**
	 * 物料至的F7过滤
	 * 
	 * @param f7 过滤事件
	 */
	public void selectMaterialTo(BeforeF7SelectEvent f7) {
		this.selectMaterial(f7);
		this.appendFromNoFs(f7, this.materialFromCol);
		F7Utils.addF7Filter(f7, this.getDataSegF7Fs("bd_material", "material", ID));
	}

	/**
	 * 根据物料分组设置过滤物料
	 * 
	 * @return 物料过滤
	 */
	private QFilter getMaterialFsByGroup() {
		// When the query branch runs, group detail rows are read to get material ids. At least
		// 5000 rows returns null, leaving materials unfiltered by group, since the capped list may
		// be incomplete. Otherwise the filter becomes id in the collected ids.
		GroupCol info = this.getGroupCol();
		this.appendLowerGrpId2Info(info);
		QFilter fs = this.buildGroupFs(info, "group");
		// When the group filter's own property is exactly group, it is pointed at group.id.
		if (fs != null && meta_material_group.equals(fs.getProperty())) {
			fs.__setProperty(meta_material_group + ".id");
		}
		// 判断物料数量是否达到5000，如果达到则不做过滤，
		if (fs != null && !info.isGroupStandardId()) {
			int maxRowCount = 5000;
			List<Object> ids = new ArrayList<>(maxRowCount);
			try (DataSet idData = QueryServiceHelper.queryDataSet("getMaterialFsByGroup", bd_materialgroupdetail,
					"material", fs.toArray(), null, maxRowCount)) {
				for (Row idInfo : idData) {
					ids.add(idInfo.getLong("material"));
				}
			}
			if (ids.size() >= maxRowCount) {
				return null;
			}
			return new QFilter(ID, QCP.in, ids);
		} else {
			return fs;
		}
	}

	/**
	 * 根据物料分组从至获取区间
	 * 
	 * @return 物料分组信息
	 */
	public GroupCol getGroupCol() {
		// The standard id falls back to the built-in one when the field is empty, and the number
		// range and id list come from getFromToCol.
		FromToCol fsInfo = this.getFromToCol(this.groupFromCol, this.groupToCol);
		GroupCol info = new GroupCol();
		DynamicObject data = this.view.getModel().getDataEntity();

		DynamicObject groupStandard = data.getDynamicObject(this.groupStandardCol);

		// 如果分类标准为空时，则使用内置的分类标准
		info.setGroupStandardId(
				groupStandard == null ? AnalyseReportConst.INIT_MATERIALGROUPSTANDARD_ID : groupStandard.getLong(ID));

		info.setNoFrom(fsInfo.getNoFrom());
		info.setNoTo(fsInfo.getNoTo());
		info.setIds(fsInfo.getIds());
		return info;
	}

	/**
	 * 根据基础资料获取编码区间，基础资料必须包含编码字段
	 * 
	 * @param fromCol 单据体字段
	 * @param toCol   单头至字段
	 * @return 编码区间
	 */
	public FromToCol getFromToCol(String fromCol, String toCol) {
		// One 'from' equal to 'to' keeps ids [id]. One 'from' with no 'to', or a different 'to',
		// clears ids so the number range applies. Several 'from' values keep all ids, with noFrom
		// taken from the first. No 'from' gives empty ids and a null noFrom.
		FromToCol info = new FromToCol();

		DynamicObject data = this.view.getModel().getDataEntity();

		// 从
		DynamicObjectCollection fromDatas = data.getDynamicObjectCollection(fromCol);
		List<Object> ids = new ArrayList<>(fromDatas.size());
		DynamicObject from = null;
		DynamicObject tempDaseData = null;
		int i = 0;
		for (DynamicObject baseData : fromDatas) {
			tempDaseData = baseData.getDynamicObject("fbasedataid");
			ids.add(tempDaseData.getPkValue());
			// The post-increment makes the test true only on the first pass, so from holds the
			// first selected record.
			if (i++ == 0) {
				from = tempDaseData;
			}
		}

		info.setNoFrom(from != null ? from.getString(NO) : null);
		// 至
		DynamicObject to = data.getDynamicObject(toCol);
		info.setNoTo(to != null ? to.getString(NO) : null);

		// 只有一条从数据，且没有至或至与从不同时，按编码区间过滤，忽略单据体数据
		if (ids.size() == 1 && info.getNoTo() == null
				|| (ids.size() == 1 && to != null && !ids.get(0).equals(to.getPkValue()))) {
			ids.clear();
		}

		info.setIds(ids);

		return info;
	}

	/**
	 * 根据分组分类标准，分组从，分组至的区间设置过滤条件
	 * 
	 * @param info             分组信息
	 * @param materialGroupCol 物料分组字段
	 * @return QFilter 过滤条件
	 */
	public QFilter buildGroupFs(GroupCol info, String materialGroupCol) {
		QFilter fs = null;
		// When isGroupStandardId() is true only the group column is filtered, and the result may
		// be null. Otherwise standard = id is always present, and the group range is ANDed in when
		// one exists.
		if (info.isGroupStandardId()) {
			fs = info.buildFromToFs(materialGroupCol, materialGroupCol + _NO);
		} else {
			fs = new QFilter(meta_material_standard, QCP.equals, info.getGroupStandardId());
			QFilter groupFs = info.buildFromToFs(meta_material_group, meta_material_group + _NO);
			if (groupFs != null) {
				fs.and(groupFs);
			}
		}
		return fs;
	}

	/**
	 * 库存组织数据变更时，需要重置分类标准，清空分类从，分类至，物料从，物料至。
	 */
	public void changedInvOrg(PropertyChangedArgs e) {
		// An empty org selection is undone by writing back the old value, and an error is shown. A
		// real change resets the standard to the built-in id and clears both ranges and the filter
		// grid, since these depend on the orgs.
		IDataModel model = this.view.getModel();
		ChangeData[] valueSet = e.getChangeSet();
		DynamicObjectCollection newValue = (DynamicObjectCollection) valueSet[0].getNewValue();
		Object oldValue = valueSet[0].getOldValue();

		if (newValue == null || newValue.size() == 0) {
			model.setValue("invorg", oldValue);
			this.view.showErrorNotification(ResManager.loadKDString("库存组织不能为空。", "RptForm_0", "scmc-im-report"));
			return;
		}

		model.setValue(this.groupStandardCol, AnalyseReportConst.INIT_MATERIALGROUPSTANDARD_ID);
		model.setValue(this.groupFromCol, null);
		model.setValue(this.groupToCol, null);
		model.setValue(this.materialFromCol, null);
		model.setValue(this.materialToCol, null);

		// 切换组织时，清空过滤网格的过滤信息
		FilterGrid filterGrid = this.view.getControl("commonfs");
		filterGrid.SetValue(new FilterCondition());
	}

	/**
	 * 分类标准可进行切换，切换后清空分类，物料。
	 */
	public void changedGroupStandard() {
		// Groups and materials belong to a standard, so switching it clears every range built on
		// the old one.
		IDataModel model = this.view.getModel();
		model.setValue(this.groupFromCol, null);
		model.setValue(this.groupToCol, null);
		model.setValue(this.materialFromCol, null);
		model.setValue(this.materialToCol, null);
	}

	/**
	 * 输入分类从，可输非连续数据，只有非连续数据时，分类至不可输且为空。
	 */
	public void changedGroupFrom(PropertyChangedArgs e) {
		// Updates the 'to' group from the new selection, then clears the material range, which was
		// chosen within the old groups.
		IDataModel model = this.view.getModel();
		this.changedFromTo(e, this.groupToCol);
		model.setValue(this.materialFromCol, null);
		model.setValue(this.materialToCol, null);
	}

	/**
	 * 输入分类至后，清空物料
	 */
	public void changedGroupto() {
		IDataModel model = this.view.getModel();
		model.setValue(this.materialFromCol, null);
		model.setValue(this.materialToCol, null);
	}

	/**
	 * 分类从至根据是否为区间数据控制是否可选包含下级。
	 */
	public void changeContainLowerGrp() {
		// Allowed when several groups are picked, or one group equals 'to'. For example, from [5]
		// with to 5 is enabled, while from [5] with no 'to' compares 5 to 0L and is disabled. When
		// disabled, the checkbox is also unchecked so no stale choice reaches the query.
		IDataModel model = this.view.getModel();
		DynamicObject data = model.getDataEntity();
		DynamicObjectCollection groupFrom = data.getDynamicObjectCollection(this.groupFromCol);
		DynamicObject groupTo = data.getDynamicObject(this.groupToCol);

		if (groupFrom.size() > 1) {
			this.view.setEnable(true, "containlowergrp");
		} else if (groupFrom.size() == 1) {
			Long groupFromId = groupFrom.get(0).getLong("fbasedataid_id");
			Long groupToId = groupTo == null ? 0L : groupTo.getLong(ID);
			if (groupFromId.equals(groupToId)) {
				this.view.setEnable(true, "containlowergrp");
			} else {
				this.view.setEnable(false, "containlowergrp");
				this.view.getModel().setValue("containlowergrp", false);
			}
		} else {
			this.view.setEnable(false, "containlowergrp");
			this.view.getModel().setValue("containlowergrp", false);
		}
	}

	/**
	 * 检查物料从，可输非连续数据，只有非连续数据时，物料至不可输且为空。
	 */
	public void changedMaterialFrom(PropertyChangedArgs e) {
		this.changedFromTo(e, this.materialToCol);
	}

	/**
	 * 从至根据多条数据控制至是否可输。
	 * 
	 * @param e  改变参数
	 * @param to 处理字段
	 */
	public void changedFromTo(PropertyChangedArgs e, String to) {
		// Several 'from' values disable and clear 'to', since a range needs one start. A single
		// value enables 'to' and copies the same record into it. An empty selection enables and
		// clears 'to'.
		ChangeData[] datas = e.getChangeSet();
		DynamicObjectCollection newValue = (DynamicObjectCollection) datas[0].getNewValue();
		if (newValue != null && newValue.size() != 0) {
			if (newValue.size() == 1) {
				this.view.setEnable(true, to); // 可编辑
				this.view.getModel().setValue(to,
						newValue.get(0).getDynamicObject("fbasedataid").getPkValue());
			} else {
				this.view.setEnable(false, to);
				this.view.getModel().setValue(to, null);
			}
		} else {
			this.view.setEnable(true, to);
			this.view.getModel().setValue(to, null);
		}
	}

	/**
	 * 将参数赋值到报表参数中
	 * 
	 * @param reportParam 报表参数
	 */
	public void buildRptParam(RptParam reportParam) {
		// Order matters only within setMaterialGroupInfo; this method also reads the head filters
		// from the view's current query parameter.
		reportParam.setOrgs(this.getOrgIds());

		this.setMaterialGroupInfo(reportParam);

		this.setMaterialInfo(reportParam);

		this.setAuxptyInfo(reportParam);

		reportParam.setHeadFilters(this.view.getQueryParam().getFilter().getHeadFilters());
	}

	/**
	 * 获取动态表单中的辅助属性数值
	 * 
	 * @param param ReportParam
	 */
	private void setAuxptyInfo(RptParam param) {
		// 辅助属性过滤
		List<Object> auxptyIds = AuxptyFilterHelper.getAuxptyIds(this.view.getModel());
		param.setAuxptyIds(auxptyIds);
	}

	/**
	 * 给参数增加物料过滤，判断是否有指定的物料ID，如果有则标记只根据Id过滤。
	 * 
	 * @param reportParam 报表参数
	 */
	private void setMaterialInfo(RptParam reportParam) {
		// Ids survive getFromToCol only for several picks or an equal from/to pair; in those cases
		// the report is told to filter materials by id alone.
		FromToCol fsInfo = this.getFromToCol(this.materialFromCol, this.materialToCol);

		QFilter materialFs = fsInfo.buildFromToFs(this.repoMaterialCol, this.repoMaterialCol + _NO);
		if (!fsInfo.getIds().isEmpty()) {
			reportParam.setOnlyMaterialIdFs(true);
		}
		reportParam.setMaterialFs(materialFs);
		// 物料类型
		reportParam.setMaterialtypes(ReportUtil.parseCombColVal(this.view.getModel(), this.materialTypeCol));
	}

	/**
	 * 设置物料分组信息
	 * 
	 * @param reportParam 参数集合
	 */
	private void setMaterialGroupInfo(RptParam reportParam) {
		// isGroupStandardId is read before lower groups are appended, and selectedGroup after, so
		// descendant groups alone also count as a selection.
		GroupCol info = this.getGroupCol();
		// 是否为默认分类标准
		reportParam.setDefStander(info.isGroupStandardId());

		this.appendLowerGrpId2Info(info);
		QFilter fs = this.buildGroupFs(info, this.repoMaterialGroupCol);

		reportParam.setSelectedGroup(info.getIds().size() > 0);

		// 物料分组的过滤都采用过滤条件返回（因为可能为分类从，分类至，多个ID的或条件），如果是分类标准，则需要增加过滤分类的标准条件
		reportParam.setMaterialGroupFs(fs);
	}

	/**
	 * 如果选择包含下级分组，则将分组从的下级分组增加到Info中
	 *
	 * @param info 分组信息
	 */
	private void appendLowerGrpId2Info(GroupCol info) {
		// For each 'from' group whose long number is L, every group in the same standard with a
		// long number like L! followed by anything is loaded, and their ids are appended to info's
		// id list, which must be mutable. For example, 01!02 matches 01!02!03 but not 01!02
		// itself.
		DynamicObject data = this.view.getModel().getDataEntity();
		boolean containLowerGrp = data.getBoolean("containlowergrp");
		if (!containLowerGrp) {
			return;
		}
		DynamicObjectCollection groupFroms = data.getDynamicObjectCollection(this.groupFromCol);

		QFilter longNumFilter = null;
		for (DynamicObject group : groupFroms) {
			String longNum = group.getDynamicObject("fbasedataid").getString(longNumber);
			if (longNumFilter == null) {
				longNumFilter = new QFilter(longNumber, "like", longNum + longNumberSplit + "%");
			} else {
				longNumFilter.or(longNumber, "like", longNum + longNumberSplit + "%");
			}
		}

		QFilter[] qfs = new QFilter[2];
		DynamicObject groupStandard = data.getDynamicObject(this.groupStandardCol);

		// 如果分类标准为空时，则使用内置的分类标准
		Long standardId = groupStandard == null ? AnalyseReportConst.INIT_MATERIALGROUPSTANDARD_ID
				: groupStandard.getLong(ID);
		qfs[0] = new QFilter(meta_material_standard, QCP.equals, standardId);
		qfs[1] = longNumFilter;
		// With no 'from' groups there is no prefix filter, so nothing is loaded and the ids stay
		// as they were.
		if (longNumFilter == null) {
			return;
		}
		Map<Object, DynamicObject> lowerGrpMap = BusinessDataServiceHelper.loadFromCache("bd_materialgroup", qfs);
		for (DynamicObject lowerGrp : lowerGrpMap.values()) {
			Long lowerGrpId = lowerGrp.getLong(ID);
			info.getIds().add(lowerGrpId);
		}
	}

	/**
	 * 剔除过滤网格字段，组织、辅助属性、物料分组、物料和[repoNoUpdateCols]字段总是剔除，needPros中的字段保留。
	 * 
	 * @param removedPros 需要剔除的字段
	 * @param needPros    需要的字段
	 */
	public void removeFilterGridCols(Set<String> removedPros, Set<String> needPros) {
		// A null set is replaced with a new one, but a caller's set is changed in place. needPros
		// is subtracted after the defaults are added, so it can keep any of them on the grid.
		removedPros = removedPros == null ? new HashSet<>(4) : removedPros;
		removedPros.add(this.repoOrgCol);
		removedPros.add(this.repoAuxptyCol);
		removedPros.add(this.repoMaterialGroupCol);
		removedPros.add(this.repoMaterialCol);
		removedPros.add(this.repoNoUpdateCols);

		if (needPros != null) {
			removedPros.removeAll(needPros);
		}

		FilterGrid filterGrid = this.view.getControl("commonfs");

		List<Map<String, Object>> filterColumns = filterGrid.getFilterColumns();

		List<Map<String, Object>> cols = new ArrayList<>(filterColumns.size());
		String fieldName = null;
		for (Map<String, Object> info : filterColumns) {
			fieldName = (String) info.get("fieldName");
			// Only the part before the first dot is compared, so material.number and material.name
			// both drop when material is removed.
			if (!removedPros.contains(fieldName.split("\\.")[0])) {
				cols.add(info);
			}
		}
		filterGrid.setFilterColumns(cols);
	}

	/**
	 * 剔除过滤网格字段
	 * 
	 * @param removedPros 需要剔除的字段
	 */
	public void removeFilterGridCols(Set<String> removedPros) {
		this.removeFilterGridCols(removedPros, null);
	}

	/**
	 * 对话框返回事件，用于关闭辅助属性页面后，设为辅助核算的赋值
	 * 
	 * @param evt 返回事件
	 */
	public void closedCallBack(ClosedCallBackEvent evt) {
		// Only the aux detail dialog's return is handled; its data goes to the current auxentry
		// row, whose index is passed as a string.
		String actionId = evt.getActionId();
		Object returnDataObj = evt.getReturnData();
		switch (actionId) {
		case "auxdetailbasebd": // 获取辅助属性至单据体
			int idx = this.view.getModel().getEntryCurrentRowIndex("auxentry");
			AuxptyFilterHelper.handleClosedCallBack(returnDataObj, this.view.getModel(), idx + "");
			break;
		default:
			break;
		}
	}

	/**
	 * 监听点击事件
	 *
	 * @param evt    点击事件
	 * @param plugin 表单插件
	 */
	public void click(EventObject evt, IFormPlugin plugin) {
		// Only a click on the aux detail text field opens the aux base form, for the current
		// auxentry row.
		Object source = evt.getSource();
		if (source instanceof TextEdit) {
			TextEdit textEdit = (TextEdit) source;
			String key = textEdit.getKey();
			if ("auxdetailbasebd".equals(key)) {
				int idx = this.view.getModel().getEntryCurrentRowIndex("auxentry");
				AuxptyFilterHelper.showAuxBaseForm(key, idx, this.view, this.view.getModel(), plugin);
			}
		}

	}

	/**
	 * 检查报表的数据隔离配置是否允许按当前组织查询。
	 * 
	 * @return true 可以查询
	 */
	public boolean checkDataCtrl() {
		// Passes when no config column has an isolation type, or no isolation org field is set.
		// With more than one org selected, every isolation column must allow multi-org querying.
		// Last, every referenced control scheme must use only the allowed condition fields.
		DynamicObject dynamicObject = ReportDataHandle.loadConfModel(view.getModel().getDataEntityType().getName());
		DynamicObjectCollection colsentry = dynamicObject.getDynamicObjectCollection("colsentry");
		// 判断是否启用了数据隔离
		boolean anyMatch = colsentry.stream().anyMatch(item -> StringUtils.isNotEmpty(item.getString(DATASEGTYPE)));
		if (!anyMatch) {
			return true;
		}
		// 获取数据隔离组织字段
		String dataSegOrg = dynamicObject.getString("datasegorg");
		if (StringUtils.isBlank(dataSegOrg)) {
			return true;
		}
		// 库存组织
		List<Long> orgIds = RptUtil.getBaseDataLongIds(this.view, dataSegOrg);
		if (orgIds.size() > 1) {
			// 获取报表数据源
			DynamicObject repo = dynamicObject.getDynamicObject("repo");
			boolean singleOrg = checkOrg(orgIds, colsentry, repo.getString("number"));
			if (!singleOrg) {
				return false;
			}
		}
		// 校验数据控制方案设置
		return this.checkDataCtrlSchema(colsentry);
	}

	/**
	 * 不支持方案包含指定组织，人员/业务员/业务组/业务部门外的字段维度取值
	 * 
	 * @param colsentry 明细
	 * @return true 符合 false 不符合
	 */
	private boolean checkDataCtrlSchema(DynamicObjectCollection colsentry) {
		// Collects the strategy ids of all columns, loads their schemes, and checks each
		// comma-separated input condition against RptUtil.DATA_CTRL_FIELD. The first disallowed
		// condition shows a tip naming the scheme and returns false; a null load result passes.
		List<Long> strategyIds = colsentry.stream()
				.filter(item -> item.getDynamicObject("datactrlstrategy") != null).
				map(item -> item.getDynamicObject("datactrlstrategy").getLong(ID)).
				collect(Collectors.toList());
		if (CollectionUtils.isNotEmpty(strategyIds)) {
			QFilter qFilter = new QFilter(ID, "in", strategyIds);
			Map<Object, DynamicObject> strategyMap = BusinessDataServiceHelper.loadFromCache(
					"msbd_datactrlstrategy", "id,entryentity.datactrlscheme", qFilter.toArray());
			if (strategyMap == null) {
				return true;
			}

			List<Long> schemaIds = new ArrayList<>();
			for (DynamicObject row : strategyMap.values()) {
				DynamicObjectCollection entryentity = row.getDynamicObjectCollection("entryentity");
				for (DynamicObject entry : entryentity) {
					schemaIds.add(entry.getDynamicObject("datactrlscheme").getLong(ID));
				}
			}

			QFilter schemaFilter = new QFilter(ID, "in", schemaIds);
			Map<Object, DynamicObject> schemaDataSet = BusinessDataServiceHelper.loadFromCache(
					"msbd_datactrlscheme", "id,name,entryentity.inputcondition", schemaFilter.toArray());
			if (schemaDataSet == null) {
				return true;
			}
			for (DynamicObject row : schemaDataSet.values()) {
				DynamicObjectCollection entryentity = row.getDynamicObjectCollection("entryentity");
				for (DynamicObject entry : entryentity) {
					String inputcondition = entry.getString("inputcondition");
					if (StringUtils.isBlank(inputcondition)) {
						continue;
					}
					String[] split = inputcondition.split(",");
					for (String condition : split) {
						if (StringUtils.isNotBlank(condition)) {
							if (!RptUtil.DATA_CTRL_FIELD.contains(condition)) {
								String msg = ResManager.loadKDString("请检查报表引用的数据控制方案“%s”，取值条件只能选组织和人员/业务员/业务组/业务部门。",
										"MSCOMMON-E-368872", "scmc-im-report", row.getString("name"));
								view.showTipNotification(msg);
								return false;
							}
						}
						
					}
				}
			}
		}
		return true;
	}

	/**
	 * 按报表的数据隔离配置获取F7的过滤条件
	 * 
	 * @param refEntityId 参照实体的标识
	 * @param fieldName   字段名称
	 * @param filterField 过滤列
	 * @return 过滤条件
	 */
	public QFilter getDataSegF7Fs(String refEntityId, String fieldName, String filterField) {
		// Reads the report's isolation config and the org in its isolation org field; only the
		// first row of a multi-select is used. The first isolation column whose repo_col matches
		// the field decides: type A returns the permission service's data rule, and type B returns
		// filterField in the strategy's ids. When type B yields no ids, later columns are still
		// tried, and null is returned if none match.
		long currUserId = RequestContext.getOrCreate().getCurrUserId();
		MainEntityType dataEntityType = this.view.getModel().getDataEntityType();
		DynamicObject dynamicObject = ReportDataHandle.loadConfModel(dataEntityType.getName());

		DynamicObjectCollection colsEntry = dynamicObject.getDynamicObjectCollection("colsentry");
		List<DynamicObject> dynamicObjectList = colsEntry.stream()
				.filter(item -> StringUtils.isNotEmpty(item.getString(DATASEGTYPE))).collect(Collectors.toList());

		if (CollectionUtils.isEmpty(dynamicObjectList)) {
			return null;
		}
		Object datasegorg = view.getModel().getDataEntity().get(dynamicObject.getString("datasegorg"));
		List<Long> orgs = new ArrayList<>();
		if (datasegorg instanceof DynamicObject) {
			orgs.add(((DynamicObject) datasegorg).getLong("fbasedataid_id"));
		} else if (datasegorg instanceof DynamicObjectCollection) {
			orgs.add(((DynamicObjectCollection) datasegorg).get(0)
					.getLong("fbasedataid_id"));
		}
		for (DynamicObject dyn : dynamicObjectList) {
			// Compares only the part of the field name before the first dot, e.g. material.number
			// matches a config column named material.
			String repoField = fieldName.contains(".") ? fieldName.substring(0, fieldName.indexOf(".")) : fieldName;
			if (!repoField.equals(dyn.getString("repo_col"))) {
				continue;
			}
			String dataSegType = dyn.getString(DATASEGTYPE);
			if ("A".equals(dataSegType)) {
				PermissionService permissionService =
						(PermissionService) ServiceFactory.getService(PermissionService.class);
				log.info("[RptForm.getDataSegF7Fs]getDataRuleWithoutDim param:refEntityId:"
						+ refEntityId + ",orgs:" + orgs);
				QFilter dataRuleWithoutDim =
						permissionService.getDataRuleWithoutDim(currUserId, dataEntityType.getAppId(), refEntityId,
								"47150e89000000ac", orgs);
				log.info("[RptForm.getDataSegF7Fs]getDataRuleWithoutDim result:" + dataRuleWithoutDim);
				return dataRuleWithoutDim;
			} else if ("B".equals(dataSegType)) {
				Long strategyId = dyn.getDynamicObject("datactrlstrategy").getLong(ID);
				log.info("[RptForm.getDataSegF7Fs]getDataByUser param:strategyId:"
						+ strategyId + ",orgs:" + orgs);
				Set<Long> dataByUser = InvBizDataCtrlHelper.buildF7Helper().getDataByUser(orgs, strategyId);
				log.info("[RptForm.getDataSegF7Fs]getDataByUser result:" + dataByUser);
				if (CollectionUtils.isNotEmpty(dataByUser)) {
					return new QFilter(filterField, QCP.in, dataByUser);
				}
			}
		}
		return null;
	}

	/**
	 * 存在属于数据隔离的基础资料时，取消多组织查询权限。
	 *
	 * @param orgs     组织 ID列表
	 * @param colsentry 报表字段配置
	 * @param repoNumber 数据源
	 * @return boolean 是否有多组织权限
	 */
	private boolean checkOrg(List<Long> orgs, DynamicObjectCollection colsentry, String repoNumber) {
		// Each type A column has its referenced base data resolved: an item-class column yields
		// every entity its type property allows, and a base-data column yields its single entity.
		// Any data rule for those orgs blocks the multi-org query. A type B column blocks it when
		// the limit helper, with the warehouse and material handles, returns any data. The first
		// blocking column shows a tip and returns false.
		long currUserId = RequestContext.getOrCreate().getCurrUserId();
		MainEntityType dataEntityType = this.view.getModel().getDataEntityType();
		MainEntityType repoEntityType = MetadataServiceHelper.getDataEntityType(repoNumber);
		for (DynamicObject dyn : colsentry) {
			String repoCol = dyn.getString("repo_col");
			// 判断数据隔离类型
			String dataSegType = dyn.getString(DATASEGTYPE);
			if ("A".equals(dataSegType)) {
				String typePropName = null;
				List<String> basedataEntityNames = new ArrayList<>();
				IDataEntityProperty property = repoEntityType.findProperty(repoCol);
				if (property instanceof ItemClassProp) {
					typePropName = ((ItemClassProp) MetadataServiceHelper
							.getDataEntityType(repoNumber).findProperty(repoCol)).getTypePropName();
					List<String> baseDataTypes = ((ItemClassTypeProp) repoEntityType.findProperty(typePropName))
							.getBaseEntityIds();
					basedataEntityNames.addAll(baseDataTypes);
				} else if (property instanceof BasedataProp) {
					String basedataNumber = ((BasedataProp) MetadataServiceHelper
							.getDataEntityType(repoNumber).findProperty(repoCol)).getBaseEntityId();
					basedataEntityNames.add(basedataNumber);
				}
				PermissionService permissionService =
						(PermissionService) ServiceFactory.getService(PermissionService.class);
				for (String entityname : basedataEntityNames) {
					QFilter dataRuleQf = permissionService.getDataRuleWithoutDim(
							currUserId, dataEntityType.getAppId(),
							entityname, "47150e89000000ac", orgs);
					// 报表字段引用的基础资料存在数据规则
					if (dataRuleQf != null) {
						String msg = ResManager.loadKDString("报表配置了“数据隔离方式”，只能按单组织查询，请检查“报表数据源配置”。",
								"RptForm_1", "scmc-im-report");
						view.showTipNotification(msg);
						return false;
					}
				}
			} else if ("B".equals(dataSegType)) {
				Long strategyId = dyn.getDynamicObject("datactrlstrategy").getLong(ID);
				Set<Long> dataByUser = InvBizDataCtrlHelper.buildLimitHelper()
						.addFilter(new WarehouseIsolateResultHandle())
						.addFilter(new MaterielIsolateResultHandle())
						.getDataByUser(orgs, strategyId);
				if (!CollectionUtils.isEmpty(dataByUser)) {
					String msg = ResManager.loadKDString("报表配置了“数据隔离方式”，只能按单组织查询，请检查“报表数据源配置”。",
							"RptForm_1", "scmc-im-report");
					view.showTipNotification(msg);
					return false;
				}
			}
		}
		return true;
	}
}
