package symetia.com.poinavigationsdk.burst;

/**
 * An edge target with its weight, or a queue entry with its distance so far.
 */
public class Vertex implements Comparable<Vertex> {
    private final String id;
    private final double distance;

    public Vertex(String id, double distance) {
        this.id = id;
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    public double getDistance() {
        return distance;
    }

    @Override
    public int compareTo(Vertex o) {
        int c = Double.compare(distance, o.distance);
        return c != 0 ? c : id.compareTo(o.id);
    }
}
