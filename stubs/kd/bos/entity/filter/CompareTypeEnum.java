// Host stand-in: compare types: each id is the QFilter operator.
package kd.bos.entity.filter;

public enum CompareTypeEnum {
	EQUAL("="), NOTEQUAL("!="), GREATER(">"), GREATEROREQUAL(">="), LESS("<"), LESSOREQUAL("<="), LIKE("like"),
	ISNULL("is null"), ISNOTNULL("is not null");

	private final String id;

	CompareTypeEnum(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
