/*
 * Serializable base type for messages; process does nothing unless a subclass overrides it.
 */
package communication;

import java.io.Serializable;

public abstract class Message implements Serializable {
	
	public void process() {
		
	}
}
