/*
 * Mapped under the name Customer, and the tests expect only two columns: age, stored as
 * CustomerAge, and visits.
 */
package test;

import orm.structure.OrmName;
import orm.structure.OrmPersistent;

@OrmName(Name = "Customer")
public class BusinessCustomer {
	@OrmName(Name = "CustomerAge")
	protected int age = 41;
	@OrmPersistent(persistent = false)
	protected int cache;
	@OrmPersistent
	public long visits;
	public int notStored;
	private static int created;
	protected transient int session;
}
