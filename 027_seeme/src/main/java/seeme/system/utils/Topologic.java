package seeme.system.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * Hilfsfunktionen für gerichtete Graphen: Invertierung, transitive Abhängigkeiten
 * sowie topologische Anordnung mit Untersuchung auf Zyklenfreiheit.
 */
public abstract class Topologic {

    /**
     * Erzeugt einen leeren Graph ohne Knoten und ohne Kanten.
     *
     * @param <T> Knotentyp
     */
    public static final <T> Graph<T> createEmptyGraph() {
        // The empty map is immutable, so the returned graph can be shared and never gains
        // vertices.
        Map<T, Set<T>> emptyMap = Collections.emptyMap();
        return new MapGraph<T>(emptyMap);
    }

    /**
     * Read-only graph over a map from vertex to adjacency set. Vertices are the map's keys only;
     * targets that appear only in adjacency sets are not vertices.
     */
    public static class MapGraph<T> implements Graph<T> {
        private final Map<T, Set<T>> itsMap;

        public MapGraph(Map<T, Set<T>> map) {
            Validate.notNull(map);
            // This is an unmodifiable view, not a copy, so changes by the caller to the passed map
            // still show through.
            itsMap = Collections.unmodifiableMap(map);
        }

        @Override
        public Set<T> getVertices() {
            Set<T> keySet = itsMap.keySet();
            return Collections.unmodifiableSet(keySet);
        }

        @Override
        public Set<T> getAdjacents(T key) {
            // A vertex that is unknown or has no entry yields an empty set instead of null.
            Set<T> value = itsMap.get(key);

            if (value == null) {
                return Collections.emptySet();
            }

            return Collections.unmodifiableSet(value);
        }


        /**
         * export for Dump and Debug.
         * @return Knoten und Adjazenzen als Text
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();

            sb.append("V: {");
            for (T key : itsMap.keySet()) {
                sb.append(key);
                sb.append(",");
            }

            sb.append("}\n");

            sb.append("adj: {");
            for (T key : itsMap.keySet()) {
                sb.append("  ");
                sb.append(key);
                sb.append(" => ");
                // Each key is expected to map to a set; the adjacencies are printed without
                // braces.
                sb.append(ArrayUtils.toString(itsMap.get(key).toArray(), ""));
                sb.append("\n");
            }

            sb.append("}\n");

            return sb.toString();
        }
    }


    /**
     * Legt die Kanten des übergebenen Graphen um. Der entstandene Graph hat die
     * gleichen Knoten wie der ursprüngliche Graph. Aber die Kanten orientieren sich jetzt
     * andersrum.
     *
     * @param anOrigin Graph der invertiert werden soll
     * @return ein invertierter Graph
     */
    public static <V> Graph<V> createInvertedGraph(Graph<V> anOrigin) {
        // Every vertex gets an entry first, so vertices without incoming edges still appear in the
        // inverted graph, with an empty set.
        Map<V, Set<V>> map = new HashMap<V, Set<V>>();

        Set<V> vertices = anOrigin.getVertices();

        for (V vertex : vertices) {
            map.put(vertex, new HashSet<V>());
        }

        for (V vertex : vertices) {
            Set<V> adjacents = anOrigin.getAdjacents(vertex);

            if (adjacents == null) {
                continue;
            }

            for (V adjacent : adjacents) {
                Set<V> set = map.get(adjacent);

                // Edges pointing to targets that are not vertices of the origin are dropped
                // silently. Example: a->x with x not a vertex disappears.
                if (set == null) {
                    // fail gracefully
                    continue;
                }

                set.add(vertex);
            }
        }

        // The result is immutable, but the adjacency sets inside it are mutable HashSets held only
        // by this map.
        MapGraph<V> graphImpl = new MapGraph<V>(Collections.unmodifiableMap(map));
        return graphImpl;
    }

    public interface Graph<V> {

        /**
         * Liefert alle Knoten des Graphen.
         *
         * @return Vertices
         */
        Set<V> getVertices();

        /**
         * Liefert die Knoten, zu denen vom gegebenen Knoten aus eine Kante besteht.
         *
         * @param aVertex Knoten im Graph
         * @return Adjazente
         */
        Set<V> getAdjacents(V aVertex);

    }

