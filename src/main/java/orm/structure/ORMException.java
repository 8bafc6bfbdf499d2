/*
 * Checked ORM exception that carries either a message or a wrapped cause.
 */
package orm.structure;

public class ORMException extends Exception {
	public ORMException(String msg) {
		super(msg);
	}

	public ORMException(Exception e) {
		super(e);
	}
}
