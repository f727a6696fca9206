/*
 * Row map function that reads a JSON text from the flag column of each row and takes its "setnull"
 * list of field names. It maps each name through colsMap to result columns and resets those
 * columns to the default value for their data type. The result row meta is the input meta
 * unchanged. Parsed index lists are cached per distinct JSON string in rmColsIdx for the life of
 * the instance.
 */
package kd.scmc.im.report.algox.util.trans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.algox.MapFunction;
import kd.bos.algox.RowX;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bplat.scmc.report.util.TransformUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 根据指定的字段，重新设置字段
 */
class ReSetColMapFunc extends MapFunction {

	private static final long serialVersionUID = -4869483132768872841L;

	private RowMeta rowMeta;
	private int flagColIdx;// 标记字段
	private Map<String, List<String>> colsMap;
	private Map<String, List<Integer>> rmColsIdx;

	public ReSetColMapFunc(RowMeta rowMeta, int flagColIdx, Map<String, List<String>> colsMap) {
		this.rowMeta = rowMeta;
		this.flagColIdx = flagColIdx;
		this.colsMap = colsMap;
		this.rmColsIdx = new HashMap<>(8);
	}

	@Override
	public RowMeta getResultRowMeta() {
		return this.rowMeta;
	}

	@Override
	public RowX map(RowX rowX) {

		String rmCols = rowX.getString(flagColIdx);
		// A blank flag leaves the row untouched.
		if (StringUtils.isBlank(rmCols)) {
			return rowX;
		}
		List<Integer> idxs = rmColsIdx.get(rmCols);
		if (idxs == null) {
			idxs = parseIdx(rmCols);
			rmColsIdx.put(rmCols, idxs);
		}
		for (int i : idxs) {
			// Column names missing from rowMeta come back as index -1 and are skipped here.
			if (i >= 0) {
				rowX.set(i, TransformUtil.getDefVal(rowMeta.getDataType(i)));
			}
		}

		return rowX;
	}

	/**
	 * For {"setnull":["qty"]} with colsMap mapping qty to [qty_in, qty_bal], this returns the
	 * indexes of those two columns. Names absent from colsMap add nothing.
	 */
	private List<Integer> parseIdx(String rmCols) {
		@SuppressWarnings("unchecked")
		Map<String, List<String>> updateInvFieldsMap = (Map<String, List<String>>) SerializationUtils.fromJsonString(rmCols, Map.class);
		List<String> noUpdateFields = updateInvFieldsMap.get("setnull");

		List<Integer> idxs = new ArrayList<>(noUpdateFields.size());
		List<String> repoCols = null;
		for (String col : noUpdateFields) {
			repoCols = colsMap.get(col);
			if (repoCols != null) {
				for (String repoCol : repoCols) {
					idxs.add(rowMeta.getFieldIndex(repoCol, false));
				}
			}
		}

		return idxs;
	}

}
