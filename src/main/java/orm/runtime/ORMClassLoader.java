/*
 * Defines compiled orm.impl classes directly from class files, through one shared loader whose
 * parent is the system class loader. ClassStructure calls loadClasses on the generation directory.
 * OrmRuntime later finds these classes by name through the inherited loadClass(String), which
 * returns classes this loader has already defined.
 */
package orm.runtime;

public class ORMClassLoader extends ClassLoader
{
	private static final ORMClassLoader loader=new ORMClassLoader();
	public static ORMClassLoader getLoader()
	{
		return loader;
	}
	private ORMClassLoader()
	{
		super(ClassLoader.getSystemClassLoader());
	}
	
	public void loadClass(java.io.File classFile)
	{
		if(!classFile.getName().endsWith(".class"))
			return;
		
		try
		{
			java.io.FileInputStream fis=new java.io.FileInputStream(classFile);
			try
			{
				java.nio.MappedByteBuffer buffer=fis.getChannel().map(java.nio.channels.FileChannel.MapMode.READ_ONLY,0,classFile.length());
				// A file named Test2.class is defined as orm.impl.Test2. If that name disagrees
				// with the class inside the file, the LinkageError is printed and the file is
				// skipped.
				String className=classFile.getName().substring(0,classFile.getName().length()-".class".length());
				super.resolveClass(super.defineClass("orm.impl."+className, buffer, null));
			}catch (Exception|LinkageError e)
			{
				e.printStackTrace();
			}
			finally
			{
				fis.close();
			}
		}catch(java.io.FileNotFoundException fnfe)
		{
			fnfe.printStackTrace();
		}
		catch (java.io.IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
	public void loadClasses(java.io.File dir)
	{
		if(!dir.isDirectory())
		{
			loadClass(dir);
			return;
		}
		// Only this directory's own .class files are loaded, not those in subdirectories.
		for(java.io.File cFile:dir.listFiles(new java.io.FilenameFilter()
		{
			public boolean accept(java.io.File dir,String fileName)
			{
				return fileName.endsWith(".class");
			}
		}))
			loadClass(cFile);
	}
}
