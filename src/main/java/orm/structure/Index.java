package orm.structure;

/**
 * ORM implementation does not reconstruct indexes. You must handle it manually.
 * 
 */
public @interface Index {
	/**
	 * The Name of the generated index. Not required.
	 * 
	 * @return Name
	 */
	String getName() default "";
}
