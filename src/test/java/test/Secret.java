package test;

import orm.structure.OrmName;
import orm.structure.OrmPersistent;

/**
 * Persistent fields that a subclass in another package cannot reach.
 */
public class Secret {
	@OrmName(Name = "Code")
	private int code = 17;
	@OrmPersistent
	long visits = 3;
	protected int shown = 1;
	@OrmName(Name = "CustomerName")
	private String customerName = "Ann";

	void set(int value) {
		code = value;
		visits = value;
		customerName = "Ann " + value;
	}

	public String toString() {
		return code + " " + visits + " " + shown + " " + customerName;
	}
}
