/*
 * Plain relation target with one int price, zero when new.
 */
package test;

public class Item {
	protected int price;
}
