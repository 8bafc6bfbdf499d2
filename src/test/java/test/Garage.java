/*
 * Plain relation target holding only an int size, two when new.
 */
package test;

public class Garage {
	protected int size = 2;
}
