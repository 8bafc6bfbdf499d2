/*
 * Has an age, a one-to-one passport paired with Passport.holder under the name identity, and a
 * one-to-many list of cars paired with Car.driver under the name cars.
 */
package test;

import java.util.List;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

public class Person {
	protected int age = 30;
	@OrmRelation(relationType = RelationType.One_to_One, targetClass = Passport.class, isBiDirectional = true, biDirectionalName = "identity")
	protected Passport passport;
	@OrmRelation(relationType = RelationType.One_to_Many, targetClass = Car.class, isBiDirectional = true, biDirectionalName = "cars")
	protected List cars;
}
