/*
 * Plain relation target with one int field, twelve when new.
 */
package test;

public class Address {
	protected int number = 12;
}
