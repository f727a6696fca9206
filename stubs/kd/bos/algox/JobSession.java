// Host stand-in: algo job: reads inputs into data sets.
package kd.bos.algox;

import kd.bos.algo.input.OrmInput;
import standin.Select;

public class JobSession {
	public DataSetX fromInput(OrmInput input) {
		kd.bos.algo.DataSet ds = Select.query(input.getEntity(), input.getSelectFields(), input.getFilters(), -1);
		return new DataSetX(ds.getRowMeta(), ds.rows());
	}
}
