/*
 * Test entity with a year field starting at 1 and a bidirectional many-to-many courses relation to
 * Course.
 */
package test;

import java.util.List;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

public class Student {
	protected int year = 1;
	/**
	 * The raw List has no element type, so targetClass is what names Course as the element class.
	 */
	@OrmRelation(relationType = RelationType.Many_to_Many, targetClass = Course.class, isBiDirectional = true, biDirectionalName = "enrolment")
	protected List courses;
}
