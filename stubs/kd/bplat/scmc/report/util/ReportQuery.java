// Report framework stand-in: query pipeline: setupCtx, modifyBlocks,
// handleBigtableCols, each enabled block read from the records (data filter, fixed filters through the block's column
// map, mapped to big-table columns, block transforms), union, transforms after union, grouping by the key columns
// (summing the group plan's quantity columns), transforms after grouping, total row, transforms after it, result
// transforms, page filters.
package kd.bplat.scmc.report.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.TextReportColumn;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.common.QueryParam;
import kd.bplat.scmc.report.conf.BigTableColConf;
import kd.bplat.scmc.report.conf.ReportConf;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.GroupPlan;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.ReportDataHandle;
import kd.bplat.scmc.report.core.tpl.IDataTransform;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;
import standin.Store;

public class ReportQuery {
	private static final String BLOCK_ENTITY = "block_entity";

	private ReportQuery() {
	}

	/** The context with the configuration's data handle, after its setupCtx. */
	public static ReportDataCtx buildReportDataCtx(QueryParam queryParam) {
		ReportConf conf = ReportDataHandle.loadReportConf(queryParam.getConf());
		IReportDataHandle handle;
		try {
			handle = (IReportDataHandle) Class.forName(conf.getHandleClass()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		ReportDataCtx ctx = new ReportDataCtx(conf, queryParam, handle);
		handle.setupCtx(ctx);
		return ctx;
	}

	public static DataSet queryData(ReportDataCtx ctx) {
		ReportConf conf = ctx.getReportConf();
		IReportDataHandle handle = ctx.getHandle();
		List<SrcBlockConf> blocks = new ArrayList<>(conf.getBlocks());
		handle.modifyBlocks(blocks, ctx);
		Set<String> extra = new LinkedHashSet<>();
		handle.handleBigtableCols(extra, ctx);
		List<BigTableColConf> cols = new ArrayList<>();
		for (BigTableColConf c : conf.getBigTableColConf()) {
			if (ctx.getShowKeyCols().contains(c.getCol()) || ctx.getShowQtyCols().contains(c.getCol()) || extra.contains(c.getCol())) {
				cols.add(c);
			}
		}
		RowMeta meta = new RowMeta(cols.stream().map(c -> new Field(c.getCol(), c.getDataType())).toArray(Field[]::new));
		List<QFilter> fixed = new ArrayList<>();
		if (ctx.getFixedFs() != null) {
			fixed.addAll(ctx.getFixedFs());
		}
		if (ctx.getQueryParam().getCommonFs() != null) {
			fixed.add(ctx.getQueryParam().getCommonFs());
		}
		DataSetX data = new DataSetX(meta, new ArrayList<>());
		for (SrcBlockConf block : blocks) {
			if (block.isEnable()) {
				DataSetX part = new DataSetX(meta, readBlock(block, cols, fixed));
				for (IDataXTransform t : block.getDataTransform()) {
					part = t.doTransform(part);
				}
				data = data.union(part);
			}
		}
		List<IDataXTransform> trans = new ArrayList<>();
		handle.transFormAfterUnion(trans, ctx);
		data = apply(data, trans);
		Set<String> qtyCols = new LinkedHashSet<>(ctx.getShowQtyCols());
		qtyCols.addAll(ctx.getSumQtyCols4Count());
		ctx.setGroupPlan(new GroupPlan(ctx.getShowKeyCols(), qtyCols));
		handle.beforeGroupData(ctx);
		if (ctx.isUseDefGroup()) {
			data = group(data, ctx.getGroupPlan());
		}
		trans = new ArrayList<>();
		handle.transFormAfterGroup(trans, ctx);
		data = apply(data, trans);
		if (ctx.getQueryParam().isShowTotalQty()) {
			data = addSumRow(data, ctx.getGroupPlan().getQtyCols());
		}
		trans = new ArrayList<>();
		handle.transFormAfterAddSumRow(trans, ctx);
		data = apply(data, trans);
		DataSet result = data.toDataSet();
		List<IDataTransform> resultTrans = new ArrayList<>();
		handle.transformResult(resultTrans, ctx);
		for (IDataTransform t : resultTrans) {
			result = t.doTransform(result);
		}
		if (!ctx.getPageFs().isEmpty()) {
			List<Object[]> kept = new ArrayList<>();
			RowMeta rm = result.getRowMeta();
			for (Object[] row : result.rows()) {
				Function<String, Object> values = p -> rowValue(conf, rm, row, p);
				if (ctx.getPageFs().stream().allMatch(f -> f.test(values))) {
					kept.add(row);
				}
			}
			return new DataSet(rm, kept);
		}
		return result;
	}

	/** Key columns as text or basedata columns, quantity columns as summed decimal columns, then buildShowColumn. */
	public static List<AbstractReportColumn> buildColumns(ReportDataCtx ctx) {
		List<AbstractReportColumn> columns = new ArrayList<>();
		for (BigTableColConf c : ctx.getReportConf().getBigTableColConf()) {
			if (ctx.getShowKeyCols().contains(c.getCol())) {
				ReportColumn col = c.getBaseEntity() == null ? new TextReportColumn() : new ReportColumn();
				col.setFieldKey(c.getCol());
				col.setCaption(new LocaleString(c.getCaption()));
				col.setFieldType(c.getBaseEntity() != null ? "basedata" : c.getDataType() == DataType.TimestampType ? "date" : "text");
				columns.add(col);
			} else if (ctx.getShowQtyCols().contains(c.getCol())) {
				columns.add(ReportUtil.buildQtyCol(c.getCol(), new LocaleString(c.getCaption()),
						ctx.getReportConf().getControlPropMap().get(c.getCol()), true));
			}
		}
		return ctx.getHandle().buildShowColumn(columns, ctx);
	}

	private static DataSetX apply(DataSetX data, List<IDataXTransform> trans) {
		for (IDataXTransform t : trans) {
			data = t.doTransform(data);
		}
		return data;
	}

	private static String head(String path) {
		int dot = path.indexOf('.');
		return dot < 0 ? path : path.substring(0, dot);
	}

	private static List<Object[]> readBlock(SrcBlockConf block, List<BigTableColConf> cols, List<QFilter> fixed) {
		Map<String, String> map = block.getRepoColFullSrcColMap();
		List<QFilter> mapped = new ArrayList<>();
		for (QFilter f : fixed) {
			boolean matched = f.properties().stream().allMatch(p -> BLOCK_ENTITY.equals(head(p)) || map.containsKey(head(p)));
			if (matched) {
				mapped.add(f);
			} else if (!block.isAllowNotMatch()) {
				return new ArrayList<>();
			}
		}
		List<Object[]> rows = new ArrayList<>();
		for (DynamicObject record : Store.all(block.getSrcEntity())) {
			Function<String, Object> values = p -> srcValue(block, record, p);
			if (block.getDataFs() != null && !block.getDataFs().test(record)
					|| !mapped.stream().allMatch(f -> f.test(values))) {
				continue;
			}
			Object[] row = new Object[cols.size()];
			for (int i = 0; i < row.length; i++) {
				BigTableColConf c = cols.get(i);
				Object v = srcValue(block, record, c.getCol());
				if (v instanceof List) {
					v = ((List<?>) v).isEmpty() ? null : ((List<?>) v).get(0);
				}
				v = v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
				row[i] = v == null ? TransformUtil.getDefVal(c.getDataType()) : c.getDataType().convert(v);
			}
			rows.add(row);
		}
		return rows;
	}

	/** A big-table path read from a source record: its first segment through the block's map, 'X' a constant. */
	private static Object srcValue(SrcBlockConf block, DynamicObject record, String path) {
		String head = head(path);
		if (BLOCK_ENTITY.equals(head)) {
			return block.getSrcEntity();
		}
		String src = block.getRepoColFullSrcColMap().get(head);
		if (src == null) {
			return null;
		}
		if (src.startsWith("'")) {
			return src.substring(1, src.length() - 1);
		}
		return QFilter.valueOf(record, head.equals(path) ? src : src + path.substring(head.length()));
	}

	/** A path on a result row; "col.prop" reads the record that a basedata column refers to. */
	public static Object rowValue(ReportConf conf, RowMeta meta, Object[] row, String path) {
		String head = head(path);
		int i = meta.getFieldIndex(head, false);
		if (i < 0) {
			return null;
		}
		if (head.equals(path)) {
			return row[i];
		}
		BigTableColConf c = conf.getCol(head);
		DynamicObject record = c == null || c.getBaseEntity() == null ? null : Store.find(c.getBaseEntity(), row[i]);
		return QFilter.valueOf(record, path.substring(head.length() + 1));
	}

	private static DataSetX group(DataSetX data, GroupPlan plan) {
		RowMeta meta = data.getRowMeta();
		List<Integer> keys = new ArrayList<>();
		List<Integer> qtys = new ArrayList<>();
		for (int i = 0; i < meta.getFieldCount(); i++) {
			String name = meta.getFields()[i].getName();
			if (plan.getQtyCols().contains(name)) {
				qtys.add(i);
			} else if (plan.getKeyCols().contains(name)) {
				keys.add(i);
			}
		}
		Map<List<Object>, BigDecimal[]> groups = new LinkedHashMap<>();
		for (Object[] row : data.rows()) {
			List<Object> key = new ArrayList<>();
			keys.forEach(k -> key.add(row[k]));
			BigDecimal[] sums = groups.computeIfAbsent(key, k -> {
				BigDecimal[] zero = new BigDecimal[qtys.size()];
				Arrays.fill(zero, BigDecimal.ZERO);
				return zero;
			});
			for (int q = 0; q < qtys.size(); q++) {
				Object v = row[qtys.get(q)];
				sums[q] = sums[q].add(v == null ? BigDecimal.ZERO : new BigDecimal(v.toString()));
			}
		}
		List<Field> fields = new ArrayList<>();
		keys.forEach(k -> fields.add(meta.getFields()[k]));
		qtys.forEach(q -> fields.add(new Field(meta.getFields()[q].getName(), DataType.BigDecimalType)));
		List<Object[]> rows = new ArrayList<>();
		groups.forEach((key, sums) -> {
			Object[] row = new Object[keys.size() + qtys.size()];
			System.arraycopy(key.toArray(), 0, row, 0, keys.size());
			System.arraycopy(sums, 0, row, keys.size(), qtys.size());
			rows.add(row);
		});
		return new DataSetX(new RowMeta(fields.toArray(new Field[0])), rows);
	}

	/** A last row with the sums of the quantity columns, "合计" in the first text column. */
	private static DataSetX addSumRow(DataSetX data, java.util.Collection<String> qtyCols) {
		RowMeta meta = data.getRowMeta();
		Object[] total = new Object[meta.getFieldCount()];
		boolean labelled = false;
		for (int i = 0; i < total.length; i++) {
			Field f = meta.getFields()[i];
			if (qtyCols.contains(f.getName()) && f.getDataType() == DataType.BigDecimalType) {
				BigDecimal sum = BigDecimal.ZERO;
				for (Object[] row : data.rows()) {
					sum = row[i] == null ? sum : sum.add((BigDecimal) row[i]);
				}
				total[i] = sum;
			} else if (!labelled && f.getDataType() == DataType.StringType) {
				total[i] = ResManager.loadKDString("合计", "ReportQuery_0", "mpscmm-mscommon-report");
				labelled = true;
			}
		}
		List<Object[]> rows = new ArrayList<>(data.rows());
		rows.add(total);
		return new DataSetX(meta, rows);
	}
}
