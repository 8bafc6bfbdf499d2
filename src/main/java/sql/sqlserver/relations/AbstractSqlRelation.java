package sql.sqlserver.relations;

import orm.api.relations.IRelation;

import sql.sqlserver.ISqlRelation;
import sql.sqlserver.SqlTable;

/**
 * Класс предназначени для создания связей
 * 
 * 
 */
public abstract class AbstractSqlRelation implements ISqlRelation {
	
	/** Исходное описание связи. */
	protected IRelation rel;
	
	/** Таблица к которой относится связь. */
	protected SqlTable table;
	
	/**
	 * Конструктор.
	 * 
	 * @param table
	 *            таблица к которой относится связь
	 * @param rel
	 *            исходное описание связи
	 */
	protected AbstractSqlRelation(SqlTable table, IRelation rel) {
		this.table = table;
		this.rel = rel;
	}
	
	public SqlTable getTable() {
		return this.table;
	}
	
	/** Имя поля */
	public String getRelColumnName() {
		// This field name is the base for generated column and constraint names. For example,
		// field "owner" gives column owner_id.
		return rel.getFieldStructure().getFieldName();
	}
	
	/**
	 * Признак двунаправленности связи
	 * 
	 * @return true=да/false=нет
	 */
	public boolean isBiDirect() {
		// Two-way relation subclasses override this to return true.
		return false;
	}
	
	/** Исходный объект связи */
	public IRelation getSourceRelation() {
		return rel;
	}
}
