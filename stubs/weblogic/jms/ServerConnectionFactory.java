/*
 * Stand-in for a WebLogic JMS connection factory bound in JNDI by weblogic.Server: a connection
 * factory of the embedded ActiveMQ broker whose object messages may carry any class, as WebLogic
 * JMS allows, and whose property values are only primitives and strings, as there: a list or map
 * property is refused with a MessageFormatException. The settings are made on construction, so
 * that they hold as well for the copy a JVM other than the server's looks up (t3), which the
 * broker's serialized form would not carry.
 */
package weblogic.jms;

import org.apache.activemq.ActiveMQConnectionFactory;

public class ServerConnectionFactory extends ActiveMQConnectionFactory {

	/** For the copy made from the serialized form. */
	public ServerConnectionFactory() {
		setTrustAllPackages(true);
		setNestedMapAndListEnabled(false);
	}

	public ServerConnectionFactory(String brokerURL) {
		super(brokerURL);
		setTrustAllPackages(true);
		setNestedMapAndListEnabled(false);
	}
}
