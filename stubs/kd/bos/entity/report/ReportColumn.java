// Host stand-in: report column.
package kd.bos.entity.report;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.QtyProp;

public class ReportColumn extends AbstractReportColumn {
	private String fieldKey;
	private String fieldType;
	private String measureUnitField;
	private boolean zeroShow;
	private boolean noDisplayScaleZero;
	private boolean hyperlink;
	private int scale = 3;

	public String getFieldKey() {
		return fieldKey;
	}

	public void setFieldKey(String fieldKey) {
		this.fieldKey = fieldKey;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getMeasureUnitField() {
		return measureUnitField;
	}

	public void setMeasureUnitField(String measureUnitField) {
		this.measureUnitField = measureUnitField;
	}

	public boolean isZeroShow() {
		return zeroShow;
	}

	public void setZeroShow(boolean zeroShow) {
		this.zeroShow = zeroShow;
	}

	public boolean isNoDisplayScaleZero() {
		return noDisplayScaleZero;
	}

	public void setNoDisplayScaleZero(boolean noDisplayScaleZero) {
		this.noDisplayScaleZero = noDisplayScaleZero;
	}

	public boolean isHyperlink() {
		return hyperlink;
	}

	public void setHyperlink(boolean hyperlink) {
		this.hyperlink = hyperlink;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	/** The property of the cell: a quantity property for a "qty" column. */
	public DynamicProperty getFieldProperty() {
		String caption = getCaption() == null ? fieldKey : getCaption().getLocaleValue();
		return "qty".equals(fieldType) ? new QtyProp(fieldKey, caption) : new DynamicProperty(fieldKey, caption, fieldType, null);
	}
}
