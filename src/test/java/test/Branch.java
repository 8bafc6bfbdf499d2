/*
 * An entity with an int code and a one-to-many list of Client objects, paired with Client.branch
 * under the name members.
 */
package test;

import java.util.List;

import orm.structure.OrmRelation;
import orm.structure.RelationType;

public class Branch {
	protected int code = 7;
	@OrmRelation(relationType = RelationType.One_to_Many, targetClass = Client.class, isBiDirectional = true, biDirectionalName = "members")
	protected List clients;
}
