/*
 * Sets up the list filters for the selection dialog of each field on the bill age report's filter
 * form. beforeF7Select picks the handling by field name: header and range fields go to the shared
 * report helper with the organization tag and true. Three entry-row fields are filtered here from
 * values already on the same row. Those fields depend on each other in order, so a bill type must
 * be set before a business type, and both before an age scheme; otherwise a business exception
 * stops the dialog.
 */
package kd.scmc.im.report.invbillagereport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.scmc.im.business.helper.BizTypeHelper;
import kd.scmc.im.report.common.ReportCommonFilterOrChangeOp;

/**
 * Holds the filter form view, whose data model supplies the entry row values read by the private
 * handlers.
 */
public class InvBillAgeRptBeforeF7Select {

	// 区域页面
	private IFormView view = null;

	public InvBillAgeRptBeforeF7Select(IFormView view) {
		this.view = view;
	}

	/**
	 * F7value填充监听
	 * 
	 * @param e
	 */
	public void beforeF7Select(BeforeF7SelectEvent e, String orgLogo) {

		String key = e.getProperty().getName();
		int rowIndex = e.getRow();
		// Assumes the dialog is a list, since every filter below is added to or set on its list
		// filter parameter.
		ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
		switch (key) {
		case "orghead":
			// 只能选择同财务组织、物流组织下的
			ReportCommonFilterOrChangeOp.beforeF7SelectOrg(showParameter, view);
			break;
		case "accountownerfrom":
			// 同财务组织、物流组织下
			ReportCommonFilterOrChangeOp.beforeF7SelectAccountOwnerFrom(showParameter, orgLogo, true, view);
			break;
		case "customerownerfrom":
		case "supplierownerfrom":
			// 根据财务组织、物流组织选择
			ReportCommonFilterOrChangeOp.beforeF7ShowParameterByOrg(showParameter, orgLogo, true, view);
			break;
		case "ownerto":
		case "materialgroupto":
		case "materialnumberto":
		case "warehouseto":
		case "locationto":
		case "projectto":
		case "configuredcodeto":
			// 根据“从”填充“到”
			ReportCommonFilterOrChangeOp.beforeF7SelectToValidate(showParameter, key, orgLogo, true, view);
			break;
		case "materialgroupfrom":
			ReportCommonFilterOrChangeOp.beforeF7SelectMaterialGroupFrom(showParameter, orgLogo, true, view);
			break;
		case "materialnumberfrom":
			// 根据物料分组限制物料搜素
			ReportCommonFilterOrChangeOp.beforeF7MaterialNumber(showParameter, orgLogo, true, view);
			break;
		case "warehousefrom":
			// 仓库在物流组织下搜索
			ReportCommonFilterOrChangeOp.beforeF7WarehouseFrom(showParameter, orgLogo, true, view);
			break;
		case "locationfrom":
			// 仓位在仓库下搜索
			ReportCommonFilterOrChangeOp.beforeF7Location(showParameter, orgLogo, true, view);
			break;
		case "biztypeentry":
			beforeF7BiztypeEntry(showParameter, rowIndex);
			break;
		case "invschemeentry":
			beforeInvschemeEntry(showParameter, rowIndex);
			break;
			
		case "materialgroupstandard"://物料带出标准分组 
			ReportCommonFilterOrChangeOp.beforeMaterialgroupstandard(showParameter, orgLogo, true, view);
			break;
		
		case "billtypeentry":
			beforeBilltypeentry(showParameter);
			break;
		}
		// Runs for every field, including names that match no case above.
		showParameter.setF7ClickByFilter(false);
	}

	/**
	 * 单据类型F7 过滤只能选择编码包含im的单据类型
	 * @param showParameter
	 */
	private void beforeBilltypeentry(ListShowParameter showParameter) {
		Set<Long> sets = new HashSet<>(10);
		// Collects the ids of every bill type whose number contains im. The filter is added to any
		// filters already present rather than replacing them.
		try (DataSet dataSet = DB.queryDataSet("bos_billtype", new DBRoute("sys"), "select FID,FNUMBER from T_BAS_BILLTYPE where fnumber like '%im%' ")) {
			while(dataSet.hasNext()) {
				Row next = dataSet.next();
				long fid = next.getLong("fid");
				sets.add(fid);
			}
		}
		showParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", sets));
	}

	/**
	 * 库龄方案F7过滤条件
	 * 
	 * @param showParameter
	 * @param rowIndex
	 */
	private void beforeInvschemeEntry(ListShowParameter showParameter, int rowIndex) {
		// Reads the bill type chosen on the same entry row. Schemes are then limited to that
		// type's form number, the row's business type and the enabled flag.
		DynamicObject billTypeEntity = (DynamicObject) this.getModel().getValue("billtypeentry", rowIndex);
		if (billTypeEntity == null)
			throw new KDBizException(ResManager.loadKDString("请选择分录单据类型。",
					"InvBillAgeRptBeforeF7Select_0", "scmc-im-report"));
		DynamicObject bizTypeEntity = (DynamicObject) this.getModel().getValue("biztypeentry", rowIndex);
		if (null == bizTypeEntity) {
			throw new KDBizException(ResManager.loadKDString("请选择分录业务类型。",
					"InvBillAgeRptBeforeF7Select_1", "scmc-im-report"));
		}
		QFilter qFilter = new QFilter("billform", "=", billTypeEntity.getString("billformid.number"));
		qFilter.and("bitypeentry.biztype", "=", bizTypeEntity.getPkValue());
		qFilter.and("enable", "=", Boolean.TRUE);
		// Replaces any earlier filters on the list with this single combined filter.
		showParameter.getListFilterParameter().setQFilters(Arrays.asList(qFilter.toArray()));
	}

	/**
	 * 根据分录单据类型过滤业务类型
	 * 
	 * @param showParameter
	 * @param rowIndex
	 */
	private void beforeF7BiztypeEntry(ListShowParameter showParameter, int rowIndex) {
		DynamicObject billTypeEntity = (DynamicObject) this.getModel().getValue("billtypeentry", rowIndex);
		if (billTypeEntity == null)
			throw new KDBizException(ResManager.loadKDString("请选择分录单据类型。",
					"InvBillAgeRptBeforeF7Select_0", "scmc-im-report"));
		// Offers only the business types the helper returns for the form of the row's bill type,
		// matched by primary key.
		List<DynamicObject> bizTypes = BizTypeHelper.getBizTypeByEntityID(billTypeEntity.getString("billformid.number"));
		List<Object> idList = new ArrayList<>(bizTypes.size());
		for (DynamicObject bizType : bizTypes) {
			idList.add(bizType.getPkValue());
		}
		QFilter idf = new QFilter("id", "in", idList);
		showParameter.getListFilterParameter().setQFilters(Arrays.asList(idf.toArray()));
	}

	private IDataModel getModel() {
		return view.getModel();
	}

}
