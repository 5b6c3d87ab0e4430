package tordalor.som.io;

/**
 * One element in its three forms: the SOM id, the editor model object and the JAXB object.
 * Either object may be null.
 */
public class Triple {

    private final String itsSomID;

    private final Object itsSmsElement;

    private final Object itsJElement;

    /**
     * Values are kept as given; nothing checks that the three belong together.
     */
    public Triple(String aSomID, Object aSmsElement, Object aJElement) {
        itsSomID = aSomID;
        itsSmsElement = aSmsElement;
        itsJElement = aJElement;
    }

    public String getSomID() {
        return itsSomID;
    }

    /** @return the editor model object (element or specification) */
    public Object getSmsElement() {
        return itsSmsElement;
    }

    /** @return the JAXB object */
    public Object getJElement() {
        return itsJElement;
    }

    @Override
    public String toString() {
        return "Triple[" + itsSomID + ", " + itsSmsElement + ", " + itsJElement + "]";
    }
}
