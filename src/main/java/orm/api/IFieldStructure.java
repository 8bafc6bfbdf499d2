package orm.api;

import java.lang.reflect.Field;

public interface IFieldStructure
{
	/**
	 * This method must return Field name
	 * @return field name
	 */
	public String getFieldName();
	
	/**
	 * This method must return class associated with field
	 * @return field class
	 */
	public Class getFieldType();
	
	/**
	 * Reflective field backing this column, usable to read or write its value.
	 */
	public Field getField();
}
