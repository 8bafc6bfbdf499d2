package orm.structure;

/**
 * @example @OrmName(Name = "Customer") public class BussinessCustomer{...}
 * @example @OrmName(Name = "CustomerName") private String customerName;
 */
public @interface OrmName {
	/**
	 * Replaces the default class or field name used for mapping.
	 */
	String Name();
}
