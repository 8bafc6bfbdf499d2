/*
 * Declares an entity that reports whether it is new and reads or writes its field values by name.
 */
package orm.api;

public interface IOrmEntity{
	public boolean isNew();
	
	public Object getFieldData(String fieldName);
	
	public void setFieldData(String fieldName, Object data);
}
