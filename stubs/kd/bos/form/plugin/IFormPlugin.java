// Host stand-in: form plug-in interface: the events the host fires.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;

public interface IFormPlugin {
	void setView(IFormView view);

	void preOpenForm(PreOpenFormEventArgs e);

	void registerListener(EventObject e);

	void afterCreateNewData(EventObject e);

	void afterBindData(EventObject e);

	void propertyChanged(PropertyChangedArgs e);

	void closedCallBack(ClosedCallBackEvent e);

	void afterAddRow(AfterAddRowEventArgs e);

	void beforeDeleteRow(BeforeDeleteRowEventArgs e);

	void afterDeleteRow(AfterDeleteRowEventArgs e);

	void beforeFieldPostBack(BeforeFieldPostBackEvent e);
}
