package orm.structure;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @example @OrmPersistent private String name;
 *
 */
@Retention(RetentionPolicy.RUNTIME)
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
