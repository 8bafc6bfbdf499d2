/*
 * Generates, compiles and loads the orm.impl subclasses that give each mapped class its
 * persistence. getStructure builds the object and then calls init. For Create or Update, or when
 * the jar is missing, init writes one source file per class of the DataStructure and compiles them
 * all into Impl.jar; otherwise it loads the classes already compiled in the generation directory.
 * Each generated subclass copies entity data into its fields in init and writes them back in
 * getOrmEntityWithUpdatedData. OrmRuntime finds each subclass through getImplClassName.
 */
package orm.structure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Hashtable;

import orm.api.IFieldStructure;
import orm.api.relations.IRelation;
import orm.generators.BufferedGenWriter;
import orm.generators.JavaCompiler;
import orm.runtime.ORMClassLoader;
import orm.runtime.ORMConfiguration;

public class ClassStructure
{
	/**
	 * These values are read from configuration when the object is built; paths are made by joining
	 * them to fixed names as plain strings.
	 */
	private final String implDir=ORMConfiguration.getPropertyValue("ImplementationDir"),
				genDir=ORMConfiguration.getPropertyValue("OrmGenerationDir"),
				implLibPath=ORMConfiguration.getPropertyValue("ImplementationLibPath");
	private DataStructure dataStructure;
	/**
	 * Maps each mapped class to its generated class name, filled in as each source file is
	 * written.
	 */
	private Hashtable<Class,String> classes=new Hashtable<Class,String>();
	protected ClassStructure(DataStructure dataStructure)
	{
		this.dataStructure=dataStructure;
	}
	protected void init(StartUpType type) throws ORMException
	{
		File jar=new File(genDir+"/Impl.jar");
		// A missing jar forces Create whatever type was asked for, since there would be nothing to
		// load.
		if(!jar.exists())
			type=StartUpType.Create;
		if(StartUpType.Create.equals(type)||StartUpType.Update.equals(type))
		{
			// The old generation directory and its contents are deleted first, so sources of
			// classes that are no longer mapped are not compiled; mkdirs then recreates the
			// directory.
			clearDirectoryContent(genDir);
			File dir=new File(genDir);
			dir.mkdirs();
			for(Class c:dataStructure.getClasses())
			{
				generateSourceFile(c);
			}
			compileSource();
			return;
		}
		// The jar is reused: the classes compiled beside it are loaded as they are.
		ORMClassLoader.getLoader().loadClasses(new File(genDir+"/orm/impl"));
	}
	
	public static ClassStructure getStructure(DataStructure dataStructure,StartUpType type) throws ORMException
	{
		ClassStructure res=new ClassStructure(dataStructure);
		res.init(type);
		return res;
	}
	private void clearDirectoryContent(String dir)
	{
		File d=new File(dir);
		if(! d.exists())
			return;
		if(!d.isDirectory())
			return;
		clearContent(d);
	}
	/**
	 * Deletes depth first (files, then each subdirectory with its contents, then dir itself),
	 * because File.delete removes only empty directories.
	 */
	private void clearContent(File dir)
	{
		File[] content=dir.listFiles();
		for(File f:content)
		{
			if(f.isDirectory())
				clearContent(f);
			else
				f.delete();
		}
		dir.delete();
	}
	

