/*
 * Has a code and a list of students, a many-to-many relation that is bi-directional under the name
 * enrolment.
 */
package test;

import java.util.List;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

public class Course {
	protected int code = 100;
	@OrmRelation(relationType = RelationType.Many_to_Many, targetClass = Student.class, isBiDirectional = true, biDirectionalName = "enrolment")
	protected List students;
}
