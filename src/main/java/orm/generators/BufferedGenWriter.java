package orm.generators;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * This Writer is extends Buffered Writer to allow generation by idents
 * The Implementation is very simple, by default there is tab that is used as ident
 * each call with ident would add additional identStr to string
 *
 */
public class BufferedGenWriter extends BufferedWriter {

	
	private String identStr = "\t";
	
	public BufferedGenWriter(Writer out) {
		super(out);
	}
	
	
	/**
	 * Prepends identStr once per level; for example, ident 2 with the default writes two tabs
	 * first.
	 */
	public BufferedGenWriter write(String str, int ident) throws IOException {
		writeIdent(ident);
		super.write(str);
		return this;
	}
	
	/**
	 * Writes no indent; newLine emits the platform line separator.
	 */
	public BufferedGenWriter writeLine(String str) throws IOException {
		super.write(str);
		super.newLine();
		return this;
	}
	
	public BufferedGenWriter writeLine(String str,int ident) throws IOException {
		writeIdent(ident);
		return writeLine(str);
	}
	
	private void writeIdent(int ident) throws IOException {
		// A zero or negative ident writes no indent.
		for (int i=0;i<ident;i++) {
			super.write(identStr);
		}
	}

	/**
	 * This function allows to set ident string default is tab - "\t"
	 * @param ident
	 */
	public void setIdentString(String ident) {
		this.identStr = ident;
	}
	
	public String getIdentString() {
		return identStr;
	}

}
