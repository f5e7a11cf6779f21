/*
 * Stores adjacency lists keyed by vertex id, where each edge is a Vertex holding the target id and
 * weight. Runs Dijkstra's algorithm with a priority queue of Vertex entries ordered by distance so
 * far. getShortestPath records distances and predecessors, then walks the predecessors back from
 * finish. Its total goes into a field that getCost reads, so getCost reflects only the latest
 * search, and concurrent searches on one Graph would share that field.
 */
package symetia.com.poinavigationsdk.burst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Directed weighted graph with Dijkstra's shortest path.
 */
public class Graph {
    /**
     * addVertex replaces any earlier list for the same id; a target needs no entry of its own, and
     * a missing entry means the vertex has no outgoing edges.
     */
    private final Map<String, List<Vertex>> vertices = new HashMap<>();
    /**
     * Infinity until the first search.
     */
    private double cost = Double.POSITIVE_INFINITY;

    public void addVertex(String id, List<Vertex> edges) {
        vertices.put(id, edges);
    }

    /**
     * The ids from finish back towards start, start itself left out; empty when finish is start or
     * cannot be reached. getCost then gives the path's total weight (infinity when unreachable).
     */
    public List<String> getShortestPath(String start, String finish) {
        Map<String, Double> distances = new HashMap<>();
        Map<String, String> previous = new HashMap<>();
        PriorityQueue<Vertex> queue = new PriorityQueue<>();
        distances.put(start, 0.0);
        queue.add(new Vertex(start, 0.0));
        while (!queue.isEmpty()) {
            Vertex smallest = queue.poll();
            // Lazy deletion: entries made stale by a later, shorter distance are skipped instead
            // of being removed from the queue.
            if (smallest.getDistance() > distances.get(smallest.getId())) continue;
            // Stopping when finish is polled is correct only with non-negative weights, because
            // its distance is then final.
            if (smallest.getId().equals(finish)) break;
            List<Vertex> edges = vertices.get(smallest.getId());
            if (edges == null) continue;
            for (Vertex neighbor : edges) {
                // The edge weight is stored in the neighbour Vertex's distance field.
                double alt = smallest.getDistance() + neighbor.getDistance();
                Double known = distances.get(neighbor.getId());
                // Strict less-than keeps the first predecessor found when distances tie.
                if (known == null || alt < known) {
                    distances.put(neighbor.getId(), alt);
                    previous.put(neighbor.getId(), smallest.getId());
                    queue.add(new Vertex(neighbor.getId(), alt));
                }
            }
        }
        List<String> path = new ArrayList<>();
        Double total = distances.get(finish);
        cost = total == null ? Double.POSITIVE_INFINITY : total;
        if (total == null) return path;
        // Example: with edges A to B of 2, B to C of 3 and A to C of 10, and start A and finish C,
        // C settles at 5 through B, giving the path [C, B] and a cost of 5. When start equals
        // finish the loop never runs, so the path is empty and the cost is 0.
        for (String id = finish; !id.equals(start); id = previous.get(id)) {
            path.add(id);
        }
        return path;
    }

    public double getCost() {
        return cost;
    }
}
