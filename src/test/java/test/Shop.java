package test;

import java.util.List;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

/**
 * One relation of each kind that is not bi-directional.
 */
public class Shop {
	@OrmRelation(relationType = RelationType.Many_to_One, targetClass = Owner.class)
	protected Owner owner;
	@OrmRelation(relationType = RelationType.One_to_One, targetClass = Address.class)
	protected Address address;
	@OrmRelation(relationType = RelationType.One_to_Many, targetClass = Item.class)
	protected List items;
	@OrmRelation(relationType = RelationType.Many_to_Many, targetClass = Tag.class)
	protected Tag[] tags;
}
