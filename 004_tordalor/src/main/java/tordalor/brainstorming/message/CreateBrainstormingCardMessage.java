/*
 * Creates a diagram element for a brainstorming card and fits the card's text into it. The
 * constructor takes the card's bounds. execute lets the superclass create the element, then sets
 * its position and size, embeds it, lays out the text and repaints. The text is stored as the
 * element name and shown in its NAME display, using a font size chosen between the minimum and
 * maximum sizes.
 */
package tordalor.brainstorming.message;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

import seeme.commons.geo.DoubleDimension2D;
import seeme.commons.message.IMessage;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.plugin.PlugInClass;

import tordalor.brainstorming.util.TextLinesCreator;
import tordalor.quickformat.message.ChangeTextContainerFormatMessage;

@PlugInClass(extensionName = "seeme-plugin-Brainstorming-2.0-GUI")
public class CreateBrainstormingCardMessage extends CreateBasicElementMessage {

  private static final long serialVersionUID = -6019632355316692449L;
  private static final Logger LOGGER = Logger.getLogger(CreateBrainstormingCardMessage.class);

  public static final int FONT_MIN_SIZE = 22;
  public static final int FONT_MAX_SIZE = 32;
  public static final int COMMENT_OFFSET_X = -30;
  public static final int COMMENT_OFFSET_Y = -30;

  /**
   * A default 200 by 100 card placed at the origin.
   */
  public static final Rectangle2D DEFAULT_CARD_BOUNDS = new Rectangle2D.Double(0.0d, 0.0d, 200.0d,
      100.0d);

  private String text;
  private double width;
  private double height;

  public CreateBrainstormingCardMessage(String type, String text, Rectangle2D bounds) {
    // The -1 coordinates passed to the superclass are replaced just below by the corner of the
    // bounds.
    super(type, -1, -1);
    this.text = text;
    this.x = bounds.getX();
    this.y = bounds.getY();
    this.width = bounds.getWidth();
    this.height = bounds.getHeight();
  }

  @Override
  public boolean execute() {
    // If the superclass fails to create the element, this returns false without touching anything.
    if (!super.execute()) {
      return false;
    }

    Element el = this.getCreatedElement();
    // Position and size are set from the message, replacing whatever the newly created element
    // had.
    el.setPosition(x, y);
    el.setWidth(getWidth());
    el.setHeight(getHeight());
    el.embedIfPossible();

    // echten geforderte breite wird noch berücksichtigt
    applyCardText(el, text, getWidth() - 10, getHeight() - 10);

    LOGGER.debug("Created Element for Card with text: " + text);
    getModel().repaint();
    return true;
  }

  @Override
  public void replay() {
  }

  /**
   * The text area passed in is already 10 smaller than the card in each direction. For a default
   * 200 by 100 card that is 190 by 90, and a BASICMODIFIER or ROLE element loses another 25 of
   * width, leaving 165 by 90.
   */
  private void applyCardText(Element el, String text, double width, double height) {
    if (el.getType().equals("BASICMODIFIER") || el.getType().equals("ROLE")) {
      width -= 25;// verkleinere breite um Waage um kreisbilschirm bereich der Waage platz zu machen
    }
    Dimension2D size = new DoubleDimension2D(width, height);
    Font font = new Font("MODERATIO", Font.PLAIN, FONT_MAX_SIZE);
    // TextLinesCreator picks a font size between 22 and 32 that fits these bounds; only that size
    // is used afterwards, not the line breaks.
    TextLinesCreator.TextLines lines = TextLinesCreator.buildTextLines(text, size, font, FONT_MIN_SIZE,
        FONT_MAX_SIZE);

    // Card-text should always be stored in the element-name to ensure proper replay of messages
    el.setName(text);

    TextContainer tc = el.getSpecification("NAME").getDisplay();
    if (ElementTypes.isBasicModifier(el) || ElementTypes.isRole(el)) {
      tc.setX(tc.getX() + 20);// Text nach rechts verschieben, um ihn mittig in der Waage zu platzieren
    }

    Collection<TextContainer> vtc = new ArrayList<TextContainer>();
    vtc.add(tc);
    // The chosen size is rounded to a whole point size and applied in bold red to the name display
    // alone.
    IMessage c = new ChangeTextContainerFormatMessage(vtc, 64, Font.BOLD, Math
        .round(lines.getFontSize()), Color.RED);
    c.execute();
  }

  public double getWidth() {
    return width;
  }

  public void setWidth(double width) {
    this.width = width;
  }

  public double getHeight() {
    return height;
  }

  public void setHeight(double height) {
    this.height = height;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