    /**
     * Liefert alle Elemente, die über eine beliebige Tiefe vom gegebenen Startpunkt
     * erreichbar sind. Das Element selber wird nicht in diese Liste mit aufgenommen.
     *
     * @param anEntry Startknoten
     * @param aGraph Graph, auf dem die Analyse durchgeführt wird
     * @return Menge aller erreichbaren Knoten.
     */
    public static <V> Set<V> getDeepDeps(V anEntry, Graph<V> aGraph) {
        // Iterativ: so lange Nachbarn aufnehmen, bis sich die Menge nicht mehr ändert.
        Validate.notNull(anEntry, "Parameter 'anEntry' must not be null.");
        Validate.notNull(aGraph, "Parameter 'aGraph' must not be null.");
        // Fails fast with IllegalArgumentException when the entry is not a vertex.
        Validate.isTrue(aGraph.getVertices().contains(anEntry), "Parameter anEntry must be a vertex of the graph.");

        Set<V> result = new HashSet<V>();

        // The entry is put into the result so that its neighbours are expanded too. It is removed
        // again at the end, even when a cycle leads back to it.
        result.add(anEntry);

        boolean changed = true;

        while (changed) {
            changed = false;
            for (V current : result) {
                Set<V> adjacents = aGraph.getAdjacents(current);

                if (adjacents != null) {
                    // Stop iterating right after a change. Going on over the modified HashSet
                    // would throw ConcurrentModificationException. Each pass re-expands from the
                    // start, which is quadratic, but it ends once no new vertices are added.
                    changed = result.addAll(adjacents);

                    if (changed) {
                        // Schleife neu durchlaufen
                        break;
                    }
                }
            }
        }

        // Jetzt muss das Element selber noch aus der Liste entfernt werden.
        result.remove(anEntry);

        return result;
    }

    /**
     * Diese Klasse selber bietet die Verwendung des Comparator
     * in der Standard JavaApi an.
     *
     * @param <V> Knotentyp
     */
    public static class Comparator<V> implements java.util.Comparator<V> {

        private final Graph<V> itsGraph;

        private final List<V> itsResult;

        private static enum State {
            VISITING,
            VISITED
        }

        /**
         * Only cleared in the constructor. topoSort and tsort use their own local state and stack.
         */
        private final Map<V, State> itsState = new Hashtable<V, State>();

        private final Stack<V> itsVisiting = new Stack<V>();

        public Comparator(Graph<V> graph) throws IllegalArgumentException {
            Validate.notNull(graph, "Parameter 'graph' must not be null.");

            itsGraph = graph;

            // For an empty graph there is nothing to sort, and asking the iterator for a first
            // vertex would fail.
            if (itsGraph.getVertices().isEmpty()) {
                itsResult = Collections.unmodifiableList(new ArrayList<V>(itsGraph.getVertices()));
            } else {
                // The order depends on the vertex set's iteration order, so a graph without a
                // unique order can sort differently from run to run. A cycle makes construction
                // throw IllegalArgumentException.
                List<V> topo = topoSort(itsGraph.getVertices().iterator().next());
                itsResult = Collections.unmodifiableList(topo);
            }

            itsState.clear();
            itsVisiting.clear();
        }

        /**
         * Topologische Sortierung := lineare Anordnung
         * so dass alle gerichteten Kanten von links nach rechts verlaufen
         * <p/>
         * z.B.
         * <p/>
         * 1 - 2 - 3
         * \  / \ /
         * 4    5
         * <p/>
         * --|  1 2 3 4 5
         * --|  1 4 2 5 3
         */
        private final List<V> topoSort(V root) throws IllegalArgumentException {
            List<V> ret = new ArrayList<V>();

            Map<V, State> state = new Hashtable<V, Topologic.Comparator.State>();
            Stack<V> visiting = new Stack<V>();

            // Mit dem übergebenen Knoten beginnen.
            State st = state.get(root);

            if (st == null) {
                tsort(root, state, visiting, ret);
            } else {
                if (st == State.VISITING) {
                    throw new RuntimeException("Unexpected node in visiting state: " + root);
                }
            }

            List<V> complete = ret;

            // Covers vertices that can't be reached from the first root. All of them share the
            // same state map, so each vertex is sorted exactly once.
            for (Iterator<V> iterator = itsGraph.getVertices().iterator(); iterator
                    .hasNext();) {

                // wenn irgendein Knoten noch nie besucht worden ist, tue das
                V curTarget = (iterator.next());
                State st1 = state.get(curTarget);

                if (st1 == null) {
                    tsort(curTarget, state, visiting, complete);
                } else if (st1 == State.VISITING) {
                    // Nach abgeschlossenem tsort darf kein Knoten mehr im Zustand VISITING sein.
                    throw new RuntimeException("Unexpected node in visiting state: "
                                                       + curTarget);
                }
            }

            return ret;
        }

