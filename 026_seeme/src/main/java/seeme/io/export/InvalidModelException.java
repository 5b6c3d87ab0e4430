/*
 * Carries a message, an optional cause and two collections that a thrower fills through the
 * setters after construction. Both collections stay null until they are set, so readers must check
 * for null.
 */
package seeme.io.export;

import java.util.Collection;

import seeme.commons.io.export.ExportException;

/**
 * An export failed because of the model's content; names the elements or specifications that
 * caused it.
 */
public class InvalidModelException extends ExportException {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields keep the reference that is passed in, so later changes to that collection show
     * through the getters.
     */
    private Collection<?> causingElements;
    private Collection<?> causingSpecifications;

    public InvalidModelException(String aMessage) {
        super(aMessage);
    }

    public InvalidModelException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }

    public Collection<?> getCausingElements() {
        return causingElements;
    }

    public void setCausingElements(Collection<?> aElements) {
        causingElements = aElements;
    }

    public Collection<?> getCausingSpecifications() {
        return causingSpecifications;
    }

    public void setCausingSpecifications(Collection<?> aSpecifications) {
        causingSpecifications = aSpecifications;
    }
}
