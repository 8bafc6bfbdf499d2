package test;

import orm.structure.OrmName;
import orm.structure.OrmRelation;
import orm.structure.RelationType;

/**
 * Van as a later version of the model has it.
 */
@OrmName(Name = "Van")
public class VanWithGarage {
	protected int seats = 4;
	protected long km = 5;
	@OrmRelation(relationType = RelationType.Many_to_One, targetClass = Garage.class)
	protected Garage garage;
}
