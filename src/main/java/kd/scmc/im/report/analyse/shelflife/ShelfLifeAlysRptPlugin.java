/*
 * Form plugin for the shelf-life analysis report's filter panel. F7 opening and property changes
 * are handed to new ShelfLifeRptBeforeF7Select and ShelfLifeRptPropChanged objects on each event,
 * with "orghead" as the organization key. The lotnumberfrom field opens a modal multi-line text
 * form, and the confirmed lines come back joined by commas. After a scheme is loaded, each range
 * "to" field is disabled when its "from" field holds more than one value. verifyQuery runs every
 * date and day-count check, shows all the errors gathered, and allows the query only when none
 * were found.
 */
package kd.scmc.im.report.analyse.shelflife;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.report.IReportView;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.scmc.im.report.common.AnalyseReportConst;
import kd.scmc.im.report.common.ReportCommonFilterOrChangeOp;
import kd.scmc.im.report.common.ValidateMsgEntity;
import kd.scmc.im.report.helper.AnalyseRptOpHelper;
import kd.scmc.im.report.helper.OwnerTypeViewHelper;
import kd.scmc.im.utils.FormUtils;

/**
 * 类描述：保质期分析表插件.
 */
public class ShelfLifeAlysRptPlugin extends AbstractReportFormPlugin implements BeforeF7SelectListener {
    
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        AnalyseRptOpHelper.handlePreOpenForm(e);
        
    }
    
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only these keys trigger beforeF7Select; other F7 fields on the form keep their default
        // lists.
        FormUtils.addF7Listener(this, "orghead", 
                "accountownerfrom", "supplierownerfrom", 
                "customerownerfrom", "ownerto", 
                "materialgroupfrom", "materialgroupto", 
                "materialnumberfrom", "materialnumberto",
                "warehousefrom", "warehouseto", 
                "locationfrom", "locationto", 
                "projectfrom", "projectto",
                "materialgroupstandard", "ivntypehead", "invstatushead", "configuredcodeto", "tracknumberto");
        // lotnumberfrom uses a click listener instead of an F7 listener, so it is handled in
        // click() by opening the text dialog.
        this.addClickListeners("lotnumberfrom");
    }
    
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The lotnumberfrom editor's maxlength is raised to 8000 through control metadata, because
        // the lot numbers written back from the dialog are joined into one comma-separated string.
        HashMap<String, Object> prop = new HashMap<>(1);
        HashMap<String, Integer> editor = new HashMap<>(1);
        editor.put("maxlength", 8000);
        prop.put("item", editor);
        this.getView().updateControlMetadata("lotnumberfrom", prop);
        OwnerTypeViewHelper.setEnableUI(this.getModel(), this.getView());

    }
    
    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        // A new handler is made for each event, so no state is carried over between selections.
        new ShelfLifeRptBeforeF7Select(this.getView()).beforeF7Select(e, "orghead");
    }
    
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Built fresh for each change, the same way as the F7 handler.
        new ShelfLifeRptPropChanged(this.getView()).propertyChanged(e);
    }

    /**
     * 新增页面时，默认带出纬度，该纬度可修改
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        // 设置默认的业务组织
        ReportCommonFilterOrChangeOp.initMultiOrg(this.getView(), "orghead");
        // 初始化物料分组标准
        initStandard();
        // 启用各范围截止字段
        this.handleResetButtonEvent();
        
        
    }
    
    /**
     * 监听批次按钮事件
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Object source = evt.getSource();
        if (source instanceof TextEdit) {
            TextEdit textEdit = (TextEdit) source;
            String key = textEdit.getKey();
            // Only lotnumberfrom opens the dialog; lotnumberto has no click listener.
            if ("lotnumberfrom".equals(key)) {
                this.showLotnumber(key);
            }
        }
    }

    /**
     * 启用各范围截止字段
     */
    private void handleResetButtonEvent() {
        // Turns every range "to" field back on, undoing any disabling done in afterSetModelValue.
        this.getView().setEnable(Boolean.TRUE, "materialgroupto");
        this.getView().setEnable(Boolean.TRUE, "materialnumberto");
        this.getView().setEnable(Boolean.TRUE, "warehouseto");
        this.getView().setEnable(Boolean.TRUE, "locationto");
        this.getView().setEnable(Boolean.TRUE, "projectto");
        this.getView().setEnable(Boolean.TRUE, "lotnumberto");
        this.getView().setEnable(Boolean.TRUE, "configuredcodeto");
        this.getView().setEnable(Boolean.TRUE, "tracknumberto");
        
    }
    
    /**
     * 点击按钮，显示批次设置界面
     */
    private void showLotnumber(String actionId) {
        IFormView view = this.getView();
        // The field's current text is passed as the "params" custom parameter. The field key
        // serves both as the open target and as the close-callback action id, so closedCallBack
        // knows which field to fill.
        Object value = this.getModel().getValue(actionId);
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setTargetKey(actionId);
        parameter.setParentFormId(view.getFormShowParameter().getParentFormId());
        // The dialog opens modal, in edit status, under the current form's parent form id.
        parameter.setStatus(OperationStatus.EDIT);
        parameter.setCustomParam("params", value);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        // 动态表单元数据
        parameter.setFormId("im_multitext");
        // The callback goes to this plugin with the field key as action id, which routes the
        // result back to the field that opened the dialog.
        parameter.setCloseCallBack(new CloseCallBack(this, actionId));
        this.getView().showForm(parameter);
    }
    
    /**
     * 批次设置界面关闭后，将确认的内容按逗号分隔回填
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        Object returnDataObj = closedCallBackEvent.getReturnData();
        // Return data that is not a Map, for example when the dialog closes without data, is
        // ignored.
        if (returnDataObj instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> returnData = (Map<String, Object>) returnDataObj;
            // String.valueOf gives "null" for a missing key, but the value is only used when
            // operateType is btnok.
            String value = String.valueOf(returnData.get("content"));
            String operateType = String.valueOf(returnData.get("operateType"));
            if ("btnok".equals(operateType)) {
                // Each newline becomes a comma, so content "L01\nL02" is stored as "L01,L02".
                value = value.replaceAll("\n", ",");
                this.getModel().setValue(actionId, value);
            }
        }
    }
    
    /**
     *校验生产日期 
     */
    private void verifyDate(ValidateMsgEntity ckMsgEntity, Date prodatefrom, Date prodateto) {
        // No error when both dates are empty, or when only one is set.
        if ((prodatefrom == null) && (prodateto == null)) {
            return;
        }
        // An error is added only when both dates are set and the start is later than the end.
        if ((prodatefrom != null) && (prodateto != null) && prodatefrom.after(prodateto)) {
            ckMsgEntity.addErrorMsg(ResManager.loadKDString("“生产日期从”不能大于“生产日期至”。", "ShelfLifeAlysRptPlugin_0", "scmc-im-report"));
        }
    }
    
    /**
     * 校验保质期天数
     */
    private void verifyShelfLifeDays(ValidateMsgEntity ckMsgEntity, int shelflifedaysfrom, int shelflifedaysto) {
        // Zero counts as not entered. The order check runs only when both values are positive; for
        // example, from=30 and to=10 adds one error and returns before the sign checks.
        if ((shelflifedaysfrom == 0) && (shelflifedaysto == 0)) {
            return;
        }
        if ((shelflifedaysfrom > 0) && (shelflifedaysto > 0) && shelflifedaysfrom > shelflifedaysto) {
            ckMsgEntity.addErrorMsg(ResManager.loadKDString("“保质期天数从”不能大于“保质期天数至”。", "ShelfLifeAlysRptPlugin_1", "scmc-im-report"));
            return;
        } else if (shelflifedaysfrom < 0) {
            ckMsgEntity.addErrorMsg(ResManager.loadKDString("“保质期天数从”不能小于0。", "ShelfLifeAlysRptPlugin_2", "scmc-im-report"));
        }
        // Checked even when the start is negative, so both sign errors can be reported together.
        if (shelflifedaysto < 0) {
            ckMsgEntity.addErrorMsg(ResManager.loadKDString("“保质期天数至”不能小于0。", "ShelfLifeAlysRptPlugin_3", "scmc-im-report"));
        }
    }
    
    /**
     * 校验到期天数
     */
    private void verifyExpiryDays(ValidateMsgEntity ckMsgEntity, int expirydaysfrom, int expirydaysto) {
        // Zero on either side skips the check, and negatives are not rejected: from=10, to=5 adds
        // an error, while from=-5, to=3 passes.
        if ((expirydaysfrom == 0) || (expirydaysto == 0) || expirydaysfrom <= expirydaysto) {
            return;
        }
        ckMsgEntity.addErrorMsg(ResManager.loadKDString("“到期天数从”不能大于“到期天数至”。", "ShelfLifeAlysRptPlugin_4", "scmc-im-report"));
    }
    
    /**
     * 校验相关数据
     */
    private boolean verifyQueryParam(FilterInfo filterInfo, ValidateMsgEntity ckMsgEntity) {
        // Every check adds to the same message entity and none stops early, so the user sees all
        // problems at once.
        IReportView view = getView();
        // 业务组织
        DynamicObjectCollection orghead = filterInfo.getDynamicObjectCollection("orghead");
        // The organization and material group standard checks are delegated to the helper and add
        // their errors to the same entity.
        AnalyseRptOpHelper.verifyOrgMustInput(ckMsgEntity,orghead);
        // 物料分组标准
        DynamicObject mgroupstandard = filterInfo.getDynamicObject("materialgroupstandard");
        AnalyseRptOpHelper.verifyMGroupStandardMustInput(ckMsgEntity,mgroupstandard);
        // 生产日期从
        Date prodatefrom = filterInfo.getDate("prodatefrom");
        // 生产日期至
        Date prodateto = filterInfo.getDate("prodateto");
        this.verifyDate(ckMsgEntity, prodatefrom, prodateto);
        // 保质期天数从
        int shelflifedaysfrom = filterInfo.getInt("shelflifedaysfrom");
        // 保质期天数至
        int shelflifedaysto = filterInfo.getInt("shelflifedaysto");
        this.verifyShelfLifeDays(ckMsgEntity, shelflifedaysfrom, shelflifedaysto);
        // 到期天数从
        int expirydaysfrom = filterInfo.getInt("expirydaysfrom");
        // 到期天数至
        int expirydaysto = filterInfo.getInt("expirydaysto");
        this.verifyExpiryDays(ckMsgEntity, expirydaysfrom, expirydaysto);
        // 显示错误信息
        boolean isCkSuccess = ckMsgEntity.isCheckSuccess();
        if (!isCkSuccess) {
            // Errors are shown on the report view before false is returned.
            ckMsgEntity.showCkErrMsgs(view);
        }
        return isCkSuccess;
    }
    
    /**
     * 校验报表查询条件
     */
    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        // The base result is not used; the return value comes only from the checks below.
        super.verifyQuery(queryParam);
        FilterInfo filterInfo = queryParam.getFilter();
        // A fresh message entity for each query, so errors from an earlier attempt are not carried
        // over.
        ValidateMsgEntity ckMsgEntity = new ValidateMsgEntity();
        return this.verifyQueryParam(filterInfo, ckMsgEntity);
    }

    /**
     * 初始化物料分组标准
     */
    private void initStandard() {
        // Sets the default material group standard from a constant id when new data is created.
        this.getModel().setValue("materialgroupstandard", AnalyseReportConst.INIT_MATERIALGROUPSTANDARD_ID);
    }
    
    /**
     * 给表单赋值后做重置操作
     */
    @Override
    public void afterSetModelValue(DynamicObject scheme) {
        super.afterSetModelValue(scheme);
        // Reads the values the scheme just set. A "from" collection with more than one item
        // disables its "to" field, for example two warehouses chosen disables warehouseto. With
        // one item or none, the "to" field is left in its current state.
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // 物料分组从
        DynamicObjectCollection materialGrpFrom = dataEntity.getDynamicObjectCollection("materialgroupfrom");
        if (materialGrpFrom.size() > 1) {
            this.getView().setEnable(Boolean.FALSE, "materialgroupto");
        }
        // 物料从
        DynamicObjectCollection materiaNumFrom = dataEntity.getDynamicObjectCollection("materialnumberfrom");
        if (materiaNumFrom.size() > 1) {
            this.getView().setEnable(Boolean.FALSE, "materialnumberto");
        }
        // 仓库从
        DynamicObjectCollection warehouseFrom = dataEntity.getDynamicObjectCollection("warehousefrom");
        if (warehouseFrom.size() > 1) {
            this.getView().setEnable(Boolean.FALSE, "warehouseto");
        }
        // 库位从
        DynamicObjectCollection locationFrom = dataEntity.getDynamicObjectCollection("locationfrom");
        if (locationFrom.size() > 1) {
            this.getView().setEnable(Boolean.FALSE, "locationto");
        }
        // 项目从
        DynamicObjectCollection projectFrom = dataEntity.getDynamicObjectCollection("projectfrom");
        if (projectFrom.size() > 1) {
            this.getView().setEnable(Boolean.FALSE, "projectto");
        }
        // 批次从
        Object lotNumberFrom = dataEntity.get("lotnumberfrom");
        // An empty or null lot number disables lotnumberto; a non-empty value does not turn it
        // back on here.
        if ((lotNumberFrom == null) || ("".equals(lotNumberFrom))) {
            this.getView().setEnable(Boolean.FALSE, "lotnumberto");
        }
        
    }
    
}
