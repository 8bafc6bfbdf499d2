package orm.structure;

/**
 * @example @OrmPersistent private String name;
 *
 */
public @interface OrmPersistent {
	/**
	 * false excludes a field; public and package-private fields need true.
	 */
	boolean persistent() default true;

	/**
	 * Store late load pointers as proxies
	 */
	boolean lateLoad() default true;
}
