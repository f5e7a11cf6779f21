/*
 * Checks Graph's cheapest-path search on a small graph of one-way edges. It also checks the cost
 * that the last search leaves for getCost, and the results when the target is unreachable (e has
 * an edge to a, none into it) or equals the start.
 */
package symetia.com.poinavigationsdk.burst;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GraphTest {
    @Test
    public void cheapestPathOneWayEdgesAndNoPath() {
        Graph graph = new Graph();
        graph.addVertex("a", Arrays.asList(new Vertex("b", 5), new Vertex("c", 1)));
        graph.addVertex("c", Collections.singletonList(new Vertex("b", 2)));
        graph.addVertex("b", Collections.singletonList(new Vertex("d", 1)));
        graph.addVertex("e", Collections.singletonList(new Vertex("a", 1)));
        // a→c→b→d costs 1+2+1 = 4 and beats a→b→d at 5+1 = 6; the list runs from the target back
        // and leaves out the start.
        assertEquals(Arrays.asList("d", "b", "c"), graph.getShortestPath("a", "d"));
        assertEquals(4, graph.getCost(), 0);
        assertTrue(graph.getShortestPath("a", "e").isEmpty());
        assertTrue(graph.getCost() > 1000000);
        assertTrue(graph.getShortestPath("a", "a").isEmpty());
        assertEquals(0, graph.getCost(), 0);
    }
}
