/*
 * Holds one expression node: a constant flag, a compare operand and two nested sub-expressions.
 */
package orm.api.query;

public class Expresion {
	
	private boolean isconstant;
	
	private CompareOperand operand;
	
	Expresion operand1;
	
	Expresion operand2;
	
}
