/*
 * Keyed in-memory store backed by a ConcurrentHashMap; subclasses fix the key and value types.
 * Because ConcurrentHashMap rejects nulls, a null key or value makes these methods throw
 * NullPointerException.
 */
package tordalor.brainstorming.util;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractStore<K, T> {

	private final Map<K, T> store;

	public AbstractStore() {
		this.store = new ConcurrentHashMap<K, T>();
	}

	public void add(K key, T value) {
		store.put(key, value);
	}

	public T remove(K key) {
		return store.remove(key);
	}

	public boolean contains(K key) {
		return store.containsKey(key);
	}

	public T get(K key) {
		return store.get(key);
	}

	public List<T> filter(Predicate<T> predicate) {
		// Returns an immutable snapshot, so later changes to the store do not affect the list.
		return ImmutableList.copyOf(Iterables.filter(store.values(), predicate));
	}

	public T find(Predicate<T> predicate) {
		// Iterables.find throws NoSuchElementException when no value matches.
		return Iterables.find(store.values(), predicate);
	}

	public Iterable<T> all() {
		// A live read-only view; it reflects later adds and removes.
		return Iterables.unmodifiableIterable(store.values());
	}
}
