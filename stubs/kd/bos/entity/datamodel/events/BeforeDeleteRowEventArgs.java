// Host stand-in: before-delete-row event.
package kd.bos.entity.datamodel.events;

import kd.bos.entity.property.EntryProp;

public class BeforeDeleteRowEventArgs extends RowEventArgs {
	public BeforeDeleteRowEventArgs(EntryProp entryProp, int[] rowIndexs) {
		super(entryProp, rowIndexs);
	}
}
