// Stand-in for NeoForge's EventBus: listeners by event class, called in the order added until one cancels the event.
package net.neoforged.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;

public class EventBus implements IEventBus {
	private final List<Listener<?>> listeners = new ArrayList<>();

	@Override
	public <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) {
		listeners.add(new Listener<>(eventType, consumer));
	}

	@Override
	public <T extends Event> T post(T event) {
		for (Listener<?> listener : List.copyOf(listeners)) {
			// Stops at the first cancel; NeoForge's bus still calls listeners registered to
			// receive cancelled events.
			if (event instanceof ICancellableEvent cancellable && cancellable.isCanceled()) break;
			listener.accept(event);
		}
		return event;
	}

	private record Listener<T extends Event>(Class<T> eventType, Consumer<T> consumer) {
		void accept(Event event) {
			if (eventType.isInstance(event)) consumer.accept(eventType.cast(event));
		}
	}
}
