// Host stand-in: form plug-in interface: the events the host fires; each does nothing until overridden.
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

	default void preOpenForm(PreOpenFormEventArgs e) {
	}

	default void registerListener(EventObject e) {
	}

	default void afterCreateNewData(EventObject e) {
	}

	default void afterBindData(EventObject e) {
	}

	default void propertyChanged(PropertyChangedArgs e) {
	}

	default void closedCallBack(ClosedCallBackEvent e) {
	}

	default void afterAddRow(AfterAddRowEventArgs e) {
	}

	default void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
	}

	default void afterDeleteRow(AfterDeleteRowEventArgs e) {
	}

	default void beforeFieldPostBack(BeforeFieldPostBackEvent e) {
	}
}
