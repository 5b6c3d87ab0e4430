package seeme.model.structure.alignable;

/**
 * Something whose alignment can be read and set: the side an anchor point sits on, the text
 * alignment of a text container.
 */
public interface Alignable {

    /**
     * What the values mean depends on the implementation, e.g. anchor sides 2, 4, 6, 8.
     */
    int getAlignment();

    void setAlignment(int alignment);
}
