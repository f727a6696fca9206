package kd.scmc.im.business.helper.datactrl;

import java.util.List;
import java.util.Set;

// SKELETON: to be written
public class InvBizDataCtrlHelper {
	public static InvBizDataCtrlHelper buildF7Helper() {
		throw new UnsupportedOperationException();
	}

	public static InvBizDataCtrlHelper buildLimitHelper(DataCtrlSchemeResultHandle... handles) {
		throw new UnsupportedOperationException();
	}

	public InvBizDataCtrlHelper addFilter(DataCtrlSchemeResultHandle handle) {
		throw new UnsupportedOperationException();
	}

	public Set<Long> getDataByUser(List<Long> orgs, Long strategyId) {
		throw new UnsupportedOperationException();
	}
}
