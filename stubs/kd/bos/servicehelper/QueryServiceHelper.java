// Host stand-in: query service: selects from the in-memory records.
package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import standin.Select;

/**
 * These queries ignore orderBy, by which the host sorts.
 */
public class QueryServiceHelper {
	private QueryServiceHelper() {
	}

	public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy) {
		return Select.query(entity, selectFields, filters, -1);
	}

	public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy,
			int top) {
		return Select.query(entity, selectFields, filters, top);
	}
}
