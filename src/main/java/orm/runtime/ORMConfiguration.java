/*
 * Loads ORMConfiguration.properties from the classpath once, when the class is initialized, and
 * returns its values by key.
 */
package orm.runtime;

public class ORMConfiguration
{
	private static java.util.Properties conf;
	static
	{
		conf=new java.util.Properties();
		try(java.io.InputStream in=orm.runtime.ORMConfiguration.class.getClassLoader().getResourceAsStream("ORMConfiguration.properties")){
			conf.load(in);
		}catch(java.io.IOException ioe)
		{
			conf=null;
		}
	}
	public static String getPropertyValue(String key)
	{
		return conf.getProperty(key);
	}
}
