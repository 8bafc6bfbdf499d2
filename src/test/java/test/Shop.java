package test;

import java.util.ArrayList;
import java.util.Set;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

/**
 * One relation of each kind that is not bi-directional, then a second Many_to_One to Owner and a
 * second One_to_Many.
 */
public class Shop {
	@OrmRelation(relationType = RelationType.Many_to_One, targetClass = Owner.class)
	protected Owner owner;
	@OrmRelation(relationType = RelationType.One_to_One, targetClass = Address.class)
	protected Address address;
	@OrmRelation(relationType = RelationType.One_to_Many, targetClass = Item.class)
	protected ArrayList items;
	@OrmRelation(relationType = RelationType.Many_to_Many, targetClass = Tag.class)
	protected Tag[] tags;
	@OrmRelation(relationType = RelationType.Many_to_One, targetClass = Owner.class)
	protected Owner manager;
	@OrmRelation(relationType = RelationType.One_to_Many, targetClass = Owner.class)
	protected Set partners;
}
