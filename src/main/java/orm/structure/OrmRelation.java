package orm.structure;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This Annotation has to be specified before each field of type CustomEntity
 * inside another ORM entity.
 * 
 * 
 * @example @OrmRelation(relationType = RelationType.One_to_One, targetClass =
 *          CityInfo.class)
 *          private CityInfo cityInfo;
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface OrmRelation {
	/**
	 * See Also RelationType
	 */
	RelationType relationType();

	/**
	 * The Target Class of the relation.
	 */
	Class targetClass();

	/**
	 * Whether the relation may be null.
	 */
	boolean allowNulls() default true;

	
	/**
	 * defines the source relation as the owner relation meaning that the other
	 * related object will have a list (collection) it will cache lazily
	 */
	boolean isBiDirectional() default false;


	/**
	 * The name of the relation on the other side of a bidirectional relation.
	 */
	String biDirectionalName() default "";
	
}