        /**
         * Depth-first search. VISITING marks vertices on the current path, and VISITED marks
         * finished ones. Meeting a VISITING neighbour means there is a cycle.
         */
        private void tsort(final V root, final Map<V, State> state, final Stack<V> visiting,
                           final List<V> ret) throws IllegalArgumentException {
            // Nachtragen, dass dieser Knoten besucht wird.
            state.put(root, State.VISITING);

            visiting.push(root);

            // A null root can only come from an adjacency set. The path is used to name the vertex
            // that refers to it.
            if (root == null) {
                final StringBuilder sb = new StringBuilder("Dependency does not exist. ");

                visiting.pop();

                if (!visiting.empty()) {
                    V parent = visiting.peek();

                    sb.append("It is used from value \"");
                    sb.append(parent);
                    sb.append("\".");
                }

                throw new RuntimeException(sb.toString());
            }

            Set<V> f = itsGraph.getAdjacents(root);

            if (f != null) {
                for (Iterator<V> iterator = f.iterator(); iterator.hasNext();) {
                    V cur = iterator.next();
                    State m = state.get(cur);

                    if (m == null) {
                        // Noch nicht besuchten Nachbarn rekursiv sortieren
                        tsort(cur, state, visiting, ret);
                    } else {
                        // VISITED neighbours are skipped because they are already placed in ret
                        // after this vertex.
                        if (m == State.VISITING) {
                            // Zyklus gefunden
                            throw makeCircularException(cur, visiting);
                        }
                    }

                }
            }

            // The stack must mirror the recursion. Any other top element means the state is
            // inconsistent.
            V p = visiting.pop();
            if (root != p) {
                throw new RuntimeException("Unexpected internal error: expected to pop "
                                                   + root
                                                   + " but got "
                                                   + p);
            }

            // Prepending after all successors are done gives reverse postorder, so every edge
            // points from left to right. Example: for a->b, b is added first and a goes in front
            // of it.
            state.put(root, State.VISITED);

            // Knoten vorne einfügen, damit er vor allen Nachfolgern steht.
            ret.add(0, root);
        }

        /**
         * Pops the path down to the vertex that closes the cycle. Example: path [a,b,c] with end a
         * gives "a <- c <- b <- a". This empties that part of the stack, so it is only usable
         * while throwing.
         */
        private IllegalArgumentException makeCircularException(final V end,
                                                               final Stack<V> stk) {

            final StringBuilder sb = new StringBuilder("Circular dependency: ");

            sb.append(end);

            V c;

            do {
                c = stk.pop();

                sb.append(" <- ");
                sb.append(c);
            } while (!c.equals(end));

            return new IllegalArgumentException(sb.toString());
        }

        @Override
        public int compare(V o1, V o2) throws IllegalArgumentException {
            // This is a linear search per call, so sorting n elements costs about O(n² log n).
            int indexOf1 = itsResult.indexOf(o1);
            int indexOf2 = itsResult.indexOf(o2);

            Validate.isTrue(indexOf1 != -1, "Object not found in base content. object=" + o1
                    + "; base="
                    + StringUtils.join(itsResult, ", "));
            Validate.isTrue(indexOf2 != -1, "Object not found in base content. object=" + o2
                    + "; base="
                    + StringUtils.join(itsResult, ", "));

            // The order is reversed: a vertex that comes later in the topological order compares
            // smaller. Example: order [a,b,c] gives compare(a,c) = 2 - 0 = 2, so an ascending sort
            // puts c before a. That places successors before their predecessors.
            return indexOf2 - indexOf1;
        }
    }
}
