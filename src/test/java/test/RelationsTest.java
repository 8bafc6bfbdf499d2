/*
 * Stores and loads objects through each kind of relation, on a database that Create has just
 * rebuilt. committed makes a new object through OrmRuntime and commits it at once, so it has an id
 * from the start; commit saves the object again after its fields change. Each test sets relation
 * fields, commits, reloads by id with createObject, and checks the values reached through the
 * loaded graph, including the far side of bi-directional relations and the relations of a derived
 * class.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static test.OrmTestSupport.idOf;
import static test.OrmTestSupport.start;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

import orm.runtime.OrmRuntime;
import orm.structure.IOrmPersistent;
import orm.structure.StartUpType;
import sql.sqlserver.SqlServerDomain;

public class RelationsTest {
	private static final Class[] MODEL = { Shop.class, Owner.class, Address.class, Item.class, Tag.class, Person.class, Passport.class, Car.class };

	@SuppressWarnings("unchecked")
	private static <T> T committed(Class<T> c) {
		T object = (T) OrmRuntime.createNewObject(c, "test");
		((IOrmPersistent) object).commit();
		return object;
	}

	private static void commit(Object object) {
		((IOrmPersistent) object).commit();
	}

	@Test
	public void test5DataLoadsAsTheStoredTest2() throws Exception {
		SqlServerDomain domain = start(StartUpType.Create, Test1.class, Test2.class, Test5.class);
		// The data object is saved with age 61 before the owner refers to it.
		Test2 data = committed(Test2.class);
		data.age = 61;
		commit(data);
		Test5 owner = committed(Test5.class);
		owner.data = data;
		commit(owner);
		// Loading Test5 builds its data as the generated orm.impl.Test2, with the stored age and
		// the same id as the original.
		Test5 loaded = (Test5) OrmRuntime.createObject(Test5.class, "test", idOf(domain, (IOrmPersistent) owner));
		assertEquals("orm.impl.Test2", loaded.data.getClass().getName());
		assertEquals(61, loaded.data.age);
		assertEquals(idOf(domain, (IOrmPersistent) data), idOf(domain, (IOrmPersistent) loaded.data));
		// Setting the relation to null and committing clears it, so the next load has null data.
		owner.data = null;
		commit(owner);
		assertNull(((Test5) OrmRuntime.createObject(Test5.class, "test", idOf(domain, (IOrmPersistent) owner))).data);
	}

	@Test
	public void eachKindStoresAndLoadsThroughItsColumnsAndLinkTables() throws Exception {
		SqlServerDomain domain = start(StartUpType.Create, MODEL);
		// Each target is committed before shop refers to it; rank 9 and price 100 are saved on the
		// targets themselves.
		Shop shop = committed(Shop.class);
		shop.owner = committed(Owner.class);
		shop.owner.rank = 9;
		commit(shop.owner);
		shop.address = committed(Address.class);
		Item first = committed(Item.class);
		first.price = 100;
		commit(first);
		shop.items = new ArrayList(Arrays.asList(first, committed(Item.class)));
		shop.tags = new Tag[] { committed(Tag.class), committed(Tag.class) };
		shop.manager = committed(Owner.class);
		// partners holds the same Owner as owner, so one stored object sits in a Many_to_One and a
		// One_to_Many at once.
		shop.partners = new HashSet(Arrays.asList(shop.owner));
		commit(shop);
		// friends is set on manager only after shop is committed, and it is saved through manager
		// alone.
		shop.manager.friends = new ArrayList(Arrays.asList(shop.owner));
		commit(shop.manager);
		Shop loaded = (Shop) OrmRuntime.createObject(Shop.class, "test", idOf(domain, (IOrmPersistent) shop));
		// Rank 9 is read through owner, through partners and through manager's friends, each time
		// from the one stored Owner.
		assertEquals(9, loaded.owner.rank);
		assertEquals(9, ((Owner) loaded.partners.iterator().next()).rank);
		assertEquals(9, ((Owner) loaded.manager.friends.get(0)).rank);
		// The owner's own friends list loads empty, not null, because only manager was given
		// friends.
		assertTrue(loaded.owner.friends.isEmpty());
		// The address was never changed, so number keeps its initial 12.
		assertEquals(12, loaded.address.number);
		assertEquals(2, loaded.items.size());
		assertTrue(loaded.items.get(0) instanceof Item);
		assertEquals(2, loaded.tags.length);
		// The second tag was never changed and comes back with the letter x that a new Tag has.
		assertEquals('x', loaded.tags[1].letter);
		// Cutting items to one and tags to none and then committing must remove the dropped links,
		// not only add new ones.
		shop.items = new ArrayList(Arrays.asList(first));
		shop.tags = new Tag[0];
		commit(shop);
		loaded = (Shop) OrmRuntime.createObject(Shop.class, "test", idOf(domain, (IOrmPersistent) shop));
		// The remaining item is the first one, with price 100.
		assertEquals(100, ((Item) loaded.items.get(0)).price);
		assertEquals(1, loaded.items.size());
		assertEquals(0, loaded.tags.length);
	}

	@Test
	public void biDirectionalKindsAreSeenFromBothSides() throws Exception {
		// Only person.passport and car.driver are set here; the checks then read the other sides,
		// Passport.holder and Person.cars, starting from the loaded passport.
		SqlServerDomain domain = start(StartUpType.Create, MODEL);
		Person person = committed(Person.class);
		Passport passport = committed(Passport.class);
		person.passport = passport;
		commit(person);
		Car car = committed(Car.class);
		car.driver = person;
		commit(car);
		Passport loadedPassport = (Passport) OrmRuntime.createObject(Passport.class, "test", idOf(domain, (IOrmPersistent) passport));
		assertEquals(30, loadedPassport.holder.age);
		// Going from holder to passport and back gives the same Person object, so within one load
		// each stored id yields a single instance.
		assertSame(loadedPassport.holder, loadedPassport.holder.passport.holder);
		assertEquals(777L, loadedPassport.holder.passport.number);
		List cars = loadedPassport.holder.cars;
		assertEquals(1, cars.size());
		assertEquals(5, ((Car) cars.get(0)).seats);
		// The car's driver is that same Person, not a second copy.
		assertSame(loadedPassport.holder, ((Car) cars.get(0)).driver);
	}

	@Test
	public void aBiDirectionalManyToManyIsSeenFromBothSides() throws Exception {
		SqlServerDomain domain = start(StartUpType.Create, Student.class, Course.class);
		Course first = committed(Course.class);
		Course second = committed(Course.class);
		Student student = committed(Student.class);
		student.courses = new ArrayList(Arrays.asList(first, second));
		commit(student);
		// Linking the student to both courses makes it appear in first's students.
		assertEquals(1, load(domain, first).students.size());
		student.courses = new ArrayList(Arrays.asList(second));
		commit(student);
		// Dropping first from student.courses also removes the link as seen from first.
		assertTrue(load(domain, first).students.isEmpty());
		Course loaded = load(domain, second);
		assertEquals(1, loaded.students.size());
		Student other = committed(Student.class);
		// Replacing second's students from the Course side unlinks the original student and links
		// other, as seen from the Student side.
		loaded.students = new ArrayList(Arrays.asList(other));
		commit(loaded);
		assertTrue(((Student) OrmRuntime.createObject(Student.class, "test", idOf(domain, (IOrmPersistent) student))).courses.isEmpty());
		List courses = ((Student) OrmRuntime.createObject(Student.class, "test", idOf(domain, (IOrmPersistent) other))).courses;
		assertEquals(1, courses.size());
		assertEquals(idOf(domain, (IOrmPersistent) second), idOf(domain, (IOrmPersistent) courses.get(0)));
	}

	/**
	 * Reloads a course by the id of the given one, so its students come fresh from the database.
	 */
	private static Course load(SqlServerDomain domain, Course course) {
		return (Course) OrmRuntime.createObject(Course.class, "test", idOf(domain, (IOrmPersistent) course));
	}

	@Test
	public void aDerivedClassStoresAndLoadsTheRelationsThatItInherits() throws Exception {
		// vip uses the same branch and tags relations as client, and both point to the one branch.
		SqlServerDomain domain = start(StartUpType.Create, Branch.class, Client.class, Vip.class, Tag.class);
		Branch branch = committed(Branch.class);
		branch.code = 9;
		commit(branch);
		Client client = committed(Client.class);
		client.branch = branch;
		commit(client);
		Tag tag = committed(Tag.class);
		tag.letter = 'a';
		commit(tag);
		Vip vip = committed(Vip.class);
		vip.branch = branch;
		vip.tags = new Tag[] { tag, committed(Tag.class) };
		commit(vip);
		Vip loaded = (Vip) OrmRuntime.createObject(Vip.class, "test", idOf(domain, (IOrmPersistent) vip));
		assertEquals(9, loaded.branch.code);
		// Sorting makes the check independent of the order in which the tags load; a is the letter
		// that was set, x is the new tag's.
		char[] letters = { loaded.tags[0].letter, loaded.tags[1].letter };
		Arrays.sort(letters);
		assertEquals("ax", new String(letters));
		TreeSet<String> clients = new TreeSet<String>();
		// The branch's clients, the far side of both objects' branch field, hold one generated
		// Client and one generated Vip.
		for (Object member : loaded.branch.clients)
			clients.add(member.getClass().getName());
		assertEquals(new TreeSet<String>(Arrays.asList("orm.impl.Client", "orm.impl.Vip")), clients);
	}
}
