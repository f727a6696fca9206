// Report framework stand-in: report configuration, read from a scmc_report_conf record.
package kd.bplat.scmc.report.conf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class ReportConf {
	private final String handleClass;
	private final List<BigTableColConf> bigTableColConf = new ArrayList<>();
	private final List<SrcBlockConf> blocks = new ArrayList<>();
	private final Map<String, String> controlPropMap = new LinkedHashMap<>();

	public ReportConf(DynamicObject conf) {
		handleClass = conf.getString("handleclass");
		for (DynamicObject c : conf.getDynamicObjectCollection("colsentry")) {
			BigTableColConf col = new BigTableColConf();
			col.setCol(c.getString("repo_col"));
			col.setCalType(c.getString("caltype"));
			col.setDataType(DataType.of(c.getString("datatype")));
			col.setShowProp(c.getString("showprop"));
			String refs = c.getString("showrefprops");
			col.setShowRefProps(refs == null || refs.isEmpty() ? new ArrayList<>() : Arrays.asList(refs.split(",")));
			col.setCaption(c.getString("caption"));
			col.setBaseEntity(c.getString("base"));
			bigTableColConf.add(col);
			if (c.getString("controlprop") != null) {
				controlPropMap.put(col.getCol(), c.getString("controlprop"));
			}
		}
		for (DynamicObject b : conf.getDynamicObjectCollection("srcentry")) {
			QFilter fs = null;
			for (DynamicObject f : b.getDynamicObjectCollection("datafs")) {
				QFilter one = new QFilter(f.getString("p"), f.getString("cp"), f.get("v"));
				fs = fs == null ? one : fs.and(one);
			}
			Map<String, String> map = new LinkedHashMap<>();
			b.getDynamicObject("colmap").getValues().forEach((k, v) -> map.put(k, String.valueOf(v)));
			SrcBlockConf block = new SrcBlockConf(b.getDynamicObject("srcentity").getString("id"), fs, map);
			block.setEnbale(b.get("enable") == null || b.getBoolean("enable"));
			blocks.add(block);
		}
	}

	public String getHandleClass() {
		return handleClass;
	}

	public List<BigTableColConf> getBigTableColConf() {
		return bigTableColConf;
	}

	public List<SrcBlockConf> getBlocks() {
		return blocks;
	}

	public BigTableColConf getCol(String col) {
		return bigTableColConf.stream().filter(c -> c.getCol().equals(col)).findFirst().orElse(null);
	}

	public Map<String, DataType> getDataTypeMap() {
		Map<String, DataType> types = new LinkedHashMap<>();
		bigTableColConf.forEach(c -> types.put(c.getCol(), c.getDataType()));
		return types;
	}

	/** Quantity column -> its unit column. */
	public Map<String, String> getControlPropMap() {
		return controlPropMap;
	}
}
