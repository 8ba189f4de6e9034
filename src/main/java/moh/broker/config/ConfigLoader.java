package moh.broker.config;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;

/**
 * <p>
 * This interface is used by all loadable objects used during the broker 
 * configuration processing to guarantee they all have the same methods!
 * Right after instantiation, any object loadable from the Broker Configuration 
 * is tagged with this interface to guarantee it will load itself and contain 
 * a fairly common interface.
 * </p>
 */
public interface ConfigLoader {
	/**
	 * This method will force the object to load itself from the configuration file.
	 * @param configInfo The Configuration XML Node holding the information to load.
	 * @throws IOException thrown when any problem occurs while loading the object from the XML configuration node.
	 */
	public void loadConfigInformation(Node configInfo) throws IOException;
	
	/**
	 * This method is for debugging use only!! It will dump the object contents to the supplied PrintWriter object.
	 * @param out the open PrintWriter object to use for the output.
	 * @param indent the indentation level to use when writing information out to the file.
	 */
	public void dump(PrintWriter out, String indent);
}
