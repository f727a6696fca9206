// Report framework stand-in: query context: the configuration, the parameters and
// what the data handle sets up for one query.
package kd.bplat.scmc.report.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algox.JobSession;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.common.QueryParam;
import kd.bplat.scmc.report.conf.ReportConf;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;

public class ReportDataCtx {
	private final ReportConf reportConf;
	private final QueryParam queryParam;
	private final IReportDataHandle handle;
	private List<QFilter> fixedFs;
	private Set<String> sumQtyCols4Count = new HashSet<>();
	private final List<QFilter> pageFs = new ArrayList<>();
	private boolean useDefGroup = true;
	private GroupPlan groupPlan;
	private final JobSession currentJob = new JobSession();

	public ReportDataCtx(ReportConf reportConf, QueryParam queryParam, IReportDataHandle handle) {
		this.reportConf = reportConf;
		this.queryParam = queryParam;
		this.handle = handle;
	}

	public Object getParam(String key) {
		return getCustomParam().get(key);
	}

	public Map<String, Object> getCustomParam() {
		return queryParam.getCustomParam();
	}

	public QueryParam getQueryParam() {
		return queryParam;
	}

	public IReportDataHandle getHandle() {
		return handle;
	}

	public ReportConf getReportConf() {
		return reportConf;
	}

	public List<QFilter> getFixedFs() {
		return fixedFs;
	}

	public void setFixedFs(List<QFilter> fixedFs) {
		this.fixedFs = fixedFs;
	}

	public Set<String> getShowKeyCols() {
		return queryParam.getShowKeyCols();
	}

	public Set<String> getShowQtyCols() {
		return queryParam.getShowQtyCols();
	}

	public Set<String> getSumQtyCols4Count() {
		return sumQtyCols4Count;
	}

	public void setSumQtyCols4Count(Set<String> sumQtyCols4Count) {
		this.sumQtyCols4Count = sumQtyCols4Count;
	}

	/** Filters on the rows of the result. */
	public List<QFilter> getPageFs() {
		return pageFs;
	}

	public boolean isUseDefGroup() {
		return useDefGroup;
	}

	public void setUseDefGroup(boolean useDefGroup) {
		this.useDefGroup = useDefGroup;
	}

	public GroupPlan getGroupPlan() {
		return groupPlan;
	}

	public void setGroupPlan(GroupPlan groupPlan) {
		this.groupPlan = groupPlan;
	}

	public JobSession getCurrentJob() {
		return currentJob;
	}
}
