/*
 * Paints a vertical stack of comment boxes directly below the parent element, one for each entry
 * in the parent's comment extension. Values are stripped of spaces outside quotes and then cut
 * apart on the ":" sequence, without a JSON parser. Entries starting with {"private only draw a
 * name at the element's corner. Every other entry is unescaped, measured and drawn as a box in
 * alternating green shades, with the creator and message inside. The y offset moves down by that
 * box's line count times HEIGHT.
 */
package tordalor.commentextension.visualcomponent;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.util.Scanner;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.extensible.Extensible;

public class CommentExtensionComponent extends CommentExtensionVisualComponent {

	private static final Logger LOGGER = Logger.getLogger(CommentExtensionComponent.class);

	/**
	 * Model height per counted line; a box with 3 counted lines is 66 units tall.
	 */
	private static final int HEIGHT = 22;

	private static final int NAMETAG_SPACER = 2;
	private static final int SPACER = 2;
	private static final int ARC_HORIZONTAL = 20;
	private static final int ARC_VERTICAL = 20;

	private static final long serialVersionUID = 3257100358873241016L;

	public CommentExtensionComponent(Element parent) {
		super(parent);
		setEnabled(true);

	}// end: CommentExtensionComponent(Element)

	/**
	 * Follows only the parent's position, not its size.
	 */
	@Override
	public void checkBounds() {
		this.x = this.parent.getX();
		this.y = this.parent.getY();

	}// end: checkBounds()

	public void paint(Graphics2D g, Transformation trans) {

		// intialising green style
		Color lightgreen = new Color(204, 255, 204);
		Color darkgreen = new Color(0, 204, 0);

		// boolean for green shifting
		boolean green = false;

		if (this.parent.getExtensibleComponent() != null) {
			Extensible eComp = this.parent.getExtensibleComponent();
			if (eComp.containsExtension("SeeMe-Web_CommentExtension")) {
				ElementExtension ee = eComp.getPersistentElementExtension("SeeMe-Web_CommentExtension");
				Set<String> set = ee.getKeys();

				// starting point of the painting of the comments. starting with
				// the element the comments belong to.
				x = this.parent.getX();
				y = this.parent.getY();
				height = this.parent.getHeight();
				// The stack starts at the element's left edge, just below its bottom.
				double tempX = x;
				double tempY = y + this.parent.getHeight();

				for (String str : set) {

					String value = ee.getValue(str);

					// Spaces outside quoted values are removed before parsing; spaces inside names
					// and messages are kept.
					value = removeSpacesOutsideQuotes(value);

					// Private entries are drawn at the element's top-left and do not advance
					// tempY, so they take no space in the stack.
					if (value.startsWith("{\"private")) {

						g.setColor(Color.DARK_GRAY);
						g.drawString(extractName(value), (int) trans.toViewX(x), (int) trans.toViewY(y));
					} else {

						String[] nameAndMsg = extractMessageAndName(value);
						String cleanmsg = getCleanmsg(nameAndMsg[1]);
						int lines = countLines(cleanmsg);

						if (green) {
							g.setColor(lightgreen);
							green = !green;
						} else {
							g.setColor(darkgreen);
							green = !green;
						}

						FontMetrics fm = g.getFontMetrics();

						// painting a "nice" comment box
						int tempWidth = getWitdh(cleanmsg, g);
						width = tempWidth;

						// setting the bounds of the shape/ the comment box.
						Rectangle bounds = new Rectangle((int) tempX, (int) tempY, tempWidth + SPACER, lines * HEIGHT);
						// The model rectangle is converted to view coordinates before the rounded
						// shape is built from it.
						bounds = trans.toView(bounds);

						double zoomFactor = trans.getZoom();

						Shape shape = new RoundRectangle2D.Double(bounds.x, bounds.y, tempWidth, bounds.height,
								ARC_HORIZONTAL * zoomFactor, ARC_VERTICAL * zoomFactor);

						g.fill(shape);
						g.setColor(Color.BLACK);
						g.draw(shape);

						// height grows by each box's view height, starting from the parent's
						// height.
						height += (double) bounds.height;

						// write name of comment creator
						g.getFont().deriveFont((float) (g.getFont().getSize() * trans.getZoom() * 0.75));
						g.setColor(Color.DARK_GRAY);
						// The creator name is placed at the box's top-left, offset by SPACER, with
						// its baseline one max ascent down.
						g.drawString(nameAndMsg[0], (int) trans.toView((tempX + SPACER)),
								(int) trans.toView(tempY + fm.getMaxAscent()));
						// write the comment message into the comment object
						g.setColor(Color.BLACK);
						Scanner sc = new Scanner(cleanmsg);
						sc.useDelimiter("\\n");
						int temp = 0;
						String token = null;
						// Message lines start below the name by another ascent plus NAMETAG_SPACER
						// and are 15 units apart.
						while (sc.hasNext()) {
							token = sc.next();
							g.drawString(token, (int) trans.toView((tempX + SPACER)),
									(int) trans.toView(tempY + fm.getMaxAscent() + fm.getMaxAscent() + NAMETAG_SPACER
											+ temp));
							temp += 15;
						}
						sc.close();
						// The next box starts right under this one; a 2-line box moves the next
						// one down 44 units.
						tempY += lines * HEIGHT;

					}

				}// end for: string: set
			}
		}

	}// end paint(Graphics2D, Transformations)

