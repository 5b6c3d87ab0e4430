package seeme.model.structure;

/**
 * Both values share the same label, and getName returns "1..n" for each, so neither field tells
 * them apart; only the constant itself does.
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
        return "1..n";
    }
    
}
