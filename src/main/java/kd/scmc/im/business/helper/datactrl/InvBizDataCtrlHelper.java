/*
 * Collects the data IDs that a data control strategy grants the current user in the given
 * organizations. getDataByUser loads the strategy, then each scheme it references, and keeps the
 * scheme rows whose conditions all match. It passes each scheme's IDs through the registered
 * handles and unites what they return.
 */
package kd.scmc.im.business.helper.datactrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 数据控制策略取数：策略 msbd_datactrlstrategy 的方案 msbd_datactrlscheme {entity 控制的实体, entryentity [{inputcondition 取值条件 "org,user",
 * 各条件的值, data 数据}]}；条件都符合当前用户和组织的行给出其数据ID，经各结果处理后返回。
 */
public class InvBizDataCtrlHelper {
	/**
	 * Result handles; with none, every scheme's IDs are returned as they are.
	 */
	private final List<DataCtrlSchemeResultHandle> handles = new ArrayList<>();

	private InvBizDataCtrlHelper() {
	}

	public static InvBizDataCtrlHelper buildF7Helper() {
		return new InvBizDataCtrlHelper();
	}

	/**
	 * Handles are added in the given order; addFilter appends more later.
	 */
	public static InvBizDataCtrlHelper buildLimitHelper(DataCtrlSchemeResultHandle... handles) {
		InvBizDataCtrlHelper helper = new InvBizDataCtrlHelper();
		helper.handles.addAll(Arrays.asList(handles));
		return helper;
	}

	public InvBizDataCtrlHelper addFilter(DataCtrlSchemeResultHandle handle) {
		handles.add(handle);
		return this;
	}

	public Set<Long> getDataByUser(List<Long> orgs, Long strategyId) {
		Map<String, Collection<Long>> context = new HashMap<>();
		context.put("org", orgs);
		// The user condition matches only the current request's user.
		context.put("user", Collections.singleton(RequestContext.get().getCurrUserId()));
		List<Object> schemeIds = new ArrayList<>();
		for (DynamicObject strategy : load("msbd_datactrlstrategy", new QFilter("id", QCP.equals, strategyId))) {
			strategy.getDynamicObjectCollection("entryentity").forEach(e -> schemeIds.add(e.getDynamicObject("datactrlscheme").getPkValue()));
		}
		Set<Long> result = new HashSet<>();
		for (DynamicObject scheme : load("msbd_datactrlscheme", new QFilter("id", QCP.in, schemeIds))) {
			Set<Long> ids = new HashSet<>();
			for (DynamicObject row : scheme.getDynamicObjectCollection("entryentity")) {
				if (matches(row, context)) {
					row.getDynamicObjectCollection("data").forEach(d -> ids.add(d.getLong("fbasedataid_id")));
				}
			}
			// With handles present, each decides which IDs of this scheme survive and the union of
			// their outputs is kept, e.g. a material and a warehouse handle together keep IDs from
			// schemes on either entity.
			if (handles.isEmpty()) {
				result.addAll(ids);
			}
			handles.forEach(h -> result.addAll(h.handle(scheme.getString("entity"), ids)));
		}
		return result;
	}

	private static boolean matches(DynamicObject row, Map<String, Collection<Long>> context) {
		// An empty or null inputcondition splits to nothing, so the row matches unconditionally;
		// "org,user" matches when the row's org is among orgs and its user is the current user.
		for (String condition : StringUtils.split(StringUtils.defaultString(row.getString("inputcondition")), ',')) {
			// A condition name other than org or user has no allowed set and fails the row.
			Collection<Long> allowed = context.get(condition.trim());
			if (allowed == null || !allowed.contains(row.getLong(condition.trim()))) {
				return false;
			}
		}
		return true;
	}

	private static Collection<DynamicObject> load(String entity, QFilter filter) {
		return BusinessDataServiceHelper.loadFromCache(entity, filter.toArray()).values();
	}
}
