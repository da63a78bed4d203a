package communication;

public class MessageFactory {
	/**
	 * The class is looked up under a fixed package prefix. An unknown name prints the trace and
	 * returns null.
	 */
	public static Message createMessage(String className, String json, MessageCreator create) {
		try {
			Class<? extends Message> clazz = (Class<? extends Message>) Class.forName("com.fenvolia.autoapps.communication." + className);
			Message message = create.create(json, clazz);
			return message;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
	}
}
