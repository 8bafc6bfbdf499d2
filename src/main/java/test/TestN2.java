/*
 * Extends TestN1 with two short fields beside the inherited x and y.
 */
package test;

public class TestN2 extends TestN1 {
	protected short n21;
	protected short n22;
}
