// Host stand-in: metadata service: a form's description, a report's
// big table (from its configuration), else what the records show.
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import standin.Forms;
import standin.Store;

public class MetadataServiceHelper {
	private MetadataServiceHelper() {
	}

	public static MainEntityType getDataEntityType(String name) {
		if (Forms.exists(name)) {
			return Forms.meta(name).getType();
		}
		MainEntityType repo = kd.bplat.scmc.report.core.ReportDataHandle.repoType(name);
		return repo != null ? repo : Store.type(name);
	}
}
