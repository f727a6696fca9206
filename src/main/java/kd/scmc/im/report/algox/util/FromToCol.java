package kd.scmc.im.report.algox.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * A "from ... to" range read from the form: the numbers of both ends, or the ids of several "from" values.
 */
public class FromToCol {
	private String noFrom;
	private String noTo;
	private List<Object> ids = new ArrayList<>();

	public String getNoFrom() {
		return noFrom;
	}

	public void setNoFrom(String noFrom) {
		this.noFrom = noFrom;
	}

	public String getNoTo() {
		return noTo;
	}

	public void setNoTo(String noTo) {
		this.noTo = noTo;
	}

	public List<Object> getIds() {
		return ids;
	}

	public void setIds(List<Object> ids) {
		this.ids = ids;
	}

	/**
	 * Ids given: idCol in ids. Otherwise noCol >= noFrom and/or noCol <= noTo for the ends that are set; nothing set
	 * gives null.
	 */
	public QFilter buildFromToFs(String idCol, String noCol) {
		if (ids != null && !ids.isEmpty()) {
			return new QFilter(idCol, "in", ids);
		}
		QFilter fs = null;
		if (noFrom != null) {
			fs = new QFilter(noCol, ">=", noFrom);
		}
		if (noTo != null) {
			QFilter toFs = new QFilter(noCol, "<=", noTo);
			fs = fs == null ? toFs : fs.and(toFs);
		}
		return fs;
	}
}
