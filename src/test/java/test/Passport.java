/*
 * Has a number and a one-to-one holder, paired with Person.passport under the name identity.
 */
package test;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

public class Passport {
	protected long number = 777;
	@OrmRelation(relationType = RelationType.One_to_One, targetClass = Person.class, isBiDirectional = true, biDirectionalName = "identity")
	protected Person holder;
}
