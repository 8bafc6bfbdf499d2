/*
 * Ties a list of check operations to the select statement they belong to.
 */
package orm.api.query;

import java.util.ArrayList;

public class WhereStatement {
	
	private SelectStatement forSelect;
	
	ArrayList<CheckOperation> checks;
	
	
	
	
}
