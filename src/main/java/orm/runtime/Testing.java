/*
 * Starts a runtime named "test" over three test classes with a SqlServerDomain. Because the
 * startup type is Create, the implementation classes are regenerated first; then the domain is
 * started.
 */
package orm.runtime;

import orm.structure.StartUpType;

public class Testing
{
	public static void main(String[] args) throws Throwable
	{
		try
		{
			sql.sqlserver.SqlServerDomain domain=new sql.sqlserver.SqlServerDomain();
			OrmRuntime runtime=OrmRuntime.getOrmInstance(new Class[]{test.Test1.class,test.Test2.class,test.Test5.class}, StartUpType.Create,"test",domain);
			System.out.println("ok");
			runtime.start();
		}catch(orm.structure.ORMException ormEx)
		{
			ormEx.printStackTrace();
		}
	}
	/**
	 * A domain that does nothing: getObject and getNewObject give null, so OrmRuntime builds no
	 * objects through it, and every boolean call reports false.
	 */
	public static class TestDomain implements orm.api.IOrmDomain
	{
		public void start(StartUpType type, orm.structure.DataStructure dataStructure) {}
		public boolean commit(orm.api.IOrmEntity ormEntity) {return false;}
		public orm.api.IOrmEntity getObject(Class c, String ormId) {return null;}
		public orm.api.IOrmEntity getNewObject(Class c) {return null;}
		public String getOrmID(orm.api.IOrmEntity ormEntity) {return null;}
		public boolean lock(orm.api.IOrmEntity ormEntity) {return false;}
		public boolean rollback(orm.api.IOrmEntity ormEntity) {return false;}
	}

}
