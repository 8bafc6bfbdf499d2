/*
 * Holds the mapping model for a set of classes: one EntityStructure per class, linked to the entry
 * of its direct superclass when that superclass is mapped too.
 */
package orm.structure;

import java.util.Hashtable;

public class DataStructure
{
	protected DataStructure(Class[] classes)
	{
		this.classes=classes;
		// The array keeps the caller's order for getClasses, and the set gives containsClass its
		// lookup.
		this.classSet=new java.util.HashSet<Class>(java.util.Arrays.asList(classes));
	}
	protected String name=null;
	private Hashtable<Class,EntityStructure> tables=new Hashtable<Class,EntityStructure>();
	private Class[] classes=null;
	private java.util.HashSet<Class> classSet=null;
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public synchronized void addEntityStructure(EntityStructure entityStructure)
	{
		tables.put(entityStructure.getEntityClass(),entityStructure);
	}
	public EntityStructure getEntityStructure(Class c)
	{
		return tables.get(c);
	}
	public EntityStructure[] getEntityStructures()
	{
		return tables.values().toArray(new EntityStructure[tables.size()]);
	}
	protected void init()
	{
		for(Class<?> c:classes)
		{
			EntityStructure entityStructure=EntityStructure.getEntityStructure(c, this);
			addEntityStructure(entityStructure);
		}
	}
	
	public static DataStructure getStructure(Class[] classes)
	{
		DataStructure res=new DataStructure(classes);
		res.init();
		res.initBaseClasses();
		return res;
	}
	protected void initBaseClasses()
	{
		for(EntityStructure entityStructure:tables.values())
		{
			Class<?> baseClass=entityStructure.getEntityClass().getSuperclass();
			// Only the direct superclass is checked. If C extends B extends A and B is unmapped, C
			// gets no base even when A is mapped.
			if(tables.containsKey(baseClass))
				entityStructure.setBaseEntityStructure(tables.get(baseClass));
		}
	}
	
	Class[] getClasses()
	{
		return classes;
	}
	public boolean containsClass(Class c)
	{
		// Only exact matches count, so a generated orm.impl subclass is not contained here.
		return classSet.contains(c);
	}
}
