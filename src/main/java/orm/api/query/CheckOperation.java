/*
 * Holds one check node: a flag, a compare operand and two nested checks as operands.
 */
package orm.api.query;

public class CheckOperation {

	private boolean isCheckOperation;
	
	private CompareOperand operand;
	
	CheckOperation operand1;
	
	CheckOperation operand2;
	
	
	
}