	/**
	 * The same unescaping as in CommentExtensionComments: backslash-n becomes a newline and
	 * backslash-quote becomes a quote.
	 */
	private String getCleanmsg(String msg) {

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < msg.length(); i++) {
			if (msg.charAt(i) == '\\' && i + 1 < msg.length() && msg.charAt(i + 1) == 'n') {
				sb.append("\n");
				i++;
			} else if (msg.charAt(i) == '\\' && i + 1 < msg.length() && msg.charAt(i + 1) == '\"') {
				sb.append("\"");
				i++;
			} else {
				sb.append(msg.charAt(i));
			}
		}

		return sb.toString();

	}

	/**
	 * Each unescaped double quote toggles inString, and only spaces outside strings are dropped.
	 * Inside a string, a backslash and the next character are copied as a pair, so an escaped
	 * quote does not toggle. For example, {"a b": "c"} becomes {"a b":"c"}.
	 */
	private static String removeSpacesOutsideQuotes(String value) {
		StringBuilder sb = new StringBuilder();
		boolean inString = false;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (inString && c == '\\' && i + 1 < value.length()) {
				sb.append(c).append(value.charAt(++i));
				continue;
			}
			if (c == '"') {
				inString = !inString;
			}
			if (c != ' ' || inString) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Splits on the ":" sequence, keeps the last token and drops its final two characters. The
	 * value needs at least one token of two or more characters.
	 */
	private String extractName(String value) {
		String pattern = "\":\"";

		Scanner sc = new Scanner(value);
		sc.useDelimiter(pattern);

		String name = null;

		while (sc.hasNext()) {
			name = sc.next();
		}

		sc.close();

		name = name.substring(0, name.length() - 2);

		return name;
	}// end: extractName(String)

	/**
	 * For tokens t0 to tn split on ":", the message is t1 without its last 9 characters and the
	 * creator is tn without its last 2. At least two tokens are needed.
	 */
	private String[] extractMessageAndName(String value) {
		String[] arr = new String[2];
		String pattern = "\":\"";
		String msg = null;
		Scanner sc = new Scanner(value);
		sc.useDelimiter(pattern);

		// token [1] holds the comment message, the last token the creator

		int msgCounter = 0;

		String temp = null;
		while (sc.hasNext()) {
			temp = sc.next();

			if (msgCounter == 1) {
				msg = temp;
			}
			msgCounter++;
		}

		sc.close();

		// name
		arr[0] = temp.substring(0, temp.length() - 2);
		// message
		msg = msg.substring(0, msg.length() - 9);
		arr[1] = msg;

		return arr;
	}// end: extractMessageAndName(String)

	/**
	 * The count is changed only when it is 1, which becomes 2; unlike the count in
	 * CommentExtensionComments, large counts are not reduced. An empty string gives 0.
	 */
	private int countLines(String cleanmsg) {
		Scanner sc = new Scanner(cleanmsg);
		sc.useDelimiter("\\n");

		int i = 0;

		while (sc.hasNext()) {
			sc.next();

			i++;
		}
		sc.close();
		if (i == 1) {
			return 2;
		}
		else
			return i;
	}

	/**
	 * Measures with the graphics' current font: the widest line above two counted lines, otherwise
	 * the whole string.
	 */
	private int getWitdh(String cleanmsg, Graphics2D g) {
		int retValue = 0;
		FontMetrics fm = g.getFontMetrics();
		if (countLines(cleanmsg) > 2) {
			Scanner sc = new Scanner(cleanmsg);
			sc.useDelimiter("\\n");
			while (sc.hasNext()) {

				int temp = fm.stringWidth(sc.next());
				if (temp > retValue) {
					retValue = temp;
				}
			}
			sc.close();
		} else {
			retValue = fm.stringWidth(cleanmsg);
		}
		return retValue;
	}

	/**
	 * Only logs; presses have no other effect.
	 */
	public void mousePressed(IDocMouseEvent event) {

		LOGGER.info("TEST");

	}

}// end: CommentExtensionComponent
