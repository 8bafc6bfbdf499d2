/*
 * Holds the class that a select query's results are meant to be.
 */
package orm.api.query;

public class SelectStatement {

	private Class resultClass;
	
}
