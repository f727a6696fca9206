// Report framework stand-in: report query plug-in: runs the pipeline of the form's
// report configuration with the form's filter: shown key and quantity columns from "showkeycols" / "showqtycols"
// (comma-separated; else all the configuration's), the filter grid's condition on the result.
package kd.bplat.scmc.report.core.tpl;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.common.QueryParam;
import kd.bplat.scmc.report.conf.ReportConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.ReportDataHandle;
import kd.bplat.scmc.report.util.ReportQuery;
import kd.bplat.scmc.report.util.ReportUtil;

public abstract class AbstractReportQuery {
	private ReportQueryParam queryParam;
	private String formId;
	private List<AbstractReportColumn> columns;

	public ReportQueryParam getQueryParam() {
		return queryParam;
	}

	public void setQueryParam(ReportQueryParam queryParam) {
		this.queryParam = queryParam;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public DataSet query(ReportQueryParam param, Object selectedObj) {
		this.queryParam = param;
		FilterInfo filter = param.getFilter();
		QueryParam qp = new QueryParam();
		qp.setConf(ReportDataHandle.loadConfModel(formId));
		ReportConf conf = ReportDataHandle.loadReportConf(qp.getConf());
		qp.setShowKeyCols(cols(filter.getString("showkeycols"), ReportUtil.filterBigtableCols(conf, c -> "A".equals(c.getCalType()))));
		qp.setShowQtyCols(cols(filter.getString("showqtycols"), ReportUtil.filterBigtableCols(conf, c -> "B".equals(c.getCalType()))));
		qp.setSumKeyCols(cols(filter.getString("sumkeycols"), new LinkedHashSet<>()));
		qp.setShowTotalQty(filter.getBoolean("showtotalqty"));
		qp.setCustomParam(param.getCustomParam());
		ReportDataCtx ctx = ReportQuery.buildReportDataCtx(qp);
		QFilter grid = filter.getCommFilter(formId);
		if (grid != null) {
			ctx.getPageFs().add(grid);
		}
		DataSet result = ReportQuery.queryData(ctx);
		columns = ReportQuery.buildColumns(ctx);
		return result;
	}

	public List<AbstractReportColumn> getColumns() {
		return columns;
	}

	private static Set<String> cols(String chosen, Set<String> all) {
		if (chosen == null || chosen.trim().isEmpty()) {
			return all;
		}
		Set<String> cols = new LinkedHashSet<>();
		Arrays.stream(chosen.split(",")).map(String::trim).filter(s -> !s.isEmpty()).forEach(cols::add);
		return cols;
	}
}
