/*
 * Narrows the F7 selection lists on the dull-material report's entry fields, after the base class
 * has done its own handling for the given organization key. Bill-type fields list only bill-type
 * entities whose id matches the source bill number of an enabled plat_dymaccds record.
 * Inventory-scheme fields list only enabled, updatable schemes whose billform equals the number of
 * the bill type already chosen on the same entry row. Every matched branch switches the list to
 * bos_listf7, and click-by-filter is turned off for every property.
 */
package kd.scmc.im.report.analyse.dullmaterial;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.im.report.analyse.base.BaseAnalyseRptBeforeF7Select;
import kd.scmc.im.report.helper.AnalyseRptOpHelper;

/**
 * 类描述：呆滞料报表F7选择前事件处理
 */
public class DullMaterialBeforeF7Select extends BaseAnalyseRptBeforeF7Select {

    public DullMaterialBeforeF7Select(IFormView view) {
        super(view);
    }

    /**
     * The base handling runs first, then the property name picks a branch; rowIndex is used only
     * by the two scheme branches to read the same row's bill type.
     */
    public void beforeF7Select(BeforeF7SelectEvent e, String orgLogo) {
        super.beforeF7Select(e, orgLogo);
        String proKey = e.getProperty().getName();
        int rowIndex = e.getRow();
        ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
        switch (proKey) {
            case "inbilltype":
            case "outbilltype":
                beforeBillTypeEntry(showParameter);
                break;
            case "inbillinvscheme":
                beforeInInvSchemeEntry(showParameter, rowIndex);
                break;
            case "outbillinvscheme":
                beforeOutInvSchemeEntry(showParameter, rowIndex);
                break;
            default:
                break;
        }
        // Applied after the switch, so it also covers properties that fall to the default branch.
        showParameter.setF7ClickByFilter(false);
    }

    private void beforeBillTypeEntry(ListShowParameter showParameter) {
        QFilter dymAccQFilter = new QFilter("enable", "=", Boolean.TRUE);
        // Collects the source bill numbers of enabled records as billNumber, with no ordering, for
        // the join below.
        DataSet dymAccdsDSet=QueryServiceHelper.queryDataSet(this.getClassName(),"plat_dymaccds","srcbill.number as billNumber",dymAccQFilter.toArray(),"");
        
        QFilter mainEntityQFilter = AnalyseRptOpHelper.getIdentEqQFilter();
        // Combines the helper's filter with billtype = true, so only bill-type entities are read,
        // with their id as mainid.
        mainEntityQFilter.and("billtype", "=", Boolean.TRUE);
        DataSet mainEntitySet=QueryServiceHelper.queryDataSet(this.getClassName(),"bos_entityobject","id as mainid",mainEntityQFilter.toArray(),"");
        
        // An inner join keeps only ids that equal some billNumber; for example, with entity ids A
        // and B and enabled sources B and C, only B remains.
        mainEntitySet = mainEntitySet.join(dymAccdsDSet, JoinType.INNER).on("mainid", "billNumber").select(new String[]{"mainid"}).finish(); 
        // A set drops duplicate ids, which appear when several enabled records share one source
        // bill number.
        Set<String> sets = new HashSet<>(10);  
        while (mainEntitySet.hasNext()) {
			String mainid = mainEntitySet.next().getString("mainid");
			sets.add(mainid);
		}
        // The id filter is added to the filters already on the list, not put in their place; when
        // nothing matched, the set is empty and is still passed as the in-list.
        showParameter.getListFilterParameter().getQFilters().add(new QFilter("id","in",sets));
        showParameter.setFormId("bos_listf7");
    }
    
    private void beforeInInvSchemeEntry(ListShowParameter showParameter, int rowIndex) {
        this.beforeInvSchemeEntry(showParameter, "inbilltype", rowIndex);
    }

    private void beforeOutInvSchemeEntry(ListShowParameter showParameter, int rowIndex) {
        this.beforeInvSchemeEntry(showParameter, "outbilltype", rowIndex);
    }
    
    private void beforeInvSchemeEntry(ListShowParameter showParameter, String billTypeKey, int rowIndex) {
        // Reads the bill type picked on the same entry row. If none is picked, a localized
        // business exception asks the user to choose the entry bill type first.
        DynamicObject inBillType = (DynamicObject)this.view.getModel().getValue(billTypeKey, rowIndex);
        if (inBillType == null) {
            throw new KDBizException(ResManager.loadKDString("请选择分录单据类型。", "DullMaterialBeforeF7Select_0", "scmc-im-report"));
        }
        QFilter qFilter = new QFilter("billform", "=", inBillType.getString("number"));
        qFilter.and("enable", "=", Boolean.TRUE);
        qFilter.and("isnotupdate", "=", Boolean.FALSE);
        // setQFilters replaces the whole filter list, unlike the bill-type branch, so any filters
        // already on the list at this point are dropped.
        showParameter.getListFilterParameter().setQFilters(Arrays.asList(qFilter.toArray()));
        showParameter.setFormId("bos_listf7");
    }

    /**
     * Passed as the first argument of both queryDataSet calls.
     */
    private String getClassName() {
        return this.getClass().getName();
    }
}
