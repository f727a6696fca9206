/*
 * Drives the filter form of a dull-stock detail report. Shared behaviour (page init, F7, data
 * control, warehouses, callbacks) goes to a lazily created RptForm. Two entry grids hold bill
 * ranges, inbound and outbound: each row pairs a bill type with inventory transaction schemes. The
 * grids are filled with fixed defaults on new data and reloaded from saved schemes. Bill-type F7s
 * are limited to source entities in the report config, cached as JSON in the page cache, and
 * scheme F7s to the row's bill type; changing a type clears that row's schemes. verifyQuery stores
 * a DullRptParam that beforeQuery later completes with warehouse ids, and deletes that would empty
 * a grid are refused.
 */
package kd.scmc.im.report.algox.dull;

import com.alibaba.fastjson.JSON;

import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bplat.scmc.report.core.ReportDataHandle;
import kd.scmc.im.business.helper.AuxptyFilterHelper;
import kd.scmc.im.report.algox.util.RptForm;
import kd.scmc.im.report.algox.util.RptUtil;
import kd.scmc.im.utils.F7Utils;
import kd.scmc.im.utils.FormUtils;

/**
 * 呆滞明细表
 */
public final class DullRptForm extends AbstractReportFormPlugin implements BeforeF7SelectListener, BeforeFilterF7SelectListener {

