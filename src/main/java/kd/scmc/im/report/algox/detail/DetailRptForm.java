/*
 * Form plugin for the stock detail report, covering a direct open and an open by link that carries
 * a serialized OpenDetailParam. A direct open gets default filters and a last-seven-days date
 * range; a link open copies the passed organisation, dates, material and group ranges, auxiliary
 * property entries and filter condition into the model and searches at once. verifyQuery validates
 * the filter fields and stores a DetailRptParam in the query's custom parameters, and beforeQuery
 * then reads that parameter to add warehouse ids. Clicking a bill number opens that bill in a new
 * tab. Most shared filter-form behaviour is delegated to one lazily created RptForm.
 */
package kd.scmc.im.report.algox.detail;

import com.alibaba.fastjson.JSON;

import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.CompareTypeDto;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.report.filter.ReportFilter;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bplat.scmc.report.util.ReportUtil;
import kd.scmc.im.business.helper.AuxptyFilterHelper;
import kd.scmc.im.report.algox.util.RptForm;
import kd.scmc.im.report.algox.util.RptUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * <p>
 * 库存明细表
 * </p>
 */
public final class DetailRptForm extends AbstractReportFormPlugin
        implements BeforeF7SelectListener, HyperLinkClickListener, BeforeFilterF7SelectListener {
    /**
     * Parsed link-open parameters; stays null for a direct open or once the page cache already
     * holds LINK_OPENED.
     */
    private OpenDetailParam openParam;
    /**
     * Makes the custom parameter parse at most once per plugin instance, caching a null result as
     * well.
     */
    private boolean isLoadOpenDetailParam;
    /**
     * Page-cache key written after link parameters have been applied to the model.
     */
    private static final String LINK_OPENED = "linkOpened";

    private RptForm localRptForm;

    @Override
    public void hyperLinkClick(HyperLinkClickEvent e) {
        // Only the "billno" column opens a bill; other hyperlink columns are ignored.
        String key = e.getFieldName();
        if ("billno".equals(key)) {
            showBill(e);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 动态包含下级按钮的文本变化
        getRptForm().changeContainLowerGrp();
        // 联查打开，默认查询数据
        if (getOpenDetailParam() != null) {
            // A link-opened report runs its query immediately through the filter panel's search.
            ReportFilter filter = getControl("reportfilterap");
            filter.search();
        }
    }

    @Override
    public void afterAddRow(AfterAddRowEventArgs e) {
        super.afterAddRow(e);
        // Refreshes the auxiliary entry's enable state whenever a row is added.
        AuxptyFilterHelper.setAuxEntryEnable(getModel(), getView());
    }

    /**
     * 弹出明细账上对应的单据
     *
     * @param e
     */
    private void showBill(HyperLinkClickEvent e) {

        DynamicObject row = RptUtil.getRptRowData(e);
        IDataEntityProperty billTypeProp = row.getDataEntityType().getProperties().get("billtype");
        // Without a billtype property or value the bill cannot be opened; the message depends on
        // whether billtype is among the chosen display columns.
        if (billTypeProp == null || row.getDynamicObject("billtype") == null) {
            String showKeyCols = (String) getModel().getValue("showkeycols");
            // The containment test on the comma-joined key columns is a substring check.
            if (billTypeProp == null && !showKeyCols.contains("billtype"))
                getView().showTipNotification(
                        ResManager.loadKDString("查询单据信息时，显示字段中必须选中“单据类型”。", "DetailRptForm_0", "scmc-im-report"));
            else
                getView().showTipNotification(ResManager.loadKDString("查询单据信息时，当前选中行的“单据类型”字段不能为空。",
                        "DetailRptForm_1", "scmc-im-report"));
            return;
        }

        String billType = row.getDynamicObject("billtype").getString("billformid.id");// 单据表单标识
        long id = row.getLong("billid");// 单据内码

        // 准备打开单据的参数等
        BillShowParameter formShowParameter = new BillShowParameter();
        formShowParameter.setFormId(billType);
        formShowParameter.setPkId(id);

        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);// 在新选项卡上新开
        this.getView().showForm(formShowParameter);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers this plugin with RptForm so its controls report events back here.
        getRptForm().register(this);
        ReportList reportlist = getView().getControl("reportlistap");
        // Routes report list hyperlink clicks to hyperLinkClick.
        reportlist.addHyperClickListener(this);
    }

    private OpenDetailParam getOpenDetailParam() {
        if (!isLoadOpenDetailParam) {
            // After LINK_OPENED is cached, the custom parameter is ignored, so later new-data
            // events take the direct-open path.
            if (getPageCache().get(LINK_OPENED) == null) {
                FormShowParameter fsp = this.getView().getFormShowParameter();
                String openParamStr = (String) fsp.getCustomParam(OpenDetailParam.class.getName());
                if (StringUtils.isNotBlank(openParamStr))
                    this.openParam = SerializationUtils.fromJsonString(openParamStr, OpenDetailParam.class);
            }
            this.isLoadOpenDetailParam = true;
        }
        return this.openParam;
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        OpenDetailParam param = getOpenDetailParam();
        // 直接打开（非联查打开）报表
        if (param == null) {
            init4DirectOpen();
        } else {
            init4LinkOpen(param);
            // Set after initialisation so the link parameters are applied only once per page.
            getPageCache().put(LINK_OPENED, "true");
        }
    }

    /**
     * 联查打开报表时初始化界面数据
     *
     * @param param
     */
    private void init4LinkOpen(OpenDetailParam param) {
        RptForm rptForm = getRptForm();
        Set<String> needCols = new HashSet<>(1);
        needCols.add("auxpty");
        // Removes the same columns as a direct open, with auxpty passed as a needed column.
        rptForm.removeFilterGridCols(getRemoveFilterGridCols(), needCols);
        handleAuxptyFs();
        // 组织
        rptForm.initOrg(param.getOrgId());
        // 开始日期和结束日期
        IDataModel model = getModel();
        model.setValue("startdate", param.getDateFrom());
        model.setValue("enddate", param.getDateTo());
        model.setValue("materialtype", param.getMaterialType());
        model.setValue("groupstandard", param.getGroupStandard());
        List<Object> tempIds = param.getGroupFrom();
        // Null lists become empty arrays, and lists are passed to the model as arrays.
        model.setValue("groupfrom", tempIds == null ? new Object[0] : tempIds.toArray());
        model.setValue("groupto", param.getGroupTo());
        tempIds = param.getMaterialFrom();
        model.setValue("materialfrom", tempIds == null ? new Object[0] : tempIds.toArray());
        model.setValue("materialto", param.getMaterialTo());
        model.setValue("include_submit", param.isIncludeSubmit());
        model.setValue("include_unupdate", param.isIncludeUnupdate());
        // The shown quantity keys are stored comma-joined, e.g. ["a", "b"] becomes "a,b".
        model.setValue("showqtycols", String.join(",", param.getShowQtys()));
        // 辅助属性分录
        buildAuxptyEntry(param);

        FilterGrid filterGrid = getView().getControl("commonfs");
        // 重构查询条件
        RptUtil.rebuildCondition(param.getCondition(), model.getDataEntityType().getName());
        filterGrid.SetValue(param.getCondition());

        model.setValue("display_init_bal", param.isIncludeInitBalQty());
        model.setValue("display_in", param.isIncludeInQty());
        model.setValue("display_out", param.isIncludeOutQty());

    }

    /**
     * 联查辅助属性处理
     * <p>
     * 联查时，将通用过滤中辅助属性字段的比较方式只保留“为空”
     * </p>
     */
    private void handleAuxptyFs() {
        FilterGrid filterGrid = getView().getControl("commonfs");
        List<Map<String, Object>> filterColumns = filterGrid.getFilterColumns();
        String fieldName = null;
        for (Map<String, Object> info : filterColumns) {
            fieldName = (String) info.get("fieldName");
            if ("auxpty".equals(fieldName)) {
                // The column's compareTypes list is edited in place, which changes what the grid
                // offers.
                List<CompareTypeDto> dtos = (List<CompareTypeDto>) info.get("compareTypes");
                CompareTypeDto isNullType = null;
                for (CompareTypeDto dto : dtos) {
                    if (CompareTypeEnum.ISNULL.getId().equals(dto.getId())) {
                        isNullType = dto;
                        break;
                    }
                }
                // After this only the "is null" comparison remains for auxpty.
                dtos.clear();
                dtos.add(isNullType);
                // Only the first auxpty column is processed.
                break;
            }
        }
    }

    /**
     * 创建辅助属性分录
     * <p>
     * 使用辅助属性参数个数来创建分录，设置辅助属性数据
     * </P>
     *
     * @param param
     */
    private void buildAuxptyEntry(OpenDetailParam param) {
        Long auxptyId = param.getAuxptyId();
        List<Map<String, Object>> auxptyInfos = param.getAuxptyInfos();
        IDataModel model = getModel();
        // Existing auxiliary rows are cleared first so repeated calls do not accumulate rows.
        model.deleteEntryData("auxentry");
        // A non-null auxptyId takes precedence over auxptyInfos; 0 filters for an empty auxiliary
        // property, any other id binds the entry from that id.
        if (auxptyId != null) {
            if (auxptyId == 0)
                buildAuxptyNullFs(param);// 辅助属性为空时处理
            else
                AuxptyFilterHelper.bindAuxptyEntryById(auxptyId, getModel(), getView());
        }
        // 使用查询条件直接创建
        else if (auxptyInfos != null && auxptyInfos.size() > 0) {
            // 创建分录
            int[] idxs = model.batchCreateNewEntryRow("auxentry", auxptyInfos.size());
            int i = 0, idx;
            Object value = null;
            for (Map<String, Object> infos : auxptyInfos) {
                idx = idxs[i++];
                for (Map.Entry<String, Object> info : infos.entrySet()) {
                    value = info.getValue();
                    // 处理多选基础资料类型辅助属性查询条件
                    if ("auxdetailbd".equals(info.getKey()) && value != null)
                        value = JSON.parseArray((String) value, Long.class).toArray();
                    if (value instanceof List)
                        value = ((List<Object>) value).toArray();
                    model.setValue(info.getKey(), value, idx);
                }
            }
        }
    }

    /**
     * 辅助属性为空时处理
     * <p>
     * 对查询条件添加一行，字段为辅助属性为空查询条件<br>
     * 由于前面已经处理查询条件的带入,在这里只需要将辅助属性对应的查询行单独添加一行即可!
     * </p>
     *
     * @param param
     */
    private void buildAuxptyNullFs(OpenDetailParam param) {
        FilterCondition condition = param.getCondition();
        SimpleFilterRow filterRow = new SimpleFilterRow();
        filterRow.setFieldName("auxpty");
        filterRow.setCompareType(CompareTypeEnum.ISNULL.getId());
        // Mutates the condition held by param; init4LinkOpen sets that same condition into the
        // filter grid afterwards.
        condition.addFilterRow(filterRow);
    }

    /**
     * 直接打开报表初始表单界面数据
     */
    private void init4DirectOpen() {
        getRptForm().initPage(getRemoveFilterGridCols());
        initQueryDate();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        getRptForm().propertyChanged(e);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent f7) {
        getRptForm().beforeF7Select(f7);
    }

    @Override
    public void beforeF7Select(BeforeFilterF7SelectEvent f7) {
        getRptForm().beforeF7Select(f7, getModel());
    }

    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        IReportView view = getView();

        // If any required field (organisation, start date, end date, group standard) is reported
        // empty by RptUtil.isNull, the query is cancelled.
        if (RptUtil.isNull(view, "invorg") || RptUtil.isNull(view, "startdate") || RptUtil.isNull(view, "enddate")
                || RptUtil.isNull(view, "groupstandard"))
            return false;
        DynamicObject data = getModel().getDataEntity();
        Date startDate = data.getDate("startdate");
        Date enddate = data.getDate("enddate");
        // Equal dates are allowed; only an end date earlier than the start date is rejected.
        if (enddate.before(startDate)) {
            getView().showTipNotification(
                    ResManager.loadKDString("结束日期应晚于开始日期。", "DetailRptForm_2", "scmc-im-report"));
            return false;
        }
        // 账期、仓库数据管控
        if (!getRptForm().checkDataCtrl())
            return false;

        // 初始化报表参数
        buildReportParms();
        return true;

    }

    /**
     * 查询前设置仓库过滤参数
     *
     * @param queryParam
     */
    @Override
    public void beforeQuery(ReportQueryParam queryParam) {
        super.beforeQuery(queryParam);
        // Warehouse ids are computed by RptForm for the "im_detail_rpt" report and attached to the
        // parameter built in verifyQuery.
        List<Long> warehouseIds = getRptForm().warehouseBeforeQuery(queryParam, getModel(), "im_detail_rpt");
        // Reads the object put under this class-name key by buildReportParms.
        DetailRptParam rptParam = (DetailRptParam) queryParam.getCustomParam().get(DetailRptParam.class.getName());
        rptParam.setWareHouseIds(warehouseIds);
    }

    private RptForm getRptForm() {
        // One RptForm per plugin instance, created on first use because the view is needed to
        // build it.
        if (localRptForm == null)
            localRptForm = new RptForm(getView());
        return localRptForm;
    }

    /**
     * 填充默认的期间范围
     */
    private void initQueryDate() {
        IDataModel model = getModel();
        Date now = new Date();
        model.setValue("enddate", now);
        // Six days back makes a seven-day range including today, e.g. an end on the 10th gives a
        // start on the 4th.
        model.setValue("startdate", DateUtils.addDays(now, -6));
    }

    private Set<String> getRemoveFilterGridCols() {
        // Columns removed from the common filter grid on both the direct and the link open path.
        Set<String> removedPros = new HashSet<>();
        removedPros.add("perioddate");
        removedPros.add("status");
        removedPros.add("isupdatebal");
        removedPros.add("datatype");
        removedPros.add("transceivertype");
        removedPros.add("materialmasterid");
        return removedPros;
    }

    private DetailRptParam buildReportParms() {

        IDataModel model = getModel();
        ReportQueryParam param = getQueryParam();
        DetailRptParam reportParam = new DetailRptParam();
        DynamicObject data = model.getDataEntity();
        RptForm rptForm = getRptForm();
        // 设置常用参数
        rptForm.buildRptParam(reportParam);
        reportParam.setShowInQty(data.getBoolean("display_in"));
        reportParam.setShowOutQty(data.getBoolean("display_out"));
        boolean displayInitBal = data.getBoolean("display_init_bal");
        reportParam.setShowInitAndBalQty(displayInitBal);
        reportParam.setIncludeSubmitStatus(data.getBoolean("include_submit"));
        reportParam.setIncludeUnUpdateBal(data.getBoolean("include_unupdate"));
        Date fromDate = RptUtil.getShortDate(data.getDate("startdate"));
        reportParam.setFromDate(fromDate);
        Date toDate = RptUtil.getShortDate(data.getDate("enddate"), 1);
        reportParam.setToDate(toDate);
        // 设置明细单据查询起始日期
        reportParam.setBillFromDate(displayInitBal ? getFirstDateOfMonth(fromDate) : fromDate);
        // The "qtydisplay" combo value is parsed into quantity filters.
        reportParam.setQtyFilters(ReportUtil.parseCombColVal(model, "qtydisplay"));
        // Stored under the DetailRptParam class name, the key beforeQuery reads.
        param.getCustomParam().put(DetailRptParam.class.getName(), reportParam);
        return reportParam;
    }

    /**
     * 获取 fromDate 月份 最早日期 2019年8月18日 获取为 2019-08-01
     *
     * @param fromDate
     * @return
     */
    private Date getFirstDateOfMonth(Date fromDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        // Only the day of month changes; year, month and time of day are kept from fromDate.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    @Override
    public void loadOtherEntryFilter(DynamicObject scheme) {
        super.loadOtherEntryFilter(scheme);
        // Auxiliary entry filters from the saved scheme are restored through RptForm after the
        // base load.
        getRptForm().loadOtherEntryFilter(scheme);
    }

    @Override
    public void setOtherEntryFilter(FilterInfo filterInfo) {
        // Only the "auxentry" entry is saved, through RptForm, without calling the base
        // implementation.
        getRptForm().saveEntryFilter("auxentry");
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        // Dialog close callbacks and clicks are handled entirely by RptForm.
        getRptForm().closedCallBack(evt);
    }

    @Override
    public void click(EventObject evt) {
        getRptForm().click(evt, this);
    }

}
