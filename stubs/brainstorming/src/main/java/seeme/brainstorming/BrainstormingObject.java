// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Base of the brainstorming data objects (session, topic, prompt, card): an id. Two objects are
 * equal when they are of one class and all their fields are equal.
 */
public abstract class BrainstormingObject {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
