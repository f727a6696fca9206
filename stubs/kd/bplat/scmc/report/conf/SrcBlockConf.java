// Report framework stand-in: source block: a source entity, its data filter, the
// big-table column -> source path maps ('X' is a constant) and the block's data transforms.
package kd.bplat.scmc.report.conf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;

public class SrcBlockConf {
	private final String srcEntity;
	private QFilter dataFs;
	private final Map<String, String> repoColSrcColMap;
	private final Map<String, String> repoColFullSrcColMap;
	private boolean allowNotMatch;
	private boolean enable = true;
	private final List<IDataXTransform> dataTransform = new ArrayList<>();

	public SrcBlockConf(String srcEntity, QFilter dataFs, Map<String, String> colMap) {
		this.srcEntity = srcEntity;
		this.dataFs = dataFs;
		this.repoColSrcColMap = new LinkedHashMap<>(colMap);
		this.repoColFullSrcColMap = new LinkedHashMap<>(colMap);
	}

	public String getSrcEntity() {
		return srcEntity;
	}

	public QFilter getDataFs() {
		return dataFs;
	}

	public void setDataFs(QFilter dataFs) {
		this.dataFs = dataFs;
	}

	public Map<String, String> getRepoColSrcColMap() {
		return repoColSrcColMap;
	}

	public Map<String, String> getRepoColFullSrcColMap() {
		return repoColFullSrcColMap;
	}

	public boolean isAllowNotMatch() {
		return allowNotMatch;
	}

	/** A fixed filter on a column that the block does not map is left out instead of emptying the block. */
	public void setAllowNotMatch(boolean allowNotMatch) {
		this.allowNotMatch = allowNotMatch;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnbale(boolean enable) {
		this.enable = enable;
	}

	public List<IDataXTransform> getDataTransform() {
		return dataTransform;
	}
}
