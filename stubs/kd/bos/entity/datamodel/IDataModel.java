// Host stand-in: form data model; standin.HostModel implements it.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;

public interface IDataModel {
	Object getValue(String key);

	Object getValue(String key, int row);

	void setValue(String key, Object value);

	void setValue(String key, Object value, int row);

	DynamicObject getDataEntity();

	DynamicObject getDataEntity(boolean includeEntries);

	MainEntityType getDataEntityType();

	DynamicObjectCollection getEntryEntity(String entry);

	int getEntryCurrentRowIndex(String entry);

	void deleteEntryData(String entry);

	int[] batchCreateNewEntryRow(String entry, int count);

	int createNewEntryRow(String entry);

	void createNewData();

	void beginInit();

	void endInit();
}
