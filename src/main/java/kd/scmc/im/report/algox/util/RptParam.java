/*
 * Serializable holder of the report filter settings that RptHandle reads: organisations,
 * warehouses, material group, material, material type and auxiliary filters, head filters, and the
 * standard-mode flag. wareHouseIds starts as an empty list, while the other references start as
 * null until a setter is called. getHeadFilters never returns null, but when nothing is stored it
 * hands out a new list each call, so items added to that list are not kept.
 */
package kd.scmc.im.report.algox.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.orm.query.QFilter;

public class RptParam implements Serializable {
    private static final long serialVersionUID = -7844334787629192090L;
    // 仓库id
    private List<Long> wareHouseIds = new ArrayList<>(8);
    // 组织id
    private List<Long> orgs;
    // 是否库存标准查询
    private boolean defStander;
    // 物料分组过滤
    private QFilter materialGroupFs;
    // 物料过滤
    private QFilter materialFs;
    // 表头过滤条件
    private List<QFilter> headFilters;
    // 是否只使用物料id过滤
    private boolean onlyMaterialIdFs;
    // 物料类型
    private Set<String> materialTypes;
    // 是否选择了物料分组
    private boolean selectedGroup;
    // 辅助属性id
    private List<Object> auxptyIds;

    /**
     * This stays null unless set, and handleMaterialFs calls isEmpty on it, so it must be set
     * before that call.
     */
    public Set<String> getMaterialTypes() {
        return materialTypes;
    }

    public void setMaterialtypes(Set<String> materialTypes) {
        this.materialTypes = materialTypes;
    }

    public boolean isOnlyMaterialIdFs() {
        return onlyMaterialIdFs;
    }

    public void setOnlyMaterialIdFs(boolean onlyMaterialIdFs) {
        this.onlyMaterialIdFs = onlyMaterialIdFs;
    }

    public QFilter getMaterialGroupFs() {
        return materialGroupFs;
    }

    public void setMaterialGroupFs(QFilter materialGroupFs) {
        this.materialGroupFs = materialGroupFs;
    }

    public QFilter getMaterialFs() {
        return this.materialFs;
    }

    public void setMaterialFs(QFilter materialFs) {
        this.materialFs = materialFs;
    }

    public boolean isDefStander() {
        return this.defStander;
    }

    public void setDefStander(boolean defStander) {
        this.defStander = defStander;
    }

    public List<Long> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<Long> orgs) {
        this.orgs = orgs;
    }

    public boolean isSelectedGroup() {
        return selectedGroup;
    }

    public void setSelectedGroup(boolean selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public List<Object> getAuxptyIds() {
        return auxptyIds;
    }

    public void setAuxptyIds(List<Object> auxptyIds) {
        this.auxptyIds = auxptyIds;
    }

    public List<QFilter> getHeadFilters() {
        // A missing list yields a new empty list each time, so callers that add to it change
        // nothing stored here.
        if (headFilters == null) {
            return new ArrayList<>(16);
        }
        return headFilters;
    }

    public void setHeadFilters(List<QFilter> headFilters) {
        this.headFilters = headFilters;
    }

    public List<Long> getWareHouseIds() {
        return wareHouseIds;
    }

    public void setWareHouseIds(List<Long> wareHouseIds) {
        this.wareHouseIds = wareHouseIds;
    }
}
