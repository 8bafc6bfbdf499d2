/*
 * Test entity that extends Client with a float discount field starting at 0.1.
 */
package test;

public class Vip extends Client {
	protected float discount = 0.1f;
}
