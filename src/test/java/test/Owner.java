/*
 * Has a rank and a one-way many-to-many list of friends that are themselves Owner objects.
 */
package test;

import java.util.List;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

public class Owner {
	protected int rank = 3;
	@OrmRelation(relationType = RelationType.Many_to_Many, targetClass = Owner.class)
	protected List friends;
}
