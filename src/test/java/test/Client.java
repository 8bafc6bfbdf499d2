/*
 * Has an age, a many-to-one branch paired with Branch.clients under the name members, and a
 * one-way many-to-many array of tags.
 */
package test;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

public class Client {
	protected int age = 30;
	@OrmRelation(relationType = RelationType.Many_to_One, targetClass = Branch.class, isBiDirectional = true, biDirectionalName = "members")
	protected Branch branch;
	@OrmRelation(relationType = RelationType.Many_to_Many, targetClass = Tag.class)
	protected Tag[] tags;
}
