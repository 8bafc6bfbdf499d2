/*
 * Test entity with a single int field, seats, which starts at four.
 */
package test;

public class Van {
	protected int seats = 4;
}
