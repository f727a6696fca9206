/*
 * Applied to one source block. When the data has a noupdateinvfields column, it inverts the
 * block's report-to-source column map and maps each row through ReSetColMapFunc; otherwise the
 * data passes through unchanged.
 */
package kd.scmc.im.report.algox.util.trans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;

/**
 * Resets the report columns fed by the source fields that a row's "noupdateinvfields" names.
 */
public class RmNoUpdateCols implements IDataXTransform {
	private SrcBlockConf blockConf;

	public RmNoUpdateCols(SrcBlockConf blockConf) {
		this.blockConf = blockConf;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		RowMeta rowMeta = srcData.getRowMeta();
		int flagColIdx = rowMeta.getFieldIndex("noupdateinvfields", false);
		if (flagColIdx < 0) {
			return srcData;
		}
		Map<String, List<String>> colsMap = new HashMap<>();
		// Inverted because one source field can feed several report columns; for example, source
		// qty feeding qty and baseqty gives qty -> [qty, baseqty].
		blockConf.getRepoColSrcColMap().forEach((repoCol, srcCol) -> colsMap.computeIfAbsent(srcCol, k -> new ArrayList<>()).add(repoCol));
		return srcData.map(new ReSetColMapFunc(rowMeta, flagColIdx, colsMap));
	}
}
