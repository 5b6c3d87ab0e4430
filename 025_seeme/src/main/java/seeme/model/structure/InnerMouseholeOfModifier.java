package seeme.model.structure;

/**
 * The inner mousehole of a {@link Modifier}; it stands for the hidden condition and uncertainty
 * texts of the modifier and lies at the modifier's bottom centre.
 */
public class InnerMouseholeOfModifier extends InnerMousehole {
    private static final long serialVersionUID = -6687935117542381265L;

    /**
     * @param modifier the modifier the mousehole belongs to
     */
    public InnerMouseholeOfModifier(Element modifier) {
        // This passes no type, so the generic INNERMOUSEHOLE defaults apply; any element is
        // accepted.
        super(modifier);
    }
}
