// Host stand-in: report form plug-in base.
package kd.bos.report.plugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.report.IReportView;

public abstract class AbstractReportFormPlugin extends AbstractFormPlugin {

	@Override
	public IReportView getView() {
		return (IReportView) super.getView();
	}

	public ReportQueryParam getQueryParam() {
		return getView().getQueryParam();
	}

	public boolean verifyQuery(ReportQueryParam queryParam) {
		return true;
	}

	public void beforeQuery(ReportQueryParam queryParam) {
	}

	public void loadOtherEntryFilter(DynamicObject scheme) {
	}

	public void setOtherEntryFilter(FilterInfo filterInfo) {
	}

	public void afterSetModelValue(DynamicObject scheme) {
	}

	public void packageData(PackageDataEvent e) {
	}
}
