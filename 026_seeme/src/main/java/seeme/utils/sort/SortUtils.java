package seeme.utils.sort;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import seeme.system.utils.Topologic;

/**
 * Builds dependency graphs for sorting objects with {@link Topologic.Comparator}.
 */
public final class SortUtils {

    /**
     * Put on a method, names the types of objects whose method of the same name
     * must run before this one.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface RunsAfter {
        /**
         * @return types whose instances run first
         */
        Class<?>[] value();
    }

    private SortUtils() {
    }

    /**
     * Builds the graph of the given objects in which each object points to the
     * objects that its method {@code aMethodName} must run after, as declared by
     * {@link RunsAfter} on that method. Sorting with {@link Topologic.Comparator}
     * over it puts those first; objects without dependencies keep their order.
     *
     * @param aItems the objects to sort
     * @param aMethodName name of the method whose order is wanted
     * @param <T> type of the objects
     * @return the graph with the objects as vertices
     */
    public static <T> Topologic.Graph<T> createGraph(Collection<T> aItems, String aMethodName) {
        // Items that are equal by equals share one vertex. The later one's dependencies replace
        // the earlier one's.
        Map<T, Set<T>> map = new LinkedHashMap<>();
        for (T item : aItems) {
            Set<T> deps = new LinkedHashSet<>();
            // getMethods sees only public methods. An override must carry RunsAfter itself,
            // because method annotations are not inherited. All public overloads with the name add
            // to the same set.
            for (Method method : item.getClass().getMethods()) {
                RunsAfter after = method.getAnnotation(RunsAfter.class);
                if (after != null && method.getName().equals(aMethodName)) {
                    // Example: for items [a, b] where b's method has RunsAfter(A.class) and a is
                    // an A, b points to {a} and a points to {}. Dependencies follow the order of
                    // aItems.
                    for (T other : aItems) {
                        for (Class<?> type : after.value()) {
                            // An item never depends on itself, even when it is an instance of a
                            // named type. The set drops an item matched by several types.
                            if (other != item && type.isInstance(other)) {
                                deps.add(other);
                            }
                        }
                    }
                }
            }
            map.put(item, deps);
        }
        return new Topologic.MapGraph<>(map);
    }
}
