/*
 * Draws one stored comment as a rounded box with the creator's name and the unescaped message
 * lines, at the position held in its bounds rectangle. Each paint sets the box width to the widest
 * message among the parent element's JSON comment entries that have a "metaId", so those boxes
 * share one width. A mouse press records the press point and shows a buttons component through the
 * comment extension's visual layer. A background thread adds the buttons, repaints, waits five
 * seconds and removes them again. Pressing outside the box while buttons are showing first removes
 * the current buttons.
 */
package tordalor.commentextension.visualcomponent;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.util.Scanner;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import plugins.CommentExtension;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.extensible.ElementExtension;
import seeme.system.SeeMeContextFactory;

public class CommentExtensionComments extends CommentExtensionVisualComponent {

	private static final Logger LOGGER = Logger.getLogger(CommentExtensionComments.class);

	private static final long serialVersionUID = 8181152707348475683L;

	private static final int SPACER = 2;
	private static final int ARC_HORIZONTAL = 20;
	private static final int ARC_VERTICAL = 20;

	/**
	 * Entry key of this comment, held only for getKey.
	 */
	private String key;
	/**
	 * Index 0 is the creator and index 1 the raw, still-escaped message; getCreator, getComment
	 * and paint all index it directly.
	 */
	private String[] value;
	/**
	 * Held by reference, not copied: paint writes the computed width into it, so the Rectangle
	 * given to the constructor changes too; x, y and height are only read.
	 */
	private Rectangle bounds;
	private Color color;
	/**
	 * Position of the latest mouse press; null until mousePressed first runs.
	 */
	private Point point;
	/**
	 * Latest timer thread started by mousePressed; each new press replaces it, so interruptThread
	 * reaches only the newest one.
	 */
	private Thread thread = null;
	/**
	 * Buttons component currently shown or last created, which the next outside press removes from
	 * the layer.
	 */
	private CommentExtensionButtons ceb = null;

	/**
	 * @param value
	 *            [0] = creator, [1] = comment text
	 */
	public CommentExtensionComments(Element parent, String key, String[] value,
			Rectangle bounds, Color color) {
		super(parent);
		setKey(key);
		setValue(value);
		setBounds(bounds);
		setColor(color);
		// Stays disabled until paint runs with a visible parent.
		setEnabled(false);
	}

	@Override
	public void checkBounds() {
		// Copies only the position; width and height are set in paint.
		this.x = this.bounds.getX();
		this.y = this.bounds.getY();

	}

