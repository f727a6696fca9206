// Report framework stand-in: helpers.
package kd.bplat.scmc.report.util;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.DecimalReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bplat.scmc.report.conf.BigTableColConf;
import kd.bplat.scmc.report.conf.ReportConf;

public class ReportUtil {
	private ReportUtil() {
	}

	public static ReportColumn buildQtyCol(String fieldKey, LocaleString caption, String unitCol, boolean summary) {
		DecimalReportColumn col = new DecimalReportColumn();
		col.setFieldKey(fieldKey);
		col.setCaption(caption);
		col.setFieldType("qty");
		col.setMeasureUnitField(unitCol);
		col.setSummary(summary ? 1 : 0);
		return col;
	}

	/** The values chosen in a combo or multi-combo field (",a,b," gives a and b). */
	public static Set<String> parseCombColVal(IDataModel model, String col) {
		Set<String> values = new LinkedHashSet<>();
		Object v = model.getValue(col);
		if (v != null) {
			for (String s : v.toString().split(",")) {
				if (!s.trim().isEmpty()) {
					values.add(s.trim());
				}
			}
		}
		return values;
	}

	public static Set<String> filterBigtableCols(ReportConf conf, Predicate<BigTableColConf> test) {
		Set<String> cols = new LinkedHashSet<>();
		for (BigTableColConf c : conf.getBigTableColConf()) {
			if (test.test(c)) {
				cols.add(c.getCol());
			}
		}
		return cols;
	}
}
