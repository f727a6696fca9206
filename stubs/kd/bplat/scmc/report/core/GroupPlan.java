// Report framework stand-in: group plan: the key columns to group by and the
// quantity columns to sum.
package kd.bplat.scmc.report.core;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class GroupPlan {
	private final Set<String> keyCols;
	private final Set<String> qtyCols;

	public GroupPlan(Collection<String> keyCols, Collection<String> qtyCols) {
		this.keyCols = new LinkedHashSet<>(keyCols);
		this.qtyCols = new LinkedHashSet<>(qtyCols);
	}

	public Set<String> getKeyCols() {
		return keyCols;
	}

	public Collection<String> getQtyCols() {
		return qtyCols;
	}
}
