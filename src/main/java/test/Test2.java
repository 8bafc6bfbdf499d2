/*
 * Adds one byte field to the fields inherited from Test1.
 */
package test;

public class Test2 extends Test1 {
	protected byte testColumn;
}
