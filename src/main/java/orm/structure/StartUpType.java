package orm.structure;

/**
 * Used to determine what to do on startup.
 * 
 */
public enum StartUpType {
	/**
	 * Should be used while developing. The database will be recreated from
	 * scratch. All data will be lost.
	 */
	Create,
	/**
	 * Update must be used when chandging the orm model. The data structure will
	 * be migrated.
	 */
	Update,
	/**
	 * This should be used in production environments usually.
	 */
	NoAction

}
