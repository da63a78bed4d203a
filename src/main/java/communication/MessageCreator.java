/*
 * Strategy that turns JSON text into an instance of the requested Message subclass.
 */
package communication;

public interface MessageCreator {
	Message create(String json, Class<? extends Message> clazz);
}
