/*
 * Reacts to edits on the dull-material report filter form after the base class has handled them.
 * When the analyse object is set to "1", deadline is filled with DateUtils.getDate of the current
 * time and made editable. Any other value clears deadline and locks it. Changing an entry row's in
 * or out bill type clears that row's matching inventory scheme, so a scheme chosen for the old
 * bill type is not kept.
 */
package kd.scmc.im.report.analyse.dullmaterial;

import java.util.Date;

import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.scmc.im.business.helper.DataChangeHelper;
import kd.scmc.im.report.analyse.base.BaseAnalyseRptPropChanged;
import kd.scmc.im.utils.DateUtils;

/**
 * 类描述：呆滞料报表数据改变监听
 */
public class DullMaterialPropChanged extends BaseAnalyseRptPropChanged {

    public DullMaterialPropChanged(IFormView view) {
        super(view);
    }

    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // Only the first entry of the change set is read, for both the new value and the row
        // index.
        ChangeData[] valueSet = e.getChangeSet();
        Object newValue = valueSet[0].getNewValue();
        String key = e.getProperty().getName();
        int rowIndex = valueSet[0].getRowIndex();
        switch (key) {
            case "dullanalyseobj":
                // The value is cast to String, so a non-string new value would fail here even
                // though the handler accepts Object.
                this.handleDullalysObjChangeEvent((String) newValue);
                break;
            case "inbilltype":
                this.handleInBillTypeEntryChangeEvent(rowIndex);
                break;
            case "outbilltype":
                this.handleOutBillTypeEntryChangeEvent(rowIndex);
                break;
            default:
                break;
        }
    }
    
    private void handleDullalysObjChangeEvent(Object newValue) {
        if ("1".equals(newValue)) {
            this.view.getModel().setValue("deadline", DateUtils.getDate(new Date()));
            this.view.setEnable(Boolean.TRUE, "deadline");
        } else {
            this.view.getModel().setValue("deadline", null);
            this.view.setEnable(Boolean.FALSE, "deadline");
        }
    }

    private void handleInBillTypeEntryChangeEvent(int rowIndex) {
        // Clears the in scheme on the same row whose in bill type changed.
        DataChangeHelper.setValue(this.view.getModel(), "inbillinvscheme", null, rowIndex, false);
    }

    private void handleOutBillTypeEntryChangeEvent(int rowIndex) {
        // Clears the out scheme on the same row whose out bill type changed.
        DataChangeHelper.setValue(this.view.getModel(), "outbillinvscheme", null, rowIndex, false);
    }
}