    /**
     * Created on first use from the current view and reused for every delegated event.
     */
    private RptForm localRptForm;

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        getRptForm().register(this);
        // Registers this plugin for exactly the four fields handled in
        // beforeF7Select(BeforeF7SelectEvent).
        FormUtils.addF7Listener(this, "inbillinvscheme", "outbillinvscheme", "inbilltype", "outbilltype");
    }

    private RptForm getRptForm() {
        if (localRptForm == null) {
            localRptForm = new RptForm(this.getView());
        }

        return localRptForm;
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Page init runs with the filter-grid columns to remove before the bill grids are reset to
        // their defaults.
        getRptForm().initPage(getRemoveFilterGridCols());
        intBillRange();
    }

    @Override
    public void afterAddRow(AfterAddRowEventArgs e) {
        super.afterAddRow(e);
        AuxptyFilterHelper.setAuxEntryEnable(this.getModel(), this.getView());
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        getRptForm().changeContainLowerGrp();
    }

    private void intBillRange() {
        rebuildBillEntry("inentryentity", "inbilltype", IN_BILL);
        rebuildBillEntry("outentryentity", "outbilltype", OUT_BILL);
    }

    /**
     * Clears the entry, creates one row per bill id and sets the bill type by position. For
     * example, IN_BILL's six ids give six rows, row idxs[0] getting "im_productinbill".
     */
    private void rebuildBillEntry(String entry, String billCol, String[] bills) {
        IDataModel model = getModel();

        model.deleteEntryData(entry);
        int[] idxs = model.batchCreateNewEntryRow(entry, bills.length);

        for (int i = 0; i < idxs.length; i++) {
            model.setValue(billCol, bills[i], idxs[i]);
        }
    }

    /**
     * "im_transdirbill" appears in both default lists, so it is preset in the inbound grid and in
     * the outbound grid.
     */
    private static final String[] IN_BILL = { "im_productinbill", "im_purinbill",
            "im_ospurinbill", "im_otherinbill", "im_transinbill", "im_transdirbill" };
    private static final String[] OUT_BILL = { "im_saloutbill", "im_materialreqoutbill",
            "im_osmaterialreqoutbill", "im_otheroutbill", "im_transoutbill", "im_transdirbill" };
    private static final String ID = "id";
    /**
     * Page-cache key under which getBillRange stores the JSON array of allowed bill type ids.
     */
    private static final String CACHE_BILL_IDS = "cache_billids";

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        getRptForm().propertyChanged(e);

        String name = e.getProperty().getName();
        // The row index comes from the first change set. The switch only uses it for the two
        // bill-type fields.
        int rowIndex = e.getChangeSet()[0].getRowIndex();

        switch (name) {

        case "inbilltype":
            billTypeChanged(rowIndex, "inbillinvscheme");
            break;
        case "outbilltype":
            billTypeChanged(rowIndex, "outbillinvscheme");
            break;
        }
    }

    private void billTypeChanged(int rowIndex, String invSchemeCol) {
        // Clears the schemes in the same row, because scheme choices are filtered by that row's
        // bill type and may not fit the new one.
        getModel().setValue(invSchemeCol, null, rowIndex);
    }
    
    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        IReportView view = this.getView();

        // Returning false stops the query when the inventory organisation or group standard is
        // empty, or when the data-control check fails.
        if (RptUtil.isNull(view, "invorg") || RptUtil.isNull(view, "groupstandard")) {
            return false;
        }
        
        if(!getRptForm().checkDataCtrl()) {
            return false;
        }
        
        ReportQueryParam param = this.getQueryParam();

        DullRptParam reportParam = buildReportParms();
        // Stored under the class name; beforeQuery reads it with the same key and casts it, so it
        // relies on this step having run.
        param.getCustomParam().put(DullRptParam.class.getName(), reportParam);

        return true;
    }

    @Override
    public void beforeQuery(ReportQueryParam queryParam) {
        super.beforeQuery(queryParam);

        // Warehouse ids resolved by RptForm for "im_dull_rpt" are attached to the parameter built
        // in verifyQuery.
        List<Long> warehouseIds = getRptForm().warehouseBeforeQuery(queryParam, getModel(), "im_dull_rpt");

        DullRptParam rptParam = (DullRptParam) queryParam.getCustomParam().get(DullRptParam.class.getName());
        rptParam.setWareHouseIds(warehouseIds);
    }

    private DullRptParam buildReportParms() {
        DullRptParam param = new DullRptParam();

        getRptForm().buildRptParam(param);

        DynamicObject data = this.getModel().getDataEntity();

        // 指定日期
        param.setClosingDate(data.getDate("closingdate"), data.getInt("dulldays"));

        // 呆滞类型
        param.setDullType(data.getString("dulltype"));

        // Maps bill type id to a set of scheme ids. Both grids write into the same map, so a type
        // present in both, such as im_transdirbill, ends up with one merged set.
        Map<String, Set<Object>> billSchemes = new HashMap<>(16);
        appendBillSchemes(billSchemes, "inentryentity", "inbilltype", "inbillinvscheme");
        appendBillSchemes(billSchemes, "outentryentity", "outbilltype", "outbillinvscheme");
        param.setBillInvScheme(billSchemes);

        return param;
    }

    private void appendBillSchemes(Map<String, Set<Object>> billSchemes, String entry, String typeCol, String schemeCol) {
        DynamicObjectCollection rows = getModel().getEntryEntity(entry);
        DynamicObject bill = null;
        String billtype = null;
        Set<Object> schemes = null;

        for (DynamicObject row : rows) {

            // Rows without a bill type are skipped. A type whose row has no schemes still gets an
            // entry, with an empty set.
            bill = row.getDynamicObject(typeCol);

            if (bill != null) {

                billtype = bill.getString(ID);
                schemes = billSchemes.get(billtype);

                if (schemes == null) {
                    schemes = new HashSet<>(8);
                    billSchemes.put(billtype, schemes);
                }

                schemes.addAll(RptUtil.getBaseDataIds(row.getDynamicObjectCollection(schemeCol)));

            }

        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent f7) {
        // Shared F7 handling runs first, then the field-specific filter.
        getRptForm().beforeF7Select(f7);
        
        String name = f7.getProperty().getName();
        switch (name) {

        case "inbilltype":
            selectInBillType(f7);
            break;
        case "outbilltype":
            selectOutBillType(f7);
            break;
        case "inbillinvscheme":
            selectInBillInvScheme(f7);
            break;
        case "outbillinvscheme":
            selectOutBillInvScheme(f7);
            break;
        }
    }

    @Override
    public void beforeF7Select(BeforeFilterF7SelectEvent f7) {
        // Filter-grid F7s are handled entirely by RptForm with the current model.
        getRptForm().beforeF7Select(f7, getModel());
    }

    private String getAndCheckBillType(int idx, String billTypeCol) {
        // Returns the bill type id of the given row. When it is empty, a tip is shown and null is
        // returned, and the callers then cancel the F7.
        DynamicObject bill = (DynamicObject) getModel().getValue(billTypeCol, idx);

        if (bill == null) {
            String msg = ResManager.loadKDString("请选择“单据类型”。", "DullRptForm_0", "scmc-im-report");
            getView().showTipNotification(msg);
            return null;
        }

        return bill.getString(ID);
    }

    /**
     * 入库单据的库存事务方案
     * 
     * @param f7
     */
    private void selectInBillInvScheme(BeforeF7SelectEvent f7) {
        String billId = getAndCheckBillType(f7.getRow(), "inbilltype");

        if (billId != null) {
            // Only schemes whose billform equals the row's bill type id are offered, shown as a
            // plain list.
            F7Utils.addF7Filter(f7, new QFilter("billform", "=", billId));
            F7Utils.useNotTreeList(f7);
        } else {
            f7.setCancel(true);
        }
    }

    /**
     * 出库单据的库存事务方案
     * 
     * @param f7
     */
    private void selectOutBillInvScheme(BeforeF7SelectEvent f7) {
        String billId = getAndCheckBillType(f7.getRow(), "outbilltype");

        if (billId != null) {
            F7Utils.addF7Filter(f7, new QFilter("billform", "=", billId));
            F7Utils.useNotTreeList(f7);
        } else {
            f7.setCancel(true);
        }
    }

    /**
     * 出库单据的单据类型
     * 
     * @param f7
     */
    private void selectOutBillType(BeforeF7SelectEvent f7) {
        // Both bill-type F7s offer only the ids returned by getBillRange.
        F7Utils.addF7Filter(f7, new QFilter(ID, "in", getBillRange()));
        F7Utils.useNotTreeList(f7);
    }

    /**
     * 入库单据的单据类型
     * 
     * @param f7
     */
    private void selectInBillType(BeforeF7SelectEvent f7) {
        F7Utils.addF7Filter(f7, new QFilter(ID, "in", getBillRange()));
        F7Utils.useNotTreeList(f7);
    }

    /**
     * 获取单据类型范围，作页面缓存处理
     * 
     * @return
     */
    private String[] getBillRange() {
        // On the first call the ids are collected from the srcentity of each srcentry row in the
        // report's config model, null entries skipped and duplicates merged by the Set. The
        // opening-balance table is removed, and the result is cached as JSON. Later calls on the
        // same page parse the cache instead of reloading the config. The order of ids follows the
        // HashSet.
        String billIdStr = getPageCache().get(CACHE_BILL_IDS);
        String[] ids = null;

        if (billIdStr == null) {
            Set<String> bills = new HashSet<>(16);
            DynamicObject conf = ReportDataHandle.loadConfModel(this.getModel().getDataEntityType().getName());
            DynamicObjectCollection datas = conf.getDynamicObjectCollection("srcentry");
            DynamicObject bill = null;
            for (DynamicObject data : datas) {
                bill = data.getDynamicObject("srcentity");
                if (bill != null) {
                    bills.add(bill.getString(ID));
                }
            }

            // 排除期初结存表
            bills.remove("im_inv_periodbalance");

            ids = bills.toArray(new String[0]);
            billIdStr = JSON.toJSONString(ids);
            getPageCache().put(CACHE_BILL_IDS, billIdStr);
        } else {
            ids = JSON.parseObject(billIdStr, String[].class);
        }

        return ids;
    }

    /**
     * 获取过滤栏要移除的字段
     * 
     * @return
     */
    private Set<String> getRemoveFilterGridCols() {
        Set<String> removedPros = new HashSet<>();

        // These three fields are removed from the filter grid by RptForm.initPage.
        removedPros.add("datatype");

        removedPros.add("biztime");

        removedPros.add("materialmasterid");

        return removedPros;
    }

    @Override
    public void loadOtherEntryFilter(DynamicObject scheme) {
        super.loadOtherEntryFilter(scheme);
        getRptForm().loadOtherEntryFilter(scheme);

        loadBillEntry(scheme, "inentryentity", "inbilltype", "inbillinvscheme");
        loadBillEntry(scheme, "outentryentity", "outbilltype", "outbillinvscheme");
    }

    private void loadBillEntry(DynamicObject scheme, String entry, String billTypeCol, String invSchemeCol) {
        DynamicObjectCollection rows = scheme.getDynamicObjectCollection(entry);
        IDataModel model = getModel();

        // The grid is cleared before refilling. If the saved scheme has no rows, the grid stays
        // empty and the defaults from intBillRange are not restored.
        model.deleteEntryData(entry);

        if (rows.isEmpty()) {
            return;
        }

        int[] idxs = model.batchCreateNewEntryRow(entry, rows.size());

        int i = 0;
        int rowIdx = 0;
        for (DynamicObject row : rows) {
            rowIdx = idxs[i++];

            // Bill type and schemes are copied into the new rows in saved order, using the indexes
            // returned by batchCreateNewEntryRow.
            model.setValue(billTypeCol, row.get(billTypeCol), rowIdx);
            model.setValue(invSchemeCol, row.get(invSchemeCol), rowIdx);
        }

    }

    @Override
    public void setOtherEntryFilter(FilterInfo filterInfo) {
        // Saves the auxiliary entry and both bill-range grids through RptForm.
        getRptForm().saveEntryFilter("auxentry", "inentryentity", "outentryentity");
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        getRptForm().closedCallBack(evt);
    }

    @Override
    public void click(EventObject evt) {
        getRptForm().click(evt, this);
    }

    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
        // Only deletes in the inbound and outbound bill-range grids are checked; deletes in any
        // other entry pass through.
        String entryName = e.getEntryProp().getName();
        IDataModel dataModel = getModel();
        DynamicObjectCollection inEntryEntity = dataModel.getEntryEntity("inentryentity");
        DynamicObjectCollection outEntryEntity = dataModel.getEntryEntity("outentryentity");
        // 获取选中行数
        int selectRows = e.getRowIndexs().length;
        if ("inentryentity".equals(entryName)) {
            checkDeleteBillRangeEntryRow(inEntryEntity, selectRows);
        } else if ("outentryentity".equals(entryName)) {
            checkDeleteBillRangeEntryRow(outEntryEntity, selectRows);
        }

    }

    /**
     * 入库单据范围页签与出库单据范围页签不能清空
     * 
     * @param entryEntity
     * @param selectRows
     */
    private void checkDeleteBillRangeEntryRow(DynamicObjectCollection entryEntity, int selectRows) {
        // Refuses a delete whose selected row count equals the grid size. For example, 2 of 2 rows
        // throws and aborts the delete, while 1 of 2 rows is allowed.
        if (entryEntity.size() == selectRows) {
            throw new KDBizException(ResManager.loadKDString("单据范围单据体行数不能小于1，不能执行该删除操作。", "DullRptForm_1", "scmc-im-report"));
        }
    }


}
