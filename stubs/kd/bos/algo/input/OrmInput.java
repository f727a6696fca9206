// Host stand-in: ORM input: an entity, its selected fields and filters.
package kd.bos.algo.input;

import kd.bos.orm.query.QFilter;

public class OrmInput {
	private final String entity;
	private final String selectFields;
	private final QFilter[] filters;

	public OrmInput(String algoKey, String entity, String selectFields, QFilter[] filters) {
		this.entity = entity;
		this.selectFields = selectFields;
		this.filters = filters;
	}

	public String getEntity() {
		return entity;
	}

	public String getSelectFields() {
		return selectFields;
	}

	public QFilter[] getFilters() {
		return filters;
	}
}
