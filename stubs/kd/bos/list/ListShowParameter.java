// Host stand-in: list (F7) show parameter.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
	private String billFormId;
	private boolean multiSelect;
	private boolean f7ClickByFilter = true;
	private final ListFilterParameter listFilterParameter = new ListFilterParameter();
	private final ListFilterParameter treeFilterParameter = new ListFilterParameter();

	public String getBillFormId() {
		return billFormId;
	}

	public void setBillFormId(String billFormId) {
		this.billFormId = billFormId;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setF7ClickByFilter(boolean f7ClickByFilter) {
		this.f7ClickByFilter = f7ClickByFilter;
	}

	public ListFilterParameter getListFilterParameter() {
		return listFilterParameter;
	}

	public ListFilterParameter getTreeFilterParameter() {
		return treeFilterParameter;
	}
}
