/*
 * Resolves a Message subclass from its simple name under a fixed package prefix and lets the
 * supplied MessageCreator build it from the JSON; an unknown class name prints the stack trace and
 * returns null.
 */
package communication;

public class MessageFactory {
	public static Message createMessage(String className, String json, MessageCreator creator) {
		try {
			Class<? extends Message> clazz = (Class<? extends Message>) Class.forName("com.fenvolia.autoapps.communication." + className);
			return creator.create(json, clazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
	}
}
