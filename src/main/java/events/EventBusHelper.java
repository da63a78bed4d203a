package events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

/**
 * Waits for one event of type T on the default EventBus. A subclass overrides onReceiveEvent for
 * its event type and calls super; the type is read from that override. The bus calls the public
 * Receiver below, not the subclass (on the JVM it cannot invoke methods of a non-public class such
 * as an anonymous one), so the event comes on a background thread whatever the override says.
 */
public abstract class EventBusHelper<T> {
	private final SingleSubject<T> result = SingleSubject.create();

	public void onReceiveEvent(T event) {
		result.onSuccess(event);
	}

	/**
	 * Starts listening now, so an event posted before the Single is subscribed is kept; listening
	 * stops at the first event or when the subscriber ends (timeout, dispose).
	 */
	public static <T> Single<T> waitForEvent(EventBusHelper<T> helper) {
		final Receiver<T> receiver = new Receiver<>(helper, helper.getEventType());
		// Registered before the Single is handed out; SingleSubject keeps an early event for a
		// later subscriber.
		EventBus.getDefault().register(receiver);
		return helper.result.doFinally(receiver::unregister);
	}

	private Class<?> getEventType() {
		// Climbs from the concrete class, so a deeper subclass's override still counts.
		for (Class<?> type = getClass(); type != EventBusHelper.class; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				// Bridge methods take the erased Object; skipping them finds the typed override.
				if (method.getName().equals("onReceiveEvent") && !method.isBridge() && method.getParameterTypes().length == 1)
					return method.getParameterTypes()[0];
			}
		}
		// No override found, so every event matches.
		return Object.class;
	}

	/**
	 * Subscribed to every event (EventBus delivers subtypes to Object); hands the first one of the
	 * helper's type to the helper. Public only so that EventBus may call it.
	 */
	public static final class Receiver<T> {
		private final EventBusHelper<T> helper;
		private final Class<?> eventType;

		private Receiver(EventBusHelper<T> helper, Class<?> eventType) {
			this.helper = helper;
			this.eventType = eventType;
		}

		@Subscribe(threadMode = ThreadMode.BACKGROUND)
		@SuppressWarnings("unchecked")
		public void onEvent(Object event) {
			if (!eventType.isInstance(event)) return;
			// Done before delivery, so a second matching event can't reach the helper.
			unregister();
			helper.onReceiveEvent((T) event);
		}

		/**
		 * Synchronized with the isRegistered check, as onEvent and doFinally may both call this
		 * from different threads.
		 */
		private synchronized void unregister() {
			EventBus bus = EventBus.getDefault();
			if (bus.isRegistered(this)) bus.unregister(this);
		}
	}
}
