// Host stand-in: after-delete-row event.
package kd.bos.entity.datamodel.events;

import kd.bos.entity.property.EntryProp;

public class AfterDeleteRowEventArgs extends RowEventArgs {
	public AfterDeleteRowEventArgs(EntryProp entryProp, int[] rowIndexs) {
		super(entryProp, rowIndexs);
	}
}
