/*
 * Builds Java code by running the JDK's javac and jar tools as external processes, found under the
 * JAVA_HOME environment variable. CompileFile checks one source file and compiles it. CompileJar
 * compiles a directory's sources, loads the results through ORMClassLoader, then creates or
 * updates a jar from the class files. Every failure path and every process run writes to the
 * shared message field, so getMessage describes only the most recent call. runProcess is the
 * single place where commands execute and exit codes turn into the boolean result.
 */
package orm.generators;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import orm.runtime.ORMClassLoader;

public class JavaCompiler {
	
	/**
	 * Overwritten by each validation failure and reset at the start of every runProcess call.
	 */
	private String message = "";
	
	public boolean CompileFile(File f){
		return CompileFile(f, null);
	}

	/**
	 * Checks that f exists, is a regular file and has a .java name in any letter case, storing the
	 * reason in message on failure. Otherwise it runs javac and returns true only if javac exits
	 * with 0.
	 */
	public boolean CompileFile(File f, String classPath) {
		if (!f.exists()) {
			message = f.getAbsolutePath() + " does not exists";
			return false;
		}
		if (!f.isFile()) {
			message = f.getAbsolutePath() + " is not a file";
			return false;
		}
		if (!f.getName().toLowerCase().endsWith(".java")) {
			message = f.getAbsolutePath() + " is not a java source file";
			return false;
		}
		ArrayList<String> args = new ArrayList<String>();
		// If JAVA_HOME is unset, getenv returns null and the command becomes "null/bin/javac".
		// exec then throws IOException, so runProcess returns false.
		args.add(System.getenv("JAVA_HOME") + "/bin/javac");
		args.add(f.getAbsolutePath());
		if (classPath != null) {
			args.add("-classpath");
			args.add(classPath);
		}
		return runProcess(args.toArray(new String[args.size()]));
	}
		
	
	/**
	 * Splits jarFile into name and parent directory, so /out/lib/app.jar becomes app.jar in
	 * /out/lib.
	 */
	public boolean CompileJar(File dir,String classPath,File jarFile) {
		return CompileJar(dir, classPath, jarFile.getName(), jarFile.getParentFile());
	}
	
	/**
	 * Compiles the .java files found directly in dir, with output placed beside the sources. It
	 * then loads the classes and packs the .class files of dir into the jar. It returns true only
	 * when both javac and jar succeed.
	 */
	public boolean CompileJar(File dir,String classPath,String jarName,File jarDirectory) {
		if (!dir.exists()) {
			message = dir.getAbsolutePath() + " does not exists";
			return false;
		}
		if (!dir.isDirectory()) {
			message = dir.getAbsolutePath() + " is not a file";
			return false;
		}
		// Creates the jar directory when it is missing; if mkdirs fails, the method stops here.
		if (!jarDirectory.isDirectory() && !jarDirectory.mkdirs()) {
			message = "Could not create " + jarDirectory.getAbsolutePath();
			return false;
		}
		
		if (!jarDirectory.isDirectory()) {
			message = jarDirectory.getAbsolutePath() + " is not a directory";
			return false;
		}
		
		//compile everything in dir directory to dir directory
		ArrayList<String> args = new ArrayList<String>();
		args.add(System.getenv("JAVA_HOME") + "/bin/javac");		
		for (File source : listFiles(dir, ".java"))
			args.add(source.getAbsolutePath());
		args.add("-sourcepath");
		args.add(dir.getAbsolutePath());
		args.add("-classpath");
		args.add(classPath);
		// Loading runs after javac, so any freshly compiled class files in dir are present when
		// the loader reads them.
		boolean isOK = runProcess(args.toArray(new String[args.size()]));
		// load compiled classes for later update of ClassLoader
		ORMClassLoader.getLoader().loadClasses(dir);
		
		// Short-circuit: the jar step is skipped after a failed compile, and message keeps javac's
		// output.
		isOK = isOK && generateJar(jarName,dir,jarDirectory);
		return isOK;
	}
	
	private boolean generateJar(String jarName,File directory,File jarDirectory) {
		if (!jarName.endsWith(".jar")) {
			message = jarName + " is not a valid jar name";
			return false;
		}
		ArrayList<String> args = new ArrayList<String>();
		args.add(System.getenv("JAVA_HOME") + "/bin/jar");
		File jarFile = new File(jarDirectory, jarName);
		// c creates a new archive and u updates an existing one; f takes the next argument as the
		// archive path. A first call on app.jar gives "cf", and later calls give "uf".
		args.add((jarFile.exists() ? "u" : "c") + "f");
		args.add(jarFile.getAbsolutePath());
		// Each class goes in under its path below the jar's directory, such as orm/impl/Test2.class.
		for (File classFile : listFiles(directory, ".class")) {
			args.add("-C");
			args.add(jarDirectory.getAbsolutePath());
			args.add(jarDirectory.toURI().relativize(classFile.toURI()).getPath());
		}
		return runProcess(args.toArray(new String[args.size()]));
	}
	
	/**
	 * The files of dir with the given suffix: no shell runs to expand a wildcard.
	 */
	private File[] listFiles(File dir, final String suffix) {
		// The suffix match is case-sensitive and covers only entries directly inside dir, not its
		// subdirectories.
		return dir.listFiles(new java.io.FilenameFilter() {
			public boolean accept(File parent, String name) {
				return name.endsWith(suffix);
			}
		});
	}
	
	public String getMessage() {
		return message;
	}
	
	/**
	 * Passes the argument array straight to exec without a shell and drains both output streams on
	 * listener threads. After waiting for exit, it appends any output to message. It returns true
	 * only for exit code 0, and false for a non-zero exit, an IOException or an interruption.
	 */
	private boolean runProcess(String[] args) {
		// Cleared so that message reflects only this run.
		this.message = "";
		try {
			Process p = Runtime.getRuntime().exec(args);
			// StringBuffer's methods are synchronized, which matters because the listener threads
			// write here while this thread reads later.
			StringBuffer stdOut = new StringBuffer();
			StringBuffer stdErr = new StringBuffer();

			// Both pipes are drained at the same time. A process that fills one pipe's buffer
			// would otherwise block, and waitFor would never return.
			InputStreamListener stdOutListener = new InputStreamListener(p.getInputStream(),stdOut);			
			InputStreamListener stdErrListener = new InputStreamListener(p.getErrorStream(),stdErr);
			
			stdOutListener.start();
			stdErrListener.start();			
			int result = p.waitFor();
			// Joining makes sure both listeners have finished appending before the buffers are
			// read below.
			stdOutListener.join();
			stdErrListener.join();
			
			// check what msg we got
			if (stdOut.length()>0)
				this.message = this.message + "\nOutput: " + stdOut.toString();
			if (stdErr.length()>0)
				this.message = this.message + "\nOutput: " + stdErr.toString();
			
			if (result==0)
				return true;
			else
				return false;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * Copies a stream line by line into the shared buffer until the stream ends, adding "\n" after
	 * each line.
	 */
	private class InputStreamListener extends Thread {
		private InputStream stream;
		private StringBuffer message;
		
		public InputStreamListener(InputStream streamToGet, StringBuffer messageBuffer) {
			stream = streamToGet;
			message = messageBuffer;
		}
		
		@Override
		public void run() {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(stream));
				String line = null;

				while ((line = br.readLine()) != null) {
					message.append(line).append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// Closing the reader also closes the process stream it wraps.
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
