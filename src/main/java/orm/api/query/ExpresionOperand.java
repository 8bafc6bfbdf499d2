/*
 * Arithmetic operators whose toString returns the symbol given to each constant, so MUL prints
 * "*".
 */
package orm.api.query;

public enum ExpresionOperand{

	PLUS("+"),MIN("-"),MUL("*"),DIV("/"),REM("%");
	
	private String op;
	
	private ExpresionOperand(String op){
		this.op = op;
	}
	
	@Override	
	public String toString() {
		return op;
	}
	
}
