package kd.scmc.im.report.algox.util;

import kd.scmc.im.report.common.AnalyseReportConst;

/**
 * A material group range with the group standard it belongs to.
 */
public class GroupCol extends FromToCol {
	private Long groupStandardId;

	public Long getGroupStandardId() {
		return groupStandardId;
	}

	public void setGroupStandardId(Long groupStandardId) {
		this.groupStandardId = groupStandardId;
	}

	/**
	 * True when the standard is the built-in material group standard.
	 */
	public boolean isGroupStandardId() {
		return AnalyseReportConst.INIT_MATERIALGROUPSTANDARD_ID.equals(groupStandardId);
	}
}
