// Host stand-in: request context: the user and org of the scenario.
package kd.bos.context;

public class RequestContext {
	private static final RequestContext CURRENT = new RequestContext();
	private long currUserId;
	private long orgId;

	/**
	 * This stub gives one shared context to every thread, while the platform keeps one per request
	 * thread.
	 */
	public static RequestContext get() {
		return CURRENT;
	}

	public static RequestContext getOrCreate() {
		return CURRENT;
	}

	public long getCurrUserId() {
		return currUserId;
	}

	public String getUserId() {
		return String.valueOf(currUserId);
	}

	public long getOrgId() {
		return orgId;
	}

	public void setUser(long userId, long orgId) {
		this.currUserId = userId;
		this.orgId = orgId;
	}
}
