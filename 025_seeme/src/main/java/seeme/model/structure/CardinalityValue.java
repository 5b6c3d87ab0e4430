package seeme.model.structure;

/**
 * Both values share the same label; the name tells them apart: "1" and "1..n".
 */
public enum CardinalityValue implements ICardinalityValue {

	CARD_VAL_ONE("Kardinalität")
	,CARD_VAL_ONE_TO_N("Kardinalität");
	
	private final String itsLabel;

	private CardinalityValue(String aLabel ) {
	    itsLabel = aLabel;
	}
	
    @Override
    public String getLabel() {
        return itsLabel;
    }

    @Override
    public String getName() {
        return this == CARD_VAL_ONE ? "1" : "1..n";
    }
    
}
