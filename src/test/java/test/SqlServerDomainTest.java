/*
 * Checks SqlServerDomain against the configured database. It covers what Create, Update and
 * NoAction do to tables and rows; how objects are created, committed, loaded and reset; locking
 * with rollback; and a commit that fails. Each test starts its own runtime named test, then checks
 * results through reloaded objects or by querying the database as a second client through
 * OrmTestSupport. newTest2 creates and commits a Test2 with the given age and testColumn 7.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static test.OrmTestSupport.idOf;
import static test.OrmTestSupport.names;
import static test.OrmTestSupport.queryValue;
import static test.OrmTestSupport.start;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

import orm.api.IOrmEntity;
import orm.runtime.OrmRuntime;
import orm.runtime.Testing;
import orm.structure.IOrmPersistent;
import orm.structure.StartUpType;
import sql.sqlserver.SqlServerDomain;

public class SqlServerDomainTest {
	private static final Class[] MODEL = { Test1.class, Test2.class, Test5.class };

	private static Test2 newTest2(int age) {
		Test2 object = (Test2) OrmRuntime.createNewObject(Test2.class, "test");
		object.age = age;
		object.testColumn = 7;
		((IOrmPersistent) object).commit();
		return object;
	}

	/** The values that a new test.Test1 is given, each in its field's Java type. */
	private static void assertInitialValues(Test1 object) {
		// 1.74 is compared with zero tolerance, so the float must come back exactly.
		assertEquals(1.74f, object.height, 0f);
		assertTrue(object.isMagister);
		assertEquals('j', object.firstLetter);
		assertEquals(Character.valueOf('j'), object.c);
		assertEquals(124, object.b);
	}

	@Test
	public void createRecreatesTheTablesOfTheModel() throws Exception {
		// Customer is the OrmName of BusinessCustomer, and its table holds id plus its two
		// columns.
		SqlServerDomain domain = start(StartUpType.Create, Test1.class, Test2.class, Test5.class, BusinessCustomer.class);
		newTest2(20);
		assertEquals(new TreeSet<String>(Arrays.asList("customer", "orm_primary", "test1", "test2", "test5")), names(null));
		assertEquals(new TreeSet<String>(Arrays.asList("id", "customerage", "visits")), names("Customer"));
		// Test2's table holds id, its own column, and data_id, which stores Test5's One_to_Many
		// relation on the target's side.
		assertEquals(new TreeSet<String>(Arrays.asList("id", "testcolumn", "data_id")), names("Test2"));
		// A second Create with the smaller model drops the Customer table and empties orm_primary.
		start(StartUpType.Create, MODEL);
		assertEquals(new TreeSet<String>(Arrays.asList("orm_primary", "test1", "test2", "test5")), names(null));
		assertEquals(0L, ((Number) queryValue("SELECT COUNT(*) FROM orm_primary")).longValue());
	}

	@Test
	public void updateAddsMissingTablesAndColumnsAndKeepsTheRows() throws Exception {
		SqlServerDomain domain = start(StartUpType.Create, MODEL);
		String id = idOf(domain, (IOrmPersistent) newTest2(33));
		// Dropping a column makes the stored schema older than the model.
		OrmTestSupport.execute("ALTER TABLE [Test1] DROP COLUMN [time]");
		// Update adds the tables of the new classes and the missing time column, and it keeps the
		// row with age 33.
		domain = start(StartUpType.Update, Test1.class, Test2.class, Test5.class, TestN1.class, TestN2.class);
		assertTrue(names(null).containsAll(Arrays.asList("testn1", "testn2")));
		assertTrue(names("Test1").contains("time"));
		// age lives in Test1's table under the shared id, because Test2 inherits that column.
		assertEquals(33, queryValue("SELECT age FROM [Test1] WHERE id=" + id));
		TestN2 n2 = (TestN2) OrmRuntime.createNewObject(TestN2.class, "test");
		n2.x = 4;
		((IOrmPersistent) n2).commit();
		TestN2 loaded = (TestN2) OrmRuntime.createObject(TestN2.class, "test", idOf(domain, (IOrmPersistent) n2));
		assertEquals(4, loaded.x);
	}

	@Test
	public void stringFieldsAreStoredWholeAndAddedByUpdate() throws Exception {
		SqlServerDomain domain = start(StartUpType.Create, Named.class);
		Named named = (Named) OrmRuntime.createNewObject(Named.class, "test");
		assertEquals("Ann Lee", named.customerName);
		// A long value must come back whole.
		named.customerName = "Bartholomew Montgomery-Smythe";
		((IOrmPersistent) named).commit();
		String id = idOf(domain, (IOrmPersistent) named);
		assertEquals("Bartholomew Montgomery-Smythe", ((Named) OrmRuntime.createObject(Named.class, "test", id)).customerName);
		// null is stored and loads back as null.
		named.customerName = null;
		((IOrmPersistent) named).commit();
		assertNull(((Named) OrmRuntime.createObject(Named.class, "test", id)).customerName);
		// After the column is dropped, Update must add it again in a form that still stores the
		// longer string whole.
		OrmTestSupport.execute("ALTER TABLE [Named] DROP COLUMN [CustomerName]");
		start(StartUpType.Update, Named.class);
		named.customerName = "Ann Lee of the Longer Name";
		((IOrmPersistent) named).commit();
		assertEquals("Ann Lee of the Longer Name", queryValue("SELECT CustomerName FROM [Named] WHERE id=" + id));
	}

	@Test
	public void updateAddsTheMissingRelationsOfExistingTablesOnce() throws Exception {
		SqlServerDomain domain = start(StartUpType.Create, Van.class, Garage.class);
		IOrmPersistent old = OrmRuntime.createNewObject(Van.class, "test");
		old.commit();
		domain = start(StartUpType.Update, VanWithGarage.class, Garage.class);
		VanWithGarage van = (VanWithGarage) OrmRuntime.createNewObject(VanWithGarage.class, "test");
		van.garage = (Garage) OrmRuntime.createNewObject(Garage.class, "test");
		van.garage.size = 3;
		((IOrmPersistent) van.garage).commit();
		((IOrmPersistent) van).commit();
		VanWithGarage loaded = (VanWithGarage) OrmRuntime.createObject(VanWithGarage.class, "test", idOf(domain, (IOrmPersistent) van));
		assertEquals(3, loaded.garage.size);
		// The object committed as Van loads as VanWithGarage by its id, with km 0 and no garage,
		// so Update kept the row and added the relation.
		VanWithGarage stored = (VanWithGarage) OrmRuntime.createObject(VanWithGarage.class, "test", idOf(domain, old));
		assertEquals(0L, stored.km);
		assertNull(stored.garage);
		// A third Update with nothing missing must print nothing, so the relation is not added
		// twice.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			start(StartUpType.Update, VanWithGarage.class, Garage.class);
		} finally {
			System.setOut(out);
		}
		assertEquals("", printed.toString().trim());
	}

	@Test
	public void noActionConnectsToTheStoredTables() throws Exception {
		SqlServerDomain domain = start(StartUpType.Create, MODEL);
		String id = idOf(domain, (IOrmPersistent) newTest2(35));
		// NoAction reuses the tables and rows from Create, so the stored Test2 still loads with
		// age 35.
		start(StartUpType.NoAction, MODEL);
		assertEquals(35, ((Test2) OrmRuntime.createObject(Test2.class, "test", id)).age);
	}

	@Test
	public void newObjectHasTheValuesOfANewInstance() throws Exception {
		start(StartUpType.Create, MODEL);
		Test1 object = (Test1) OrmRuntime.createNewObject(Test1.class, "test");
		assertEquals("orm.impl.Test1", object.getClass().getName());
		// 24 is Test1's initial age, and the object stays new until it is committed.
		assertEquals(24, object.age);
		assertInitialValues(object);
		assertEquals(0L, object.time);
		assertTrue(((IOrmPersistent) object).getOrmEntityWithUpdatedData().isNew());
		// TestN1 is not in this runtime's model, so no object is made.
		assertNull(OrmRuntime.createNewObject(TestN1.class, "test"));
	}

	@Test
	public void commitStoresAndUpdatesAndLoadGivesTheStoredValues() throws Exception {
		SqlServerDomain domain = start(StartUpType.Create, MODEL);
		final ArrayList<IOrmEntity> elsewhere = new ArrayList<IOrmEntity>();
		// A second runtime, named other, with a domain that records every commit; committing a
		// Test2 in the test runtime must not reach it.
		OrmRuntime.getOrmInstance(new Class[] { Named.class }, StartUpType.NoAction, "other", new Testing.TestDomain() {
			public boolean commit(IOrmEntity entity) {
				elsewhere.add(entity);
				return false;
			}
		});
		Test2 object = newTest2(30);
		assertTrue(elsewhere.isEmpty());
		String id = idOf(domain, (IOrmPersistent) object);
		Test2 loaded = (Test2) OrmRuntime.createObject(Test2.class, "test", id);
		assertEquals("orm.impl.Test2", loaded.getClass().getName());
		assertEquals(7, loaded.testColumn);
		assertEquals(30, loaded.age);
		assertInitialValues(loaded);
		loaded.age = 31;
		loaded.time = 5L;
		((IOrmPersistent) loaded).commit();
		// Saving a loaded object updates its row instead of adding one, so orm_primary keeps a
		// single row, with class name test.Test2.
		assertEquals(1L, ((Number) queryValue("SELECT COUNT(*) FROM orm_primary")).longValue());
		assertEquals("test.Test2", queryValue("SELECT class_name FROM orm_primary"));
		Test2 again = (Test2) OrmRuntime.createObject(Test2.class, "test", id);
		assertEquals(31, again.age);
		assertEquals(5L, again.time);
		// An unknown id, or an id that is not a number, gives null rather than an exception.
		assertNull(OrmRuntime.createObject(Test2.class, "test", "999"));
		assertNull(domain.getObject(Test1.class, "not a number"));
	}

	@Test
	public void resetDiscardsUnsavedChanges() throws Exception {
		start(StartUpType.Create, MODEL);
		Test1 object = (Test1) OrmRuntime.createNewObject(Test1.class, "test");
		object.age = 90;
		((IOrmPersistent) object).reset();
		// Without a commit, reset brings back the initial value 24.
		assertEquals(24, object.age);
	}

	@Test
	public void lockHoldsTheRowsUntilCommitOrRollback() throws Exception {
		SqlServerDomain domain = start(StartUpType.Create, MODEL);
		Test2 object = newTest2(40);
		IOrmEntity entity = ((IOrmPersistent) object).getOrmEntityWithUpdatedData();
		String id = domain.getOrmID(entity);
		assertTrue(domain.lock(entity));
		object.age = 41;
		((IOrmPersistent) object).commit();
		// While the entity is locked, a commit still writes the row, and a second connection sees
		// 41 at once.
		assertEquals(41, queryValue("SELECT age FROM [Test1] WHERE id=" + id));
		assertTrue(domain.lock(entity));
		object.age = 42;
		((IOrmPersistent) object).getOrmEntityWithUpdatedData();
		assertTrue(domain.rollback(entity));
		((IOrmPersistent) object).reset();
		// After rollback and reset, the object returns to the committed 41.
		assertEquals(41, object.age);
		// A new entity has no stored row, so it cannot be locked.
		assertFalse(domain.lock(domain.getNewObject(Test1.class)));
	}

	@Test
	public void aFailedCommitLeavesTheObjectNew() throws Exception {
		SqlServerDomain domain = start(StartUpType.Create, MODEL);
		// Dropping Test2's table makes the commit's insert fail.
		OrmTestSupport.execute("DROP TABLE [Test2]");
		IOrmEntity entity = domain.getNewObject(Test2.class);
		// The failure is reported as false, the entity stays new, and no orm_primary row is left
		// behind.
		assertFalse(domain.commit(entity));
		assertTrue(entity.isNew());
		assertEquals(0L, ((Number) queryValue("SELECT COUNT(*) FROM orm_primary")).longValue());
	}
}
