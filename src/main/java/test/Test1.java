/*
 * Holds primitive and boxed fields; initializers set four of them and the constructor sets age and
 * height.
 */
package test;

public class Test1 {
	protected int age;
	protected float height;

	protected boolean isMagister = true;
	protected char firstLetter = 'j';
	protected Character c = 'j';
	protected byte b = 124;

	protected long time;

	public Test1() {
		age = 24;
		height = 1.74f;
	}
}
