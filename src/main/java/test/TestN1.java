/*
 * Holds two protected int fields that keep Java's default value of zero.
 */
package test;

public class TestN1 {
	protected int x;
	protected int y;
}
