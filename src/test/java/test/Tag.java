/*
 * Test entity with a single char field, letter, which starts at 'x'.
 */
package test;

public class Tag {
	protected char letter = 'x';
}
