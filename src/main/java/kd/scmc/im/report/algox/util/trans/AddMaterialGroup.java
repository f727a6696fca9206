/*
 * Report data transform that fills the material group column from bd_materialgroupdetail when the
 * report parameters do not use the default material classification standard. The detail rows are
 * selected by the parameter's material-group filter and joined to the source rows on the material
 * column. The setters change which source columns are treated as material and group, and they must
 * be called before doTransform to take effect.
 */
package kd.scmc.im.report.algox.util.trans;

import kd.bos.algo.input.OrmInput;
import kd.bos.algox.DataSetX;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scmc.im.report.algox.util.RptParam;

public class AddMaterialGroup implements IDataXTransform {

	private ReportDataCtx ctx;
	private RptParam reportParam;

	/**
	 * Default source column names. Both the join key and the alias name are built from these
	 * names.
	 */
	private String repoMaterialGroupCol = "materialgroup";
	private String repoMaterialCol = "material";

	public void setRepoMaterialGroupCol(String repoMaterialGroupCol) {
		this.repoMaterialGroupCol = repoMaterialGroupCol;
	}

	public void setRepoMaterialCol(String repoMaterialCol) {
		this.repoMaterialCol = repoMaterialCol;
	}

	public AddMaterialGroup(ReportDataCtx ctx, RptParam reportParam) {
		this.ctx = ctx;
		this.reportParam = reportParam;
	}

	private boolean hasCol(DataSetX srcData, String col) {
		return srcData.getRowMeta().getField(col, false) != null;
	}

	/**
	 * Flow: return the data unchanged for the default standard, require the material column, and
	 * drop any existing group column. Then query the details with material renamed to the alias
	 * and, only when a group column existed, group renamed to that column's name. Finally join on
	 * material = alias and drop the alias. When the source had no group column, none is added.
	 */
	@Override
	public DataSetX doTransform(DataSetX srcData) {

		// 通用物料基本分类，则不处理
		if (this.reportParam.isDefStander()) {
			return srcData;
		}
		// 使用非“物料基本分类标准”过滤时，汇总依据中必须选中“物料”
		if (!hasCol(srcData, this.repoMaterialCol)) {
			throw new KDBizException(ResManager.loadKDString("使用非“物料基本分类标准”过滤时，汇总依据中必须选中“物料”。", "AddMaterialGroup_0", "scmc-im-report"));
		}
		boolean hasGroupCol = hasCol(srcData, this.repoMaterialGroupCol);
		if (hasGroupCol) {
			// 替换表已经存在基本物料列，这里先删掉，下面再重新join处理
			srcData = srcData.removeFields(this.repoMaterialGroupCol);
		}
		// 查询基分物料分类 bd_materialgroupdetail
		String materialAlias = repoMaterialCol + "_left";
		// With the default names and a group column present, this builds "material
		// material_left,group materialgroup".
		StringBuilder selectCol = new StringBuilder("material");
		selectCol.append(' ').append(materialAlias);
		if (hasGroupCol) {
			selectCol.append(',').append("group").append(' ').append(this.repoMaterialGroupCol);
		}
		OrmInput input = new OrmInput("AddMaterialGroup", "bd_materialgroupdetail", selectCol.toString(),
				this.reportParam.getMaterialGroupFs().toArray());
		DataSetX groupData = ctx.getCurrentJob().fromInput(input);
		// The _left alias keeps the detail's material column from clashing with the source column
		// of the same name during the join.
		srcData = srcData.join(groupData).on(repoMaterialCol, materialAlias);
		// 删除辅助别名列，保持结构一致
		srcData = srcData.removeFields(materialAlias);

		return srcData;
	}

	@Override
	public String toString() {
		return "AddMaterialGroup [reportParam=" + reportParam + "]";
	}
}
