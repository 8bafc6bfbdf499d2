package orm.structure;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @example @OrmName(Name = "Customer") public class BussinessCustomer{...}
 * @example @OrmName(Name = "CustomerName") private String customerName;
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface OrmName {
	/**
	 * Replaces the default class or field name used for mapping.
	 */
	String Name();
}
