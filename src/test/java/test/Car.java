/*
 * Has a seat count and a many-to-one driver, paired with Person.cars under the name cars.
 */
package test;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

public class Car {
	protected short seats = 5;
	@OrmRelation(relationType = RelationType.Many_to_One, targetClass = Person.class, isBiDirectional = true, biDirectionalName = "cars")
	protected Person driver;
}
