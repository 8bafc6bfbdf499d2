/*
 * Checks the step that turns the model into classes. Building a ClassStructure with Create writes
 * Java sources into the generation directory, compiles them, packs them into Impl.jar and loads
 * them through ORMClassLoader; each loaded class extends its model class and implements
 * IOrmPersistent. NoAction reuses the jar when it exists and otherwise does a full Create. Further
 * tests cover fields that the generated subclass cannot reach, and how JavaCompiler reports
 * failures.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.jar.JarFile;

import org.junit.Test;

import orm.generators.JavaCompiler;
import orm.runtime.ORMClassLoader;
import orm.runtime.ORMConfiguration;
import orm.runtime.OrmRuntime;
import orm.structure.ClassStructure;
import orm.structure.DataStructure;
import orm.structure.IOrmPersistent;
import orm.structure.ORMException;
import orm.structure.StartUpType;
import sql.sqlserver.SqlServerDomain;

public class GeneratorTest {
	private static final String GEN_DIR = ORMConfiguration.getPropertyValue("OrmGenerationDir");
	private static final Class[] MODEL = { Test1.class, Test2.class, Test5.class };

	private static ClassStructure build(StartUpType type) throws ORMException {
		return ClassStructure.getStructure(DataStructure.getStructure(MODEL), type);
	}

	@Test
	public void createGeneratesCompilesJarsAndLoadsImplementationClasses() throws Exception {
		ClassStructure structure = build(StartUpType.Create);
		// The generated source copies each field from the entity on load and back on save, by
		// field name, including age, which Test2 inherits from Test1.
		String source = new String(Files.readAllBytes(new File(GEN_DIR, "orm/impl/Test2.java").toPath()));
		assertTrue(source.contains("public class Test2 extends test.Test2 implements IOrmPersistent"));
		assertTrue(source.contains("age=(Integer)_entity.getFieldData(\"age\");"));
		assertTrue(source.contains("_entity.setFieldData(\"testColumn\",testColumn);"));
		// Test5 declares no columns, yet it still gets a class in the jar.
		try (JarFile jar = new JarFile(new File(GEN_DIR, "Impl.jar"))) {
			assertTrue(jar.getEntry("orm/impl/Test5.class") != null);
		}
		// ORMClassLoader must define the class itself rather than a parent loader, and the class
		// must extend the model class directly.
		Class implClass = ORMClassLoader.getLoader().loadClass(structure.getImplClassName(Test2.class));
		assertSame(ORMClassLoader.getLoader(), implClass.getClassLoader());
		assertSame(Test2.class, implClass.getSuperclass());
		assertTrue(IOrmPersistent.class.isAssignableFrom(implClass));
	}

	@Test
	public void noActionReusesTheJarAndFallsBackToCreateWithoutIt() throws Exception {
		build(StartUpType.Create);
		File marker = new File(GEN_DIR, "marker");
		// createNewFile returns false when the file already exists, so the marker shows afterwards
		// whether the directory was cleared.
		assertTrue(marker.createNewFile());
		// A class compiled beside the jar after Create, which only the NoAction start can load.
		File extra = new File(GEN_DIR, "orm/impl/Extra.java");
		Files.write(extra.toPath(), "package orm.impl; public class Extra {}".getBytes());
		assertTrue(new JavaCompiler().CompileFile(extra));
		// With the jar present, NoAction neither regenerates nor clears the directory, so the
		// marker survives and Extra loads through the same loader.
		build(StartUpType.NoAction);
		assertTrue(marker.exists());
		assertSame(ORMClassLoader.getLoader(), ORMClassLoader.getLoader().loadClass("orm.impl.Extra").getClassLoader());
		// Once the jar is gone, NoAction behaves as Create: the directory is cleared, which
		// removes the marker, and a new jar is written.
		assertTrue(new File(GEN_DIR, "Impl.jar").delete());
		build(StartUpType.NoAction);
		assertFalse(marker.exists());
		assertTrue(new File(GEN_DIR, "Impl.jar").exists());
	}

	@Test
	public void fieldsThatTheSubclassCannotReachAreSyncedThroughReflection() throws Exception {
		// Secret has private and package-private persistent fields that a class in orm.impl cannot
		// touch, and SecretChild adds a private one.
		SqlServerDomain domain = OrmTestSupport.start(StartUpType.Create, Secret.class, SecretChild.class);
		SecretChild object = (SecretChild) OrmRuntime.createNewObject(SecretChild.class, "test");
		// A new object keeps every initial value: code 17, visits 3, shown 1, customerName Ann,
		// level 2.
		assertEquals("17 3 1 Ann 2", object.toString());
		object.set(5);
		((IOrmPersistent) object).commit();
		// After set(5) and a commit, the reload gives code 5, visits 5, customerName Ann 5 and
		// level 5, so the hidden fields reached the database and came back.
		SecretChild loaded = (SecretChild) OrmRuntime.createObject(SecretChild.class, "test", OrmTestSupport.idOf(domain, (IOrmPersistent) object));
		assertEquals("5 5 1 Ann 5 5", loaded.toString());
		loaded.set(6);
		((IOrmPersistent) loaded).reset();
		assertEquals("5 5 1 Ann 5 5", loaded.toString());
	}

	@Test
	public void compilerReportsWhatFails() throws Exception {
		JavaCompiler compiler = new JavaCompiler();
		File dir = Files.createTempDirectory("gen").toFile();
		File broken = new File(dir, "Broken.java");
		// A syntax error makes CompileFile return false, with a message that names the file.
		Files.write(broken.toPath(), "class Broken { int x = ; }".getBytes());
		assertFalse(compiler.CompileFile(broken));
		assertTrue(compiler.getMessage().contains("Broken.java"));
		// CompileJar over a directory that holds the broken source fails and leaves no jar behind.
		assertFalse(compiler.CompileJar(dir, ".", new File(dir, "out/Broken.jar")));
		assertFalse(new File(dir, "out/Broken.jar").exists());
		File text = new File(dir, "notes.txt");
		Files.write(text.toPath(), "x".getBytes());
		// A file that is not a .java source is refused, with its own message.
		assertFalse(compiler.CompileFile(text));
		assertTrue(compiler.getMessage().endsWith("is not a java source file"));
		File fine = new File(dir, "Fine.java");
		Files.write(fine.toPath(), "class Fine {}".getBytes());
		// A valid source compiles, and its class file is written beside the source.
		assertTrue(compiler.CompileFile(fine));
		assertTrue(new File(dir, "Fine.class").exists());
	}
}
