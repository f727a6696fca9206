/*
 * Removes trailing zeros after the decimal separator from quantity cells on the report's total
 * row. For each packaged cell, packageData checks the row's material name against the localized
 * total label and the column's field type. It then takes the formatted text, gets the user's
 * decimal separator from getNumberFormat, and trims the text with the recursive reStrLastZero.
 */
package kd.scmc.im.report.invacc;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.property.QtyProp;
import kd.bos.entity.report.ReportColumn;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.inte.InteServiceHelper;

/**
 * @Description 处理浮点型为零的显示问题
 */
public class ReStrLastZeroRptPlugin extends AbstractReportFormPlugin {

	/**
	 * Caches the current user's number format settings so later cells of this plugin instance
	 * reuse them.
	 */
	private Map<String, String> numberFormatCache = new HashMap<>(16);

	@Override
	public void packageData(PackageDataEvent e) {
		super.packageData(e);
		DynamicObject rowData = e.getRowData();
		String materialName = rowData.getString("materialnames");
		ReportColumn reportColumn = (ReportColumn) e.getSource();
		DynamicProperty property = reportColumn.getFieldProperty();
		boolean isAmount = ResManager
				.loadKDString("合计", "ReStrLastZeroRptPlugin_0", "scmc-im-report")
				.equals(materialName);
		if (isAmount && property instanceof QtyProp) {
			Object formatValue = e.getFormatValue();
			if (formatValue == null)
				return;
			// Some formatted values arrive as an array; only its first element is trimmed and
			// written back.
			if (formatValue instanceof Object[]) {
				Object[] formatValues = (Object[]) formatValue;
				formatValue = formatValues[0];
				if (formatValue == null) {
					return;
				}
			}
			String decimalPoint = this.getNumberFormat();
			formatValue = reStrLastZero(formatValue.toString(), decimalPoint);
			e.setFormatValue(formatValue);
		}
	}

	private String getNumberFormat() {
		String decimalPoint = ".";
		if (numberFormatCache == null || numberFormatCache.isEmpty()) {
			long userId = Long.parseLong(RequestContext.get().getUserId());
			numberFormatCache = InteServiceHelper.getNumberFormat(userId, 10);
		}
		// If the map has no decimalPoint entry the result is null, and reStrLastZero then returns
		// the text unchanged.
		if (numberFormatCache != null) {
			decimalPoint = numberFormatCache.get("decimalPoint");
		}
		return decimalPoint;
	}

	private String reStrLastZero(String str, String decimalPoint) {
		// Each call removes one trailing zero until a non-zero digit or the separator is reached.
		// With "." the text 12.500 becomes 12.50 and then 12.5, while 12.000 becomes 12.00, then
		// 12.0, then 12 once the bare separator is dropped too.
		if (decimalPoint != null && str.contains(decimalPoint) && str.substring(str.length() - 1).equals("0")) {
			String newStr = str.substring(0, str.length() - 1);
			if (newStr.substring(newStr.length() - 1).equals(decimalPoint)) {
				newStr = newStr.substring(0, newStr.length() - 1);
				return newStr;
			} else {
				return reStrLastZero(newStr, decimalPoint);
			}
		} else {
			return str;
		}
	}
}