	protected String getSourceFile(Class c)
	{
		// File and class names use only the simple name: test.Test2 becomes
		// genDir/orm/impl/Test2.java and orm.impl.Test2. Two mapped classes with the same simple
		// name therefore map to the same file.
		return genDir+"/orm/impl/"+c.getSimpleName()+".java";
	}
	public String getImplClassName(Class c)
	{
		return "orm.impl."+c.getSimpleName();
	}
	/**
	 * Writes the whole subclass source for c, replacing any earlier content, and returns its path.
	 * Any IO failure becomes an ORMException.
	 */
	public String generateSourceFile(Class c) throws ORMException
	{
		String fileName= getSourceFile(c);
		File source=new File(fileName);
		if(!source.exists())
			try
			{
				if(!source.getParentFile().exists())
					source.getParentFile().mkdirs();
				source.createNewFile();
			}catch(IOException ioe)
			{
				throw new ORMException(ioe);
			}
		// createNewFile can return false without throwing, so the file's existence is checked
		// again.
		if(!source.exists())
			throw new ORMException("Could not create "+source.getAbsolutePath()+" file");
		BufferedGenWriter bw=null;
		try
		{
			bw=new BufferedGenWriter(new FileWriter(source));
		}catch(IOException e)
		{
			throw new ORMException(e);
		}
		try
		{
			String newClassName=c.getSimpleName();
			bw.writeLine("package orm.impl;");
			classes.put(c, "orm.impl."+newClassName);
			bw.newLine();
			bw.writeLine("import orm.structure.*;");
			bw.writeLine("import orm.api.*;");
			bw.writeLine("import orm.runtime.*;");
			bw.newLine();
			// The subclass names c by its full name and extends it, so c must be non-final and
			// visible from package orm.impl.
			bw.writeLine("public class "+newClassName+" extends "+c.getName()+" implements IOrmPersistent");
			bw.writeLine("{");
			bw.newLine();
			bw.writeLine("private IOrmEntity _entity=null;",1);//the ORMEntity for retrieving data from DB
			bw.writeLine("private boolean _isChanged=false;",1);//flag indicating whether the ORMEntity data was changed
			bw.newLine();
			int consNum=0;
			// Each public or protected declared constructor of c gets a matching constructor with
			// IOrmEntity first. For Foo(int,String) the output is Foo(IOrmEntity ormEntity,int
			// arg0,java.lang.String arg1), which calls super(arg0,arg1) and then init.
			for(Constructor constructor:c.getDeclaredConstructors())
			{
				String modifier=getModifier(constructor);
				if(modifier.length()==0)
					continue;
				bw.write(modifier+" "+newClassName+"(",1);
				bw.write("IOrmEntity ormEntity");
				int paramIndex=0;
				for(Class clazz:constructor.getParameterTypes())
				{
					bw.write(",");
					// getCanonicalName gives the source form of the type, such as
					// java.lang.String[] for an array.
					bw.write(clazz.getCanonicalName());
					bw.write(" arg"+(paramIndex++));
				}
				bw.writeLine(")");
				bw.writeLine("{",1);
				bw.write("super(",2);
				paramIndex=0;
				for(Class clazz:constructor.getParameterTypes())
				{
					if(paramIndex>0)
						bw.write(",");
					bw.write("arg"+(paramIndex++));
				}
				bw.writeLine(");");
				bw.writeLine("init(ormEntity);",2);
				bw.writeLine("}",1);
				consNum++;
			}
			// This fallback constructor is written only when c declares no public or protected
			// constructor.
			if(consNum==0)
			{
				bw.writeLine("public "+newClassName+"(IOrmEntity ormEntity)",1);
				bw.writeLine("{",1);
				bw.writeLine("init(ormEntity);",2);
				bw.writeLine("}",1);
			}
				
			bw.writeLine("private void init(IOrmEntity ormEntity)",1);
			bw.writeLine("{",1);
			bw.writeLine("_entity=ormEntity;",2);
			bw.writeLine("",2);
			bw.writeLine("//initialize the fields",2);
			// Plain fields are loaded first, then relation fields, each of the class and of its
			// bases. Primitive fields are cast through their wrapper, so the value is auto-unboxed.
			ArrayList<IFieldStructure> synced=new ArrayList<IFieldStructure>(dataStructure.getEntityStructure(c).getAllFields());
			for(EntityStructure entity=dataStructure.getEntityStructure(c);entity!=null;entity=entity.getBaseEntityStructure())
				for(IRelation relation:entity.getRelations())
					synced.add(relation.getFieldStructure());
			// The entity key is getFieldName, which may differ from the Java field name. A
			// reachable byte field testColumn gives
			// testColumn=(Byte)_entity.getFieldData("testColumn"); as the generated Test2 shows.
			for (IFieldStructure fieldStructure:synced)
		 	 {
		 		 Field field=fieldStructure.getField();
		 		 if(isReachable(field))
		 			 bw.writeLine(field.getName()+"=("+getTypeForCasting(field)+")_entity.getFieldData(\""+fieldStructure.getFieldName()+"\");",2);
		 		 else
		 			 bw.writeLine("_field("+field.getDeclaringClass().getName()+".class,\""+field.getName()+"\",true,_entity.getFieldData(\""+fieldStructure.getFieldName()+"\"));",2);
		 	 }
		 	 bw.writeLine("}",1);
		 	 bw.writeLine("// implement IOrmPersistent methods",1);
			bw.writeLine("public void commit() {",1);
			bw.writeLine("OrmRuntime.commit(this);",2);
			bw.writeLine("}",1);
			bw.writeLine("public void reset() {",1);
			bw.writeLine("init(_entity);",2);
			bw.writeLine("}",1);
			bw.writeLine("public IOrmEntity getOrmEntityWithUpdatedData() {",1);
			// Writes every field back under the same keys and in the same order that init reads
			// them.
			for (IFieldStructure fieldStructure:synced)
		 	 {
				Field field=fieldStructure.getField();
				// For an unreachable field, _field with set false only reads the current value.
				String value=isReachable(field)?field.getName():"_field("+field.getDeclaringClass().getName()+".class,\""+field.getName()+"\",false,null)";
				bw.writeLine("_entity.setFieldData(\""+fieldStructure.getFieldName()+"\","+value+");",2);
		 	 }
			bw.writeLine("return _entity;",2);
			bw.writeLine("}",1);
			// A field that the subclass cannot reach is read, and set first when set is true,
			// through the field of its declaring class, made accessible.
			bw.writeLine("private Object _field(Class declaringClass,String name,boolean set,Object value)",1);
			bw.writeLine("{",1);
			bw.writeLine("try",2);
			bw.writeLine("{",2);
			// The lookup uses the declaring class, because getDeclaredField does not see fields
			// inherited by the generated subclass.
			bw.writeLine("java.lang.reflect.Field field=declaringClass.getDeclaredField(name);",3);
			bw.writeLine("field.setAccessible(true);",3);
			bw.writeLine("if(set)",3);
			bw.writeLine("field.set(this,value);",4);
			bw.writeLine("return field.get(this);",3);
			// Reflection failures are rethrown unchecked, since the generated methods declare no
			// checked exceptions.
			bw.writeLine("}catch(ReflectiveOperationException e)",2);
			bw.writeLine("{",2);
			bw.writeLine("throw new RuntimeException(e);",3);
			bw.writeLine("}",2);
			bw.writeLine("}",1);
			bw.write("}");
			bw.newLine();
		 }
		catch(IOException e)
		{
			throw new ORMException(e);
		}
		finally
		{
			// If closing fails, the ORMException thrown here replaces any exception that was
			// already leaving the try block.
			try{bw.close();}
			catch(IOException e)
			{
				throw new ORMException(e);
			}
		}
		return fileName;
	}

