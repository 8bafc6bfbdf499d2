/*
 * Runs the Testing program with standard output captured. It expects the program to print ok, then
 * a script that creates orm_primary, and to leave exactly the four tables of the Test1, Test2,
 * Test5 model. It also checks that the connection string read from settings starts with the
 * jdbc:sqlserverstub: prefix.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

import orm.runtime.ORMConfiguration;
import orm.runtime.Testing;

public class ProgramTest {
	@Test
	public void testingPrintsOkThenCreatesTheDatabaseAndPrintsItsScript() throws Throwable {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Testing.main(new String[0]);
		} finally {
			// Restored in finally so that a failing run cannot leave later tests writing into the
			// buffer.
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("ok"));
		assertTrue(printed.toString().contains("CREATE TABLE orm_primary"));
		assertEquals(new TreeSet<String>(Arrays.asList("orm_primary", "test1", "test2", "test5")), OrmTestSupport.names(null));
	}

	@Test
	public void settingsAreReadFromTheClassPathRoot() {
		assertTrue(ORMConfiguration.getPropertyValue("ConnectionString").startsWith("jdbc:sqlserverstub:"));
	}
}
