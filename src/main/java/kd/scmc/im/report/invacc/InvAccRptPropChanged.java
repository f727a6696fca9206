/*
 * Reacts to value changes on an inventory report's filter form, routing each changed field to the
 * handler for that field. The handlers hide, show or require filter controls, or clear values,
 * through the owning form view. A radio group picks how the report is scoped. Value "A" makes the
 * organisation list required, and the report then refuses an empty organisation list. Value "B"
 * switches to owner-based filtering, and "C" to keeper-based filtering. Selecting organisations
 * under "A" rebuilds the model so that other filters start fresh.
 */
package kd.scmc.im.report.invacc;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.field.ItemClassTypeEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.scmc.im.business.helper.AuxptyFilterHelper;
import kd.scmc.im.business.helper.DataChangeHelper;
import kd.scmc.im.report.common.ReportCommonFilterOrChangeOp;

/**
 * 报表过滤条件的属性值变化事件
 */
public class InvAccRptPropChanged {
	private IFormView view = null;
	
	public InvAccRptPropChanged(IFormView view) {
		this.view = view;
	}
	
	public void propertyChanged(PropertyChangedArgs e) {
		
		// Thread-local switch: an explicit false skips all handling for this thread, while null or
		// true lets the event through.
		Boolean triggerChangeEventLocal = DataChangeHelper.triggerChangeEventLocal.get();
		if (triggerChangeEventLocal != null && triggerChangeEventLocal == false) {
			return;
		}
		
		ChangeData[] valueSet = e.getChangeSet();
		// Only the first entry of the change set is read; its row index matters only to the
		// entry-row auxiliary property handlers below.
		Object newValue = valueSet[0].getNewValue();
		Object oldValue = valueSet[0].getOldValue();
		int rowIndex = valueSet[0].getRowIndex();
		
		String key = e.getProperty().getName();
		
		switch (key) {
		
			case "multiorghead":
			case "multiorgheadbyowner":
				// These fields hold multi-select values, so both values arrive as
				// DynamicObjectCollection.
				handleMultiOrgChangeEvent((DynamicObjectCollection) newValue, (DynamicObjectCollection) oldValue); break;
				
			case "ownertypehead":
				ReportCommonFilterOrChangeOp.handleOwnerTypeHeadChangeEvent(key, view);break;//处理货主类型变化事件
			case "keepertypehead":
				ReportCommonFilterOrChangeOp.handleKeeperTypeHeadChangeEvent(key, view);break;//处理保管者类型变化事件
				
			// Every "from" field here shares one handler that receives only the field key and the
			// view.
			case "accountownerfrom"://账户货主
			case "supplierownerfrom"://供应商货主
			case "customerownerfrom"://客户货主
			case "accountkeeperfrom"://账户保管者
			case "supplierkeeperfrom"://供应商保管者
			case "customerkeeperfrom"://客户保管者
			case "materialgroupfrom":
			case "warehousefrom":
			case "locationfrom":
			case "projectfrom": 
			case "materialnumberfrom":
			case "configuredcodefrom":
			case "tracknumberfrom":
				ReportCommonFilterOrChangeOp.handleMulBasedataChangeEvent(key, view);break;
				
			// These fields are passed with the view to a common handler that clears a value.
			case "materialgroupto":
			case "warehouseto":
			case "materialgroupstandard":
				ReportCommonFilterOrChangeOp.handleValueToNull(key, view);break;
				
			case "lotnumberfrom":
				ReportCommonFilterOrChangeOp.handlelotnumberfromChangeEvent(newValue, view);break;
				
			case "lotnumberto":
				ReportCommonFilterOrChangeOp.handlelotnumbertoChangeEvent(newValue, oldValue, view);break;
				
			case "radiogroupfield":
				handleRadioGroupFieldChagneEvent(newValue);
				break;
				
			case "auxproperty":
				AuxptyFilterHelper.handleAuxpropertyChangeEvent(newValue, rowIndex, view);
				break;
				
			case "auxdetailbasebd": //处理辅助属性明细变化事件
				AuxptyFilterHelper.handleAuxdetailBdChagneEvent(newValue, rowIndex, this.getModel());
				break;
				
			default : break;
		}
	}