	/**
	 * The generated subclass lies in another package, so it reaches only public and protected
	 * fields.
	 */
	private boolean isReachable(Field field)
	{
		return Modifier.isPublic(field.getModifiers())||Modifier.isProtected(field.getModifiers());
	}
	private String getTypeForCasting(Field field)
	{
		return getTypeForCasting(field.getType(),true);
	}
	/**
	 * Builds the cast text. Primitives are boxed only at the top level, so int gives Integer,
	 * int[] gives int[] and String[][] gives java.lang.String[][].
	 */
	private String getTypeForCasting(Class fieldType,boolean boxPrimitives)
	{
		if(fieldType.isArray())
			return getTypeForCasting(fieldType.getComponentType(),false)+"[]";
		if(boxPrimitives&&fieldType.isPrimitive())
		{
			if(fieldType.equals(int.class))
				return "Integer";
			if(fieldType.equals(short.class))
				return "Short";
			if(fieldType.equals(long.class))
				return "Long";
			if(fieldType.equals(float.class))
				return "Float";
			if(fieldType.equals(double.class))
				return "Double";
			if(fieldType.equals(byte.class))
				return "Byte";
			if(fieldType.equals(boolean.class))
				return "Boolean";
			if(fieldType.equals(char.class))
				return "Character";
			return null;
		}
		return fieldType.getName();
	}
	private void compileSource() throws ORMException
	{
		 JavaCompiler jc=new JavaCompiler();
		 // Builds genDir/Impl.jar from the sources in genDir/orm/impl, passing implDir to the
		 // compiler. If the compiler reports failure, its message goes into the ORMException.
		 boolean isOK=jc.CompileJar(new File(genDir+"/orm/impl"),implDir,new File(genDir+"/Impl.jar"));
		 if(!isOK)
			 throw new ORMException("Error in compiling jar file :"+jc.getMessage());
	}
	private void copyToImplDir() throws ORMException
	{
		File jar=new File(genDir+"/orm/impl/Impl.jar");
		if(!jar.exists())
			 throw new ORMException("Compiled jar file:"+genDir+"/orm/impl/Impl.jar does not exists");
		// The destination path joins implDir, implLibPath and the jar name with no separator
		// added, so any separators must be part of the configured values.
		File destFile=new File(implDir+implLibPath+"Impl.jar");
		try
		{
				FileOutputStream output=new FileOutputStream(destFile,false);
				try
				{
					FileInputStream input=new FileInputStream(jar);
					try
					{
						// Copies in 124-byte chunks. read blocks until at least one byte arrives
						// or returns -1, so the loop ends only at end of file.
						byte[] buffer=new byte[124];
						int read=0;
						while((read=input.read(buffer))>0)
						{
							output.write(buffer, 0, read);
						}
					}
					finally
					{
						input.close();
					}
				}finally
				{
					output.close();
				}
			
		}
		catch(Exception e)
		{
			throw new ORMException(e);
		}
	}
	/**
	 * Returns an empty string for private and package-private constructors, which the constructor
	 * loop treats as a signal to skip.
	 */
	private String getModifier(Constructor cons)
	{
		String res="";
		int modifiers=cons.getModifiers();
		if(Modifier.isPublic(modifiers))
			res="public";
		else if(Modifier.isProtected(modifiers))
			res="protected";
		return res;
	}
}
