// Host stand-in: database route: one database serves every route.
package kd.bos.db;

public class DBRoute {
	private final String name;

	public DBRoute(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
