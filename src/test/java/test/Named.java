/*
 * Holds a String column named CustomerName and an int age.
 */
package test;

import orm.structure.OrmName;

public class Named {
	@OrmName(Name = "CustomerName")
	protected String customerName = "Ann Lee";
	protected int age = 5;
}
