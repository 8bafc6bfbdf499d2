package orm.runtime;

import orm.structure.ClassStructure;
import orm.structure.DataStructure;
import orm.structure.IOrmPersistent;
import orm.structure.ORMException;
import orm.structure.StartUpType;

public class OrmRuntime
{
	orm.structure.DataStructure structure=null;
	orm.structure.ClassStructure classStructure=null;
	orm.api.IOrmDomain domain;
	StartUpType type;
	private OrmRuntime(Class[] classes,StartUpType type,orm.api.IOrmDomain domain) throws ORMException
	{
		structure=DataStructure.getStructure(classes);
		classStructure=ClassStructure.getStructure(structure,type);
		this.domain=domain;
		this.type=type;
	}
	static java.util.Hashtable<String,OrmRuntime> ormInstances=new java.util.Hashtable<String,OrmRuntime>();
	/**
	 * Builds the structure and may generate and compile classes. A runtime already registered
	 * under the same name is replaced.
	 */
	public static OrmRuntime getOrmInstance(Class[] classes,StartUpType type,String name,orm.api.IOrmDomain domain) throws ORMException
	{
		OrmRuntime res=new OrmRuntime(classes,type,domain);
		ormInstances.put(name,res);
		return res;
	}
	/**
	 * The object goes to every registered runtime that has its class, the one that the generated
	 * class extends.
	 */
	public static void commit(orm.structure.IOrmPersistent obj)
	{
		for(OrmRuntime runtime:ormInstances.values())
			if(runtime.structure.containsClass(obj.getClass().getSuperclass()))
				runtime.commitInternal(obj);
	}
	private void commitInternal(IOrmPersistent obj)
	{
		domain.commit(obj.getOrmEntityWithUpdatedData());
	}
	public void start() throws ORMException
	{
		domain.start(type, this.structure);
	}
	
	public static orm.structure.IOrmPersistent createObject(Class c,String ormDomain,String ormId)
	{
		// Returns null for a class outside that domain's list. An unregistered domain name throws
		// NullPointerException.
		OrmRuntime runtime=ormInstances.get(ormDomain);
		if(!runtime.structure.containsClass(c))
			return null;
		orm.api.IOrmEntity entity=runtime.domain.getObject(c, ormId);
		return runtime.createImplObject(c, entity);
	}

	public static orm.structure.IOrmPersistent createNewObject(Class c,String ormDomain)
	{
		OrmRuntime runtime=ormInstances.get(ormDomain);
		if(!runtime.structure.containsClass(c))
			return null;
		orm.api.IOrmEntity entity=runtime.domain.getNewObject(c);
		return runtime.createImplObject(c, entity);
	}

	/**
	 * An object that a domain loads as related to another: built by the first registered runtime
	 * that has c, or null when none has it.
	 */
	public static orm.structure.IOrmPersistent createObject(Class c,orm.api.IOrmEntity entity)
	{
		for(OrmRuntime runtime:ormInstances.values())
			if(runtime.structure.containsClass(c))
				return runtime.createImplObject(c, entity);
		return null;
	}

	/**
	 * The generated class of c, as ORMClassLoader defined it, built with the given entity.
	 */
	private orm.structure.IOrmPersistent createImplObject(Class c,orm.api.IOrmEntity entity)
	{
		// A domain that has no such object gives no entity, and no object is built.
		if(entity==null)
			return null;
		try
		{
			// A reflection or constructor failure is printed, and null returned instead of throwing.
			Class implClass=ORMClassLoader.getLoader().loadClass(classStructure.getImplClassName(c));
			return (orm.structure.IOrmPersistent)implClass.getConstructor(orm.api.IOrmEntity.class).newInstance(entity);
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
