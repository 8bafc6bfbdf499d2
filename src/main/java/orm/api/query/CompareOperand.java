/*
 * Enumerates the six comparison operators that query checks can use.
 */
package orm.api.query;

public enum CompareOperand {

	EQ,NOTEQ,LT,LE,GT,GE
	
}