	public void paint(Graphics2D g, Transformation trans) {

		// drawing only if parent is also visible
		if (parent.isVisible()) {

			// Enabled only once it has actually been drawn under a visible parent.
			setEnabled(true);
			String name = value[0];
			String cleanmsg = getCleanmsg(value[1]);
			this.x = this.bounds.getX();
			this.y = this.bounds.getY();
			// The width comes from all comment entries on the parent, not only this one, and is
			// stored back into bounds.width.
			width = computeMaxWidth(g);
			this.bounds.width = (int) width;
			this.height = bounds.getHeight();

			double zoomFactor = trans.getZoom();
			// Position and size go through the view transform, and the corner arcs scale with
			// zoom, e.g. 20 at zoom 1.5 becomes 30.
			Shape shape = new RoundRectangle2D.Double(trans.toViewX(x), trans.toViewY(this.bounds.getY()),
					trans.toViewX(this.width), trans.toViewY(this.height), ARC_HORIZONTAL * zoomFactor, ARC_VERTICAL
							* zoomFactor);
			g.setColor(color);
			g.fill(shape);
			Color rahmen = new Color(143, 188, 143);
			g.setColor(rahmen);
			// The border is drawn after the fill so the fill does not cover it.
			g.draw(shape);
			g.setColor(Color.BLACK);
			drawName(name, g, trans);
			drawMsg(cleanmsg, g, trans);

		}
	}// end: paint()

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return this.key;
	}

	public void setValue(String[] value) {
		this.value = value;
	}

	public String[] getValue() {
		return this.value;
	}

	public String getCreator() {
		return this.value[0];
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public Rectangle getRectangle() {
		return this.bounds;
	}

	public Point getPoint() {
		return this.point;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Measures with an 11-point Arial Black font rather than the graphics' current font. Above two
	 * counted lines it returns the widest single line; otherwise it measures the whole string at
	 * once.
	 */
	private int getWidth(String cleanmsg, Graphics2D g) {
		int retValue = 0;
		Font font = new Font("Arial Black", Font.PLAIN, 11);

		FontMetrics fm = g.getFontMetrics(font);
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
	 * Counts newline-separated tokens, then adjusts the count: 1 becomes 2, more than 5 loses 2 (7
	 * gives 5), and 2 to 5 stay the same. An empty string yields 0.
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
		else if (i > 5)
			return i - 2;
		else
			return i;
	}

	/**
	 * inserts proper new lines that were in the original message, and removes
	 * the escaping characters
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
	 * The baseline is one max ascent below the box top so the text sits inside; SPACER is added
	 * after the transform, so it stays 2 pixels at any zoom.
	 */
	private void drawName(String name, Graphics2D g, Transformation trans) {
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.GRAY);
		g.drawString(name + ":", (int) trans.toViewX(x) + SPACER, (int) trans.toViewY(y) + fm.getMaxAscent());
	}

	/**
	 * The first line starts two ascents below the top, leaving one row for the name. Each further
	 * line is 15 model units lower, scaled by the transform; the third line, for example, gets
	 * toView(30).
	 */
	private void drawMsg(String cleanmsg, Graphics2D g, Transformation trans) {
		g.setColor(Color.BLACK);
		Scanner sc = new Scanner(cleanmsg);
		sc.useDelimiter("\\n");
		int temp = 0;
		FontMetrics fm = g.getFontMetrics();
		while (sc.hasNext()) {
			String token = sc.next();

			int transed = (int) trans.toView(temp);
			g.drawString(token, (int) trans.toViewX(x) + SPACER, (int) trans.toViewY(y) + 2 * fm.getMaxAscent()
					+ transed);
			temp += 15;
		}

		sc.close();
	}

	/**
	 * Returns the message unescaped, with real newlines.
	 */
	public String getComment() {
		return getCleanmsg(this.value[1]);
	}

	/**
	 * 
	 * Interrupts the running thread, if any.
	 * 
	 */
	public void interruptThread() {
		if (thread != null) {
			thread.interrupt();
		}
	}

	public void mousePressed(IDocMouseEvent event) {

		// Recorded before the consumed check, so getPoint reflects even presses that are ignored.
		this.point = new Point((int) event.getX(), (int) event.getY());

		if (event.isConsumed()) {
			LOGGER.info("event consumed");
			return;
		} else {
			int time = 5000;

			// Three cases: inside the box with buttons visible does nothing; outside with buttons
			// visible replaces them; any press while they are hidden shows new ones.
			if ((bounds.contains(new Point((int) event.getX(), (int) event.getY())) && CommentExtensionButtons
					.isVisable())) {
				// nothing to do
			} else if (bounds.contains(new Point((int) event.getX(), (int) event.getY())) == false
					&& CommentExtensionButtons.isVisable() == true) {
				// The old buttons are removed and the visibility flag cleared before new buttons
				// are created at the press position.
				CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager().getVisualManager()
						.getVisualLayer().removeLayerComponent(ceb);
				CommentExtension.getCommentExtensionInstance().getCommentExtensionController().refresh();
				CommentExtensionButtons.setVisable(false);

				ceb = CommentExtensionButtons.getInstance(parent, this, new Point((int) event.getX(),
						(int) event.getY()));
				// The thread adds the buttons, repaints, sleeps 5000 ms, then removes them and
				// clears the flag; an interrupt ends the wait early.
				this.thread = new Thread() {

					public void run() {

						CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
								.getVisualManager().getVisualLayer().addLayerComponent(ceb);
						SeeMeContextFactory.getContext().getMainView().repaint();
						try {

							sleep(5000);
						} catch (InterruptedException e) {
							interrupt();

							CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
									.getVisualManager().getVisualLayer().removeLayerComponent(ceb);
							CommentExtension.getCommentExtensionInstance().getCommentExtensionController().refresh();
							CommentExtensionButtons.setVisable(false);

						}
						CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
								.getVisualManager().getVisualLayer().removeLayerComponent(ceb);
						CommentExtension.getCommentExtensionInstance().getCommentExtensionController().refresh();
						CommentExtensionButtons.setVisable(false);
					}

				};
				this.thread.start();

			} else {
				// Reached whenever the buttons are not visible, whether the press was inside or
				// outside the box.
				ceb = CommentExtensionButtons.getInstance(parent, this,
						new Point((int) event.getX(), (int) event.getY()));
				this.thread = new Thread() {

					public void run() {

						CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
								.getVisualManager().getVisualLayer().addLayerComponent(ceb);
						SeeMeContextFactory.getContext().getMainView().repaint();
						try {

							sleep(5000);
						} catch (InterruptedException e) {
							interrupt();

							CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
									.getVisualManager().getVisualLayer().removeLayerComponent(ceb);
							CommentExtension.getCommentExtensionInstance().getCommentExtensionController().refresh();
							CommentExtensionButtons.setVisable(false);

						}
						CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
								.getVisualManager().getVisualLayer().removeLayerComponent(ceb);
						CommentExtension.getCommentExtensionInstance().getCommentExtensionController().refresh();
						CommentExtensionButtons.setVisable(false);
					}

				};
				this.thread.start();

			}

		}

	}

	// Method to get the maximum width for the comment
	private int computeMaxWidth(Graphics2D g) {
		int result = 0;

		ElementExtension ee = this.parent.getExtensibleComponent().getPersistentElementExtension(
				"SeeMe-Web_CommentExtension");
		Set<String> keys = ee.getKeys();

		JSONParser jp = new JSONParser();
		for (String key : keys) {
			String value = ee.getValue(key);

			JSONObject jsonString;
			try {

				jsonString = (JSONObject) jp.parse(value);
				if (jsonString.get("metaId") != null) {
					String msg = (String) jsonString.get("body");
					String creator = (String) jsonString.get("creator");
					String[] nameAndMsg = new String[2];
					nameAndMsg[0] = creator;
					nameAndMsg[1] = msg;

					msg = getCleanmsg(msg);
					int tempWidth = getWidth(msg, g);
					if (tempWidth > result) {
						result = tempWidth;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		return result;
	}
}
