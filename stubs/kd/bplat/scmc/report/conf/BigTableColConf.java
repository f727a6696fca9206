// Report framework stand-in: big-table column: calType A key, B quantity, C helper.
package kd.bplat.scmc.report.conf;

import java.io.Serializable;
import java.util.List;

import kd.bos.algo.DataType;

public class BigTableColConf implements Serializable {
	private static final long serialVersionUID = 1L;
	private String col;
	private String calType;
	private DataType dataType;
	private String showProp;
	private List<String> showRefProps;
	private String caption;
	private String baseEntity;

	public String getCol() {
		return col;
	}

	public void setCol(String col) {
		this.col = col;
	}

	public String getCalType() {
		return calType;
	}

	public void setCalType(String calType) {
		this.calType = calType;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public String getShowProp() {
		return showProp;
	}

	public void setShowProp(String showProp) {
		this.showProp = showProp;
	}

	public List<String> getShowRefProps() {
		return showRefProps;
	}

	public void setShowRefProps(List<String> showRefProps) {
		this.showRefProps = showRefProps;
	}

	public String getCaption() {
		return caption == null ? col : caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/** The entity a basedata column refers to, else null. */
	public String getBaseEntity() {
		return baseEntity;
	}

	public void setBaseEntity(String baseEntity) {
		this.baseEntity = baseEntity;
	}
}
