package symetia.com.poinavigationsdk.model;

/**
 * One walkable edge from its POI to the POI with this id.
 */
public class Segments {
    private String id;
    private double weight;
    private boolean availableForDisabledPerson;

    public String getId() {
        return id;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isAvailableForDisabledPerson() {
        return availableForDisabledPerson;
    }
}
