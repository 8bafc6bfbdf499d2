/*
 * Extends Secret with an unannotated private short that set fills and toString appends last.
 */
package test;

public class SecretChild extends Secret {
	private short level = 2;

	void set(int value) {
		super.set(value);
		// The cast keeps the low 16 bits, so 70000 becomes 4464.
		level = (short) value;
	}

	public String toString() {
		return super.toString() + " " + level;
	}
}
