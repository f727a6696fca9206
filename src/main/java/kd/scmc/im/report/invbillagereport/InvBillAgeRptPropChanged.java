/*
 * Reacts to value changes on the bill age report's filter form by field name, keeping dependent
 * fields consistent. Header fields such as organization, owner type and range starts go to the
 * shared report helper. Entry row fields clear the values that depend on them, and the interval
 * days column rebuilds the age bracket label of every row. Handling is skipped when the
 * thread-local change flag is explicitly false, and only the first entry of the change set is
 * read.
 */
package kd.scmc.im.report.invbillagereport;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.scmc.im.business.helper.DataChangeHelper;
import kd.scmc.im.report.common.ReportCommonFilterOrChangeOp;

/**
 * @Description 库存单据库龄报表处理属性修改的类
 */
public class InvBillAgeRptPropChanged {
	// 区域页面
	private IFormView view = null;

	public InvBillAgeRptPropChanged(IFormView view) {
		this.view = view;
	}

	/**
	 * 属性改变触发事件
	 * 
	 * @param e
	 */
	public void propertyChanged(PropertyChangedArgs e) {
		// 是否触发默认在PropertyCHanged中
		Boolean triggerChangeEventLocal = DataChangeHelper.triggerChangeEventLocal.get();
		if (triggerChangeEventLocal != null && !triggerChangeEventLocal) {
			return;
		}

		// 获取新旧值
		ChangeData[] valueSet = e.getChangeSet();
		Object newValue = valueSet[0].getNewValue();
		Object oldValue = valueSet[0].getOldValue();
		int rowIndex = valueSet[0].getRowIndex();
		String key = e.getProperty().getName();

		switch (key) {
		case "ageanalysis":// 库龄计算方式
			// 0：自然日期；1：固定截止日期
			this.handleAgeAnalysisChangeEvent(newValue);
			break;
		// 改变财务组织 、 物流组织
		case "orghead":
			ReportCommonFilterOrChangeOp.handleOrgChangeEvent((DynamicObject) newValue, oldValue, view);
			break;
		// 改变统计口径
		case "ownertypehead":
			ReportCommonFilterOrChangeOp.handleOwnerTypeHeadChangeEvent(key, view);
			break;
		// 改变“从”多类型基础资料
		case "accountownerfrom":
		case "supplierownerfrom":
		case "customerownerfrom":
		case "materialgroupfrom":
		case "warehousefrom":
		case "locationfrom":
		case "projectfrom":
		case "materialnumberfrom":
		case "configuredcodefrom":
		case "tracknumberfrom":
			ReportCommonFilterOrChangeOp.handleMulBasedataChangeEvent(key, view);
			break;
		// 改变单类型基础资料
		case "materialgroupstandard":// 物料带出标准分组
		case "warehouseto":// 仓库到
			ReportCommonFilterOrChangeOp.handleValueToNull(key, view);
			break;
		// 是否按货主分类统计
		case "displayclasssum":
			this.handleDisplayClassSumChangeEvent(newValue);
			break;
		case "billtypeentry":// 单据类型
			this.handleBillTypeEntryChangeEvent(rowIndex);
			break;
		case "biztypeentry":// 业务类型
			this.handleBizTypeEntryChangeEvent(rowIndex);
			break;
		case "intervaldays":// 间隔天数
			this.handleInvAgeGroupChangeEvent(rowIndex, oldValue, newValue);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改间隔天数时重新处理下面库龄段
	 * 
	 * @param rowIndex
	 * @param oldValue
	 * @param newValue
	 */
	private void handleInvAgeGroupChangeEvent(int rowIndex, Object oldValue, Object newValue) {
		// 间隔天数这里不能为空
		if ((int) newValue == 0) {
			view.showErrorNotification(ResManager.loadKDString("间隔天数值不能为空。",
					"InvBillAgeRptPropChanged_3", "scmc-im-report"));
			// A zero interval is rejected and the previous value is put back, so no labels are
			// rebuilt.
			DataChangeHelper.setValue(getModel(), "intervaldays", oldValue, false);
			return;
		}
		// 按库龄段模板取出分隔词和单位，英文模板为“0 to x ...”
		String firstLabel = ResManager.loadKDString("0到X天",
				"InvBillAgeRptPropChanged_0", "scmc-im-report").toLowerCase();
		// With the Chinese template lowercased to 0到x天, the separator is the second character and
		// the unit the last. A template containing to instead has its leading characters replaced,
		// making to the separator and everything after x and a space the unit.
		String separator = firstLabel.substring(1, 2);
		String unit = firstLabel.substring(firstLabel.length() - 1);
		if (firstLabel.toLowerCase().contains("to")) {
			StringBuffer sb = new StringBuffer(firstLabel.trim());
			sb.replace(1, 7, " to x ");
			firstLabel = sb.toString();
			separator = "to";
			unit = firstLabel.substring(firstLabel.indexOf("x ") + 2);
		}
		String lastLabel = "";
		DynamicObjectCollection entry2Entity = getModel().getEntryEntity("entry2");// 库龄段
		if (null == entry2Entity || entry2Entity.isEmpty())
			return;
		int size = entry2Entity.size();
		// 如果当前修改的是最后一行，需要新增一行
		if (rowIndex == size - 1) {

			// Editing the last row appends a new row unless there are exactly two rows and the
			// second one's interval is still zero, so the last row stays the open-ended bracket.
			if (size == 2 && entry2Entity.get(1).getInt("intervaldays") != 0) {
				this.view.invokeOperation("newentry");
				entry2Entity = getModel().getEntryEntity("entry2");// 库龄段
				size = entry2Entity.size();
			} else if (size != 2) {
				this.view.invokeOperation("newentry");
				entry2Entity = getModel().getEntryEntity("entry2");// 库龄段
				size = entry2Entity.size();
			}
		}
		// Each label starts one past the upper bound parsed from the previous row's label. For
		// example, with intervals 30 and 30 and three rows, the labels become 0到29天, 30到59天 and
		// 60天及以上. The last row's own interval is not used.
		for (int i = 0; i < size; i++) {
			int intervalDays = entry2Entity.get(i).getInt("intervaldays");
			if (i == 0) {
				// The first bracket ends at its interval minus one, so an interval of 30 gives an
				// upper bound of 29.
				firstLabel = firstLabel.replaceAll("x", String.valueOf(intervalDays - 1));
				DataChangeHelper.setValue(getModel(), "invagegroup", firstLabel, i, false);
				lastLabel = firstLabel;
			} else if (i != size - 1) {
				// The text between the separator and the unit of the previous label is that
				// label's upper bound.
				String lastValue = lastLabel
						.substring(lastLabel.indexOf(separator) + separator.length(), lastLabel.indexOf(unit))
						.trim();
				String label = null;
				if ("to".equals(separator)) {
					label = (Integer.parseInt(lastValue) + 1) + " " + separator + " "
							+ (Integer.parseInt(lastValue) + intervalDays) + " " + unit;
				} else {
					label = (Integer.parseInt(lastValue) + 1) + separator
							+ (Integer.parseInt(lastValue) + intervalDays) + unit;
				}
				DataChangeHelper.setValue(getModel(), "invagegroup", label, i, false);
				lastLabel = label;
			} else {
				// x天以上
				String lastValue = lastLabel
						.substring(lastLabel.indexOf(separator) + separator.length(), lastLabel.indexOf(unit))
						.trim();
				int totalDay = Integer.parseInt(lastValue) + 1;
				String label = String.format(
						ResManager.loadKDString("%1$s天及以上", "InvBillAgeRptPropChanged_1",
								"scmc-im-report"),
						totalDay);
				DataChangeHelper.setValue(getModel(), "invagegroup", label, i, false);
				lastLabel = label;
			}
		}
	}

	/**
	 * 业务类型改变时清空库龄方案
	 * 
	 * @param rowIndex
	 */
	private void handleBizTypeEntryChangeEvent(int rowIndex) {
		// The age scheme list is filtered by the business type, so a changed business type clears
		// the row's scheme.
		DataChangeHelper.setValue(getModel(), "invschemeentry", null, rowIndex, false);
	}

	/**
	 * 单据类型改变时清空业务类型和库龄方案
	 * 
	 * @param rowIndex
	 */
	private void handleBillTypeEntryChangeEvent(int rowIndex) {
		// Both the business type and the age scheme lists are filtered from the bill type, so both
		// are cleared on the row.
		DataChangeHelper.setValue(getModel(), "biztypeentry", null, rowIndex, false);
		DataChangeHelper.setValue(getModel(), "invschemeentry", null, rowIndex, false);

	}

	/**
	 * 分类汇总改变时控制汇总选项是否可用
	 * 
	 * @param newValue
	 */
	private void handleDisplayClassSumChangeEvent(Object newValue) {
		if ((boolean) newValue) {
			view.setEnable(Boolean.TRUE, "displaysum");
		} else {
			view.setEnable(Boolean.FALSE, "displaysum");
			// Turning off the grouping also resets displaysum, so the disabled field does not keep
			// a true value.
			this.getModel().setValue("displaysum", Boolean.FALSE);
		}
	}

	/**
	 * 库龄计算口径
	 * 
	 * @param newValue
	 */
	private void handleAgeAnalysisChangeEvent(Object newValue) {
		// The value arrives as a string code. 1 enables the end date and fills it with the current
		// date, 0 clears the end date and locks it, and any other code leaves the field as is.
		if (Integer.parseInt((String) newValue) == 1) {
			// 截止日期可以选择
			view.setEnable(Boolean.TRUE, "enddate");
			getModel().setValue("enddate", new Date());
		} else if (Integer.parseInt((String) newValue) == 0) {
			// 清空截止日期，不能修改
			getModel().setValue("enddate", null);
			view.setEnable(Boolean.FALSE, "enddate");
		}
	}

	/**
	 * 获取元数据模型
	 * 
	 * @return
	 */
	private IDataModel getModel() {
		return view.getModel();
	}

}