	/**
	 * 说明： 处理单选按钮组变化事件，切换组织、货主、保管者的显示与必录
	 */
	private void handleRadioGroupFieldChagneEvent(Object newValue) {
		// "B" shows the owner-organisation list and makes owner type required. It hides and clears
		// the plain organisation list so that only owner filtering applies.
		if ("B".equals(newValue)) {
			this.getModel().setValue("radiogroupfield", newValue);
			view.setVisible(Boolean.TRUE, "multiorgheadbyowner");
			((ItemClassTypeEdit)this.view.getControl("ownertypehead")).setMustInput(true);
			((ItemClassTypeEdit)this.view.getControl("keepertypehead")).setMustInput(false);
			((MulBasedataEdit)this.view.getControl("multiorghead")).setMustInput(false);
			view.setVisible(Boolean.FALSE, "multiorgheadbykeeper");
			view.setVisible(Boolean.FALSE, "multiorghead");
			this.getModel().setValue("multiorghead", null);
		} else if ("C".equals(newValue)) {
			this.getModel().setValue("radiogroupfield", newValue);
			view.setVisible(Boolean.TRUE, "multiorgheadbykeeper");
			((ItemClassTypeEdit)this.view.getControl("keepertypehead")).setMustInput(true);
			((ItemClassTypeEdit)this.view.getControl("ownertypehead")).setMustInput(false);
			view.setVisible(Boolean.FALSE, "multiorgheadbyowner");
			((MulBasedataEdit)this.view.getControl("multiorghead")).setMustInput(false);
			view.setVisible(Boolean.FALSE, "multiorghead");
			this.getModel().setValue("multiorghead", null);
		} else {
			// Any other value, including "A", rebuilds the model and restores the required plain
			// organisation list, hiding the owner and keeper lists.
			this.getModel().createNewData();
			((MulBasedataEdit)this.view.getControl("multiorghead")).setMustInput(true);
			view.setVisible(Boolean.TRUE, "multiorghead");
			((ItemClassTypeEdit)this.view.getControl("keepertypehead")).setMustInput(false);
			((ItemClassTypeEdit)this.view.getControl("ownertypehead")).setMustInput(false);
			view.setVisible(Boolean.FALSE, "multiorgheadbyowner");
			view.setVisible(Boolean.FALSE, "multiorgheadbykeeper");
		}
	}
	
	/**
	 * 处理多选组织控件改变事件
	 */
	private void handleMultiOrgChangeEvent(DynamicObjectCollection newValue, DynamicObjectCollection oldValue) {
		// Clearing the organisation list while it is required (mode "A") puts back the ids of the
		// previous selection and shows an error instead of accepting the empty list.
		if (newValue.size() ==0 && orgIsMust()) {
			List<Object> listOrgId = new ArrayList<Object>();
			
			for(DynamicObject dynamicObject : oldValue)
			{
				listOrgId.add(dynamicObject.getLong("fbasedataid_id"));
				this.getModel().setValue("multiorghead", listOrgId.toArray());
			}
			view.showErrorNotification(ResManager.loadKDString("请填写库存组织。", "InvAccRptPropChanged_0", "scmc-im-report"));
			return;
		}
		
		// In mode "A", a new organisation selection resets all other filter values through
		// createNewData. It then reapplies only the chosen ids between beginInit and endInit, and
		// refreshes the view to show the result.
		if (orgIsMust()) { //设置多组织后需重新初始化数据
			this.getModel().beginInit();
			this.getModel().createNewData();
			List<Object> listOrgId = new ArrayList<Object>();
			
			for(DynamicObject dynamicObject : newValue)
			{
				listOrgId.add(dynamicObject.getLong("fbasedataid_id"));
			}
			
			this.getModel().setValue("multiorghead", listOrgId.toArray());
			this.getModel().endInit();
			view.updateView();
		}
	}
	
	private IDataModel getModel() {
		return this.view.getModel();
	}
	
	/**
	 * True only when the radio group holds exactly "A"; null or any other value returns false.
	 */
	private boolean orgIsMust() {
		if ("A".equals(this.view.getModel().getValue("radiogroupfield"))) {
			return true;
		} else {
			return false;
		}
	}
	
}
