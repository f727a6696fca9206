// Report framework stand-in: configuration access: enabled scmc_report_conf records.
package kd.bplat.scmc.report.core;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.ItemClassTypeProp;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.conf.ReportConf;
import standin.Store;

public class ReportDataHandle {
	private ReportDataHandle() {
	}

	/** The enabled configuration of a report form. */
	public static DynamicObject loadConfModel(String report) {
		List<DynamicObject> confs = Store.query("scmc_report_conf",
				new QFilter("report", "=", report).and("status", "=", "1"));
		if (confs.isEmpty()) {
			throw new KDBizException(ResManager.loadKDString("未读取到启用的报表配置", "ReportDataHandle_1", "mpscmm-mscommon-report"));
		}
		return confs.get(0);
	}

	/** A new configuration object each time, so a query may change it. */
	public static ReportConf loadReportConf(DynamicObject conf) {
		return new ReportConf(conf);
	}

	/** The big table (repo) named in a configuration, as an entity type: basedata and multi-type columns. */
	public static MainEntityType repoType(String repo) {
		for (DynamicObject conf : Store.all("scmc_report_conf")) {
			DynamicObject r = conf.getDynamicObject("repo");
			if (r == null || !repo.equals(r.getString("number"))) {
				continue;
			}
			MainEntityType type = new MainEntityType(repo, "im");
			for (DynamicObject c : conf.getDynamicObjectCollection("colsentry")) {
				String col = c.getString("repo_col");
				if (c.getString("typeprop") != null) {
					type.addProperty(new ItemClassProp(col, c.getString("caption"), c.getString("typeprop")));
				} else if (c.getString("types") != null) {
					List<String> types = new ArrayList<>(List.of(c.getString("types").split(",")));
					type.addProperty(new ItemClassTypeProp(col, c.getString("caption"), types));
				} else if (c.getString("base") != null) {
					type.addProperty(new BasedataProp(col, c.getString("caption"), "basedata", c.getString("base")));
				}
			}
			return type;
		}
		return null;
	}
}
