/*
 * Shared static layout sizes, colours and string keys for the brainstorming view. The private
 * constructor and the abstract modifier keep the class from being instantiated, so its members are
 * only read statically.
 */
package tordalor.brainstorming;

import java.awt.Color;

public abstract class SeeMeBrainstormingConstants
{
	public static final double DEFAULT_MIN_CARD_PADDING = 2d;
	public static final double DEFAULT_MAX_CARD_PADDING = 5d;
	public static final double DEFAULT_CARD_HEIGHT = 100d;
	public static final double DEFAULT_CARD_WIDTH = 200d;
	
	public static final int DEFAULT_BRAINTABLE_HEADER_LINES = 2;
	public static final double DEFAULT_BRAINTABLE_HEADER_LINE_HEIGHT = 60d;
	public static final double DEFAULT_BRAINTABLE_HEADER_LINE_PADDING = 5d;
	
	public static final double DEFAULT_BRAINTABLE_BORDER_WIDTH = 1d;
	
	public static final String MODERATION_FONT_NAME = "MODERATIO";
	
	/**
	 * Every palette colour comes from one base colour. The gradient start is its brighter variant,
	 * and the gradient end and card area use it unchanged. The borders and the card stack use its
	 * darker variant.
	 */
	public static final Color BRAINTABLE_HEADER_GRADIENT_START_COLOR = Color.decode("#ffcc99").brighter();
	public static final Color BRAINTABLE_HEADER_GRADIENT_END_COLOR = Color.decode("#ffcc99");
	public static final Color CARD_AREA_BACKGROUND_COLOR = BRAINTABLE_HEADER_GRADIENT_END_COLOR;	
	public static final Color BORDER_SELECTED_COLOR = Color.decode("#ffcc99").darker();
	public static final Color BORDER_UNSELECTED_COLOR = Color.decode("#ffcc99").darker();	
	public static final Color CARD_STACK_COLOR = Color.decode("#ffcc99").darker();
	
	/**
	 * Dotted string keys in a common brainstorming namespace, one each for element id, comment id
	 * and brain-table bounds.
	 */
	public static final String SEEME_ELEMENT_UUID = "seeme.brainstorming.Element.UUID";
	public static final String SEEME_COMMENT_UUID = "seeme.brainstorming.Comment.UUID";
	public static final String SEEME_BRAINTABLE_BOUNDS = "seeme.brainstorming.BrainTable.bounds";
	
	/**
	 * Scale factor below one, so applying it shrinks a size. For example, the default card width
	 * of 200 becomes 80.
	 */
	public static final double BRAINTABLE_TO_ROLE_SCALE = 0.4d;
	public static final int COMMENT_OFFSET_X = -30;
	public static final int COMMENT_OFFSET_Y = -30;
	
	private SeeMeBrainstormingConstants()
	{
		
	}
}
