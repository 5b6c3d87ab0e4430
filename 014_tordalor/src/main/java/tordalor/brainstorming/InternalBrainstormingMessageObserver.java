/*
 * Keeps every brainstorming message in memory, grouped by session id, and answers reads with
 * copied, filtered lists. Lists are created on first use by either a write or a read, and nothing
 * ever removes them. Each list is guarded by its own monitor for both adding and reading.
 */
package tordalor.brainstorming;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import seeme.brainstorming.message.BrainstormingMessage;
import seeme.brainstorming.message.BrainstormingObserverAdapter;

public class InternalBrainstormingMessageObserver extends BrainstormingObserverAdapter {

  /**
   * Session id maps to the messages in arrival order. No entry or message is ever removed.
   */
  private final Map<String, List<BrainstormingMessage>> sessionMessages =
      new ConcurrentHashMap<String, List<BrainstormingMessage>>();

  @Override
  public void onBrainstormingMessage(final BrainstormingMessage message) {
    final String sessionId = message.getSessionId();
    // The list is fetched outside the list lock; only the add itself holds the per-session
    // monitor.
    final List<BrainstormingMessage> list = getMessagesList(sessionId);
    synchronized (list) {
      list.add(message);
    }
  }

  /**
   * This method is synchronized so two threads that find the same session missing at once still
   * share one list instead of overwriting each other's.
   */
  private synchronized List<BrainstormingMessage> getMessagesList(final String sessionId) {
    if (sessionMessages.containsKey(sessionId)) {
      return sessionMessages.get(sessionId);
    }
    final List<BrainstormingMessage> list = new LinkedList<>();
    sessionMessages.put(sessionId, list);
    return list;
  }

  public List<BrainstormingMessage> getMessages(final String sessionId, final Long since,
      final List<String> ignoredInstances) {
    // Asking for an unknown session registers an empty list and returns an empty copy.
    final List<BrainstormingMessage> list = getMessagesList(sessionId);
    synchronized (list) {
      if (since == null && (ignoredInstances == null || ignoredInstances.isEmpty())) {
        // A copy is returned so callers can iterate it after the lock is released while new
        // messages keep arriving.
        return Lists.newArrayList(list);
      }
      final Predicate<BrainstormingMessage> predicate;
      if (since != null && ignoredInstances != null && !ignoredInstances.isEmpty()) {
        // For example, since=100 with ignored ["a"] keeps a message stamped 150 from "b", but
        // drops one stamped 100 (not strictly later) and one from "a".
        predicate = Predicates.and(publishedAfter(since), Predicates.not(from(ignoredInstances)));
      } else if (since != null) {
        predicate = publishedAfter(since);
      } else {
        predicate = Predicates.not(from(ignoredInstances));
      }
      return Lists.newArrayList(Iterables.filter(list, predicate));
    }
  }

  private PublishedAfterPredicate publishedAfter(final long since) {
    return new PublishedAfterPredicate(since);
  }

  private PublishedByPredicate from(final Collection<String> instances) {
    // The instances are copied into a HashSet for constant-time lookups and to decouple the
    // predicate from the caller's list.
    return new PublishedByPredicate(new HashSet<String>(instances));
  }

  private static class PublishedByPredicate implements Predicate<BrainstormingMessage> {

    private final Set<String> instances;

    private PublishedByPredicate(final Set<String> instances) {
      this.instances = instances;
    }

    @Override
    public boolean apply(final BrainstormingMessage input) {
      return instances.contains(input.getInstance());
    }
  }

  private static class PublishedAfterPredicate implements Predicate<BrainstormingMessage> {

    private final long time;

    public PublishedAfterPredicate(final long time) {
      this.time = time;
    }

    @Override
    public boolean apply(final BrainstormingMessage input) {
      // The comparison is strict, so a message whose timestamp equals since is excluded.
      return input.getTimestamp() > time;
    }
  }
}
