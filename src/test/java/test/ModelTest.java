/*
 * Checks what DataStructure.getStructure derives from model classes without touching a database.
 * It covers entity names, the columns a class declares compared with those it inherits, base
 * entities, and relations read from OrmRelation fields. The helper columns turns a field list into
 * its names, in order, so each case can compare whole ordered lists.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import orm.api.IFieldStructure;
import orm.api.relations.IBiDirectRelation;
import orm.api.relations.IRelation;
import orm.structure.DataStructure;
import orm.structure.EntityStructure;
import orm.structure.FieldStructure;
import orm.structure.RelationType;

public class ModelTest {
	private static List<String> columns(List<? extends IFieldStructure> fields) {
		ArrayList<String> res = new ArrayList<String>();
		for (IFieldStructure field : fields)
			res.add(field.getFieldName());
		return res;
	}

	@Test
	public void describesEntitiesColumnsRelationsAndBases() {
		// Test2 is listed before its base Test1, yet its base structure is still the Test1 entry,
		// so the order of the array does not decide inheritance.
		DataStructure structure = DataStructure.getStructure(new Class[] { Test2.class, Test1.class, Test5.class });
		EntityStructure test1 = structure.getEntityStructure(Test1.class);
		EntityStructure test2 = structure.getEntityStructure(Test2.class);
		EntityStructure test5 = structure.getEntityStructure(Test5.class);
		assertEquals("Test2", test2.getName());
		assertSame(test1, test2.getBaseEntityStructure());
		assertNull(test1.getBaseEntityStructure());
		// Test1's columns come in the order its fields are declared.
		assertEquals(Arrays.asList("age", "height", "isMagister", "firstLetter", "c", "b", "time"), columns(test1.getFields()));
		assertEquals(Arrays.asList("testColumn"), columns(test2.getFields()));
		// getAllFields puts the class's own columns first and then those of its base.
		assertEquals(Arrays.asList("testColumn", "age", "height", "isMagister", "firstLetter", "c", "b", "time"), columns(test2.getAllFields()));
		// Test5 holds only its relation, so it declares no columns.
		assertTrue(test5.getFields().isEmpty());
		IRelation data = test5.getRelations().get(0);
		assertEquals(RelationType.One_to_Many, data.getRelationType());
		assertEquals(Test2.class, data.getTargetClass());
		assertFalse(data.isBiDirectional());
	}

	@Test
	public void namesAndPersistenceFollowTheAnnotations() {
		EntityStructure customer = DataStructure.getStructure(new Class[] { BusinessCustomer.class }).getEntityStructure(BusinessCustomer.class);
		assertEquals("Customer", customer.getName());
		assertEquals(Arrays.asList("CustomerAge", "visits"), columns(customer.getFields()));
		// The renamed age column is the first field and is expected to report late load.
		assertTrue(((FieldStructure) customer.getFields().get(0)).hasLateLoad());
		EntityStructure loose = DataStructure.getStructure(new Class[] { Loose.class }).getEntityStructure(Loose.class);
		assertTrue(loose.getRelations().isEmpty());
		// Without OrmRelation none of these fields becomes a relation; all three stay columns,
		// private ones included, in declaration order.
		assertEquals(Arrays.asList("lock", "kind", "marks"), columns(loose.getFields()));
	}

	/** Fields of the types of relations, without OrmRelation. */
	static class Loose {
		private Object lock = new Object();
		private RelationType kind;
		private int[] marks;
	}

	@Test
	public void relationsOfEachKindAreTakenFromTheirFields() {
		DataStructure structure = DataStructure.getStructure(new Class[] { Shop.class, Owner.class, Address.class, Item.class, Tag.class, Person.class, Passport.class, Car.class });
		List<? extends IRelation> shop = structure.getEntityStructure(Shop.class).getRelations();
		// Relations come back in field declaration order: owner, address, items, tags, and then
		// the second Many_to_One and the second One_to_Many.
		assertEquals(RelationType.Many_to_One, shop.get(0).getRelationType());
		assertEquals(RelationType.One_to_One, shop.get(1).getRelationType());
		assertEquals(RelationType.One_to_Many, shop.get(2).getRelationType());
		assertEquals(RelationType.Many_to_Many, shop.get(3).getRelationType());
		assertEquals(Tag.class, shop.get(3).getTargetClass());
		// Shop has only relation fields, so it has no columns.
		assertTrue(structure.getEntityStructure(Shop.class).getFields().isEmpty());
		List<? extends IRelation> person = structure.getEntityStructure(Person.class).getRelations();
		// Person's first relation is the passport, which carries the shared name identity; the
		// cars list comes second and is bi-directional.
		assertEquals("identity", ((IBiDirectRelation) person.get(0)).getRelationName());
		assertEquals(RelationType.One_to_Many, person.get(1).getRelationType());
		assertTrue(person.get(1).isBiDirectional());
		assertEquals(Arrays.asList("age"), columns(structure.getEntityStructure(Person.class).getFields()));
	}
}
