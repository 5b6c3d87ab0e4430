/*
 * Paints a brainstorming table onto a Graphics2D: a gradient header with a state icon and wrapped
 * topic text, a filled card area, an optional dashed cell grid, and a border ring around both. The
 * public paint method runs the steps in a fixed order, so later steps draw over earlier ones. Each
 * step reads geometry from the layout and flags from the data provider. Colors come from settings
 * that are refreshed from the GUI context on each step that uses them. Preview and dragged tables
 * are drawn half transparent, and dragged ones in gray.
 */
package tordalor.brainstorming.impl;

import com.google.common.math.DoubleMath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.geom.Area;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.math.RoundingMode;

import javax.annotation.Resource;
import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import plugins.Brainstorming2GUI;

import seeme.brainstorming.BrainstormingSession;
import seeme.brainstorming.BrainstormingTopic;
import seeme.commons.geo.DoubleDimension2D;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.IBrainTableDataProvider;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainTablePaintHelper;
import tordalor.brainstorming.ctx.Brainstorming2GUIContext;
import tordalor.brainstorming.settings.BrainstormingSettings;
import tordalor.brainstorming.util.TextLinesCreator;

class DefaultBrainTablePainter {

	private final static Logger LOGGER = Logger.getLogger(DefaultBrainTablePainter.class);

	public static final float PREVIEW_OPACITY = 0.5f;

	public final static float DEFAULT_OPACITY = 1.0f;

	public final static int TOPIC_FONT_SIZE = 40;

	/**
	 * Read from the play image; drawn when the session is paused or the topic is closed.
	 */
	private Image CLOSED_IMAGE;

	private Image OPEN_IMAGE;

	/**
	 * Set to false in init when either image fails to load, which turns drawState into a no-op.
	 */
	private boolean drawStateImage = true;

	private boolean initialized = false;

	@Resource
	private IBrainTablePaintHelper paintHelper;

	@Resource
	private BrainstormingSettings settings;

	private Font font;


	DefaultBrainTablePainter() {
		init();
	}


	/**
	 * Synchronized and guarded by the initialized flag, so the images and font load at most once
	 * even if init is called again.
	 */
	protected synchronized void init() {
		if (initialized)
			return;

		try {
			OPEN_IMAGE = ImageIO.read(SeeMeResourceGrabber.getResource(Brainstorming2GUI.class,
					"tordalor/brainstorming/pause.png"));
			CLOSED_IMAGE = ImageIO.read(SeeMeResourceGrabber.getResource(Brainstorming2GUI.class,
					"tordalor/brainstorming/play.png"));
		}
		catch (IOException e) {
			OPEN_IMAGE = null;
			CLOSED_IMAGE = null;
			drawStateImage = false;

			LOGGER.debug("Error while loading TopicState images - disabling state drawing", e);
		}

		// If the requested family is not installed, AWT falls back to another family, so the name
		// check below tells whether the font really exists; otherwise the headline font is used.
		Font f = new Font("MODERATIO", Font.BOLD, TOPIC_FONT_SIZE);
		if (f.getFamily().equalsIgnoreCase("MODERATIO")) {
			LOGGER.info("MODERATIO Schrift gefunden!");
		}
		else {
			LOGGER.info("MODERATIO Schrift nicht gefunden!");
			f = new Font("FontOfHeadline", Font.BOLD, TOPIC_FONT_SIZE);
		}

		this.font = f;
		initialized = true;
	}


	/**
	 * Replaces the injected or set settings with the context's settings whenever a context exists;
	 * without a context the previous value is kept.
	 */
	private void getSettings() {
		if (GenericContextFactory.getContext(Brainstorming2GUIContext.class) != null) {
			settings = ((Brainstorming2GUIContext) GenericContextFactory
					.getContext(Brainstorming2GUIContext.class)).getSettings();
		}
	}


	public void paint(IBrainTableDataProvider data, IBrainTableLayout layout, Graphics2D g) {
		// Works on a copy, so the caller's paint, stroke and clip stay unchanged; the copy is
		// disposed at the end.
		g = (Graphics2D) g.create();
		g.setPaintMode();

		drawHeader(g, layout, data);
		drawCardSpace(g, layout, data);
		drawCardCells(g, layout, data);
		drawBorder(g, layout, data);

		g.dispose();
	}


	private void drawCardCells(Graphics2D g, IBrainTableLayout layout, IBrainTableDataProvider data) {
		Dimension2D cellSize = layout.getCardCellSize();
		// No grid is drawn when the layout gives no cell size or the data provider turns the grid
		// off.
		if (cellSize == null || !data.drawCellGrid())
			return;

		g = (Graphics2D) g.create();

		Rectangle2D cardSpaceBounds = layout.getCardAreaBounds();

		// The clip is limited to the visible part of the card area; the lines still start at the
		// card area origin so partial repaints match full ones.
		Rectangle clipBounds = g.getClipBounds();
		Rectangle2D visibleBounds = cardSpaceBounds;
		if (clipBounds != null) {
			visibleBounds = clipBounds.createIntersection(cardSpaceBounds);
		}

		// Keeps grid lines inside the card area, including any line that rounding pushes past its
		// far edge.
		g.setClip(visibleBounds);
		// One-pixel dashed stroke with equal 9-unit dashes and gaps.
		g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f,
				new float[] { 9.0f }, 0.0f));

		Line2D line = new Line2D.Double();

		double minX = cardSpaceBounds.getMinX();
		double maxX = cardSpaceBounds.getMaxX();

		double minY = cardSpaceBounds.getMinY();
		double maxY = cardSpaceBounds.getMaxY();

		// Example: a height of 250 and a cell height of 100 give 2.5, which rounds up to 3, so
		// lines are placed at 100, 200 and 300 below minY; the clip removes whatever lies outside
		// the area.
		int linesToDraw = DoubleMath.roundToInt(cardSpaceBounds.getHeight()
				/ cellSize.getHeight(), RoundingMode.HALF_UP);

		// Starts at 1, so no line is drawn on the top edge; the border covers it.
		for (int i = 1; i <= linesToDraw; i++) {
			double y = minY + i * cellSize.getHeight();

			line.setLine(minX, y, maxX, y);
			g.draw(line);
		}

		linesToDraw = DoubleMath.roundToInt(cardSpaceBounds.getWidth()
				/ cellSize.getWidth(), RoundingMode.HALF_UP);

		for (int i = 1; i <= linesToDraw; i++) {
			double x = minX + i * cellSize.getWidth();

			line.setLine(x, minY, x, maxY);
			g.draw(line);
		}

		g.dispose();
	}


	private void drawCardSpace(Graphics2D g, IBrainTableLayout layout, IBrainTableDataProvider data) {
		float alpha = getAlpha(data);
		ColorSpace cs = getColorSpace(data);

		getSettings();

		Color color = settings.getCardAreaColor();
		// Rebuilds the setting color in the chosen color space with the table alpha; in the gray
		// space only the first component is read, as the gray level.
		color = new Color(cs, color.getColorComponents(null), alpha);

		g = (Graphics2D) g.create();
		g.setPaint(color);
		g.fill(layout.getCardAreaBounds());
		g.dispose();
	}


	protected ColorSpace getColorSpace(IBrainTableDataProvider data) {
		// Dragged tables are drawn in gray, all others in sRGB.
		return data.isDragged() ? ColorSpace.getInstance(ColorSpace.CS_GRAY) :
					ColorSpace.getInstance(ColorSpace.CS_sRGB);

	}


	protected float getAlpha(IBrainTableDataProvider data) {
		// Preview or dragged gives 0.5, otherwise 1.0.
		return (data.isPreview() || data.isDragged()) ? PREVIEW_OPACITY : DEFAULT_OPACITY;
	}


	private void drawHeader(Graphics2D g, IBrainTableLayout layout, IBrainTableDataProvider data) {
		drawHeaderBackground(g, layout, data);
		drawState(g, layout, data);
		drawTopicText(g, layout, data);
	}


	private void drawTopicText(Graphics2D g, IBrainTableLayout layout, IBrainTableDataProvider data) {
		// Null, empty or whitespace-only topic text draws nothing.
		String topicText = StringUtils.trimToNull(data.getTopicText());
		if (topicText == null)
			return;

		g = (Graphics2D) g.create();
		Rectangle2D topicTextBounds = layout.getHeaderTextSpaceBounds();
		// Example: a text area 120 high with 3 header lines gives a line height of 40.
		double lineHeight = topicTextBounds.getHeight() / layout.getHeaderLinesCount();
		Dimension2D headerSize =
				new DoubleDimension2D(topicTextBounds.getWidth(), topicTextBounds.getHeight());

		TextLinesCreator.TextLines textLines =
				TextLinesCreator.buildTextLines(topicText, headerSize, font, (float) lineHeight);

		g.setColor(Color.BLACK);
		g.setPaint(Color.BLACK);
		g.setFont(textLines.getFont());

		int x = DoubleMath.roundToInt(topicTextBounds.getMinX(), RoundingMode.HALF_EVEN);

		// Draws no more lines than the layout's header line count, even if the text wraps into
		// more.
		for (int i = 0; i < textLines.getLines().length && i != layout.getHeaderLinesCount(); i++) {
			TextLinesCreator.TextLine line = textLines.getTextLines()[i];

			// The baseline of line i is the line's top plus the layout's ascent and leading, so
			// glyphs hang down from the top of their slot.
			double offset = line.getTextLayout().getAscent() + line.getTextLayout().getLeading();
			int y =
					DoubleMath.roundToInt(topicTextBounds.getMinY() + i * lineHeight + offset,
							RoundingMode.HALF_EVEN);
			g.drawString(line.getText(), x, y);
		}

		g.dispose();
	}


	private void drawHeaderBackground(Graphics2D g, IBrainTableLayout layout,
			IBrainTableDataProvider data) {

		g = (Graphics2D) g.create();

		float alpha = getAlpha(data);
		ColorSpace cs = getColorSpace(data);

		Rectangle2D bounds = layout.getHeadlineSpaceBounds();
		// Both points share minX, so the gradient runs vertically, from color 1 at the top to
		// color 2 at the bottom.
		Point2D p1 = new Point2D.Double(bounds.getMinX(), bounds.getMinY());
		Point2D p2 = new Point2D.Double(bounds.getMinX(), bounds.getMaxY());

		getSettings();
		Color c1 = new Color(cs, settings.getBrainTableColor1().getColorComponents(null), alpha);
		Color c2 = new Color(cs, settings.getBrainTableColor2().getColorComponents(null), alpha);
		Paint paint = new GradientPaint(p1, c1, p2, c2);

		g.setPaint(paint);
		g.fill(layout.getHeadlineSpaceBounds());
		g.dispose();
	}


	private void drawState(Graphics2D g, IBrainTableLayout layout, IBrainTableDataProvider data) {
		if (!drawStateImage)
			return;

		// Topics without a state get no icon; this also keeps getImageForState from reading a null
		// state.
		if (data.getState() == null)
			return;

		g = (Graphics2D) g.create();

		Rectangle2D bounds = layout.getStateBounds();
		Image simg = getImageForState(data);

		// HALF_EVEN rounding: 10.5 becomes 10 and 11.5 becomes 12.
		int x = DoubleMath.roundToInt(bounds.getMinX(), RoundingMode.HALF_EVEN);
		int y = DoubleMath.roundToInt(bounds.getMinY(), RoundingMode.HALF_EVEN);
		int width = DoubleMath.roundToInt(bounds.getWidth(), RoundingMode.HALF_EVEN);
		int height = DoubleMath.roundToInt(bounds.getHeight(), RoundingMode.HALF_EVEN);

		g.drawImage(simg, x, y, width, height, null);

		g.dispose();
	}


	private Image getImageForState(IBrainTableDataProvider data) {
		Brainstorming2GUIContext ctx =
				(Brainstorming2GUIContext) GenericContextFactory.getContext(Brainstorming2GUIContext.class);
		// The paused check comes first and applies only when a context exists; otherwise the
		// topic's own state decides.
		return (ctx != null && ctx.getBrainstormingService().getSessionState().equals(
				BrainstormingSession.SessionState.PAUSED))
				|| data.getState().equals(BrainstormingTopic.TopicState.CLOSED) ? CLOSED_IMAGE : OPEN_IMAGE;

	}


	protected void drawBorder(Graphics2D graphics2D, IBrainTableLayout layout,
			IBrainTableDataProvider data) {

		ColorSpace cs = getColorSpace(data);
		float alpha = getAlpha(data);

		getSettings();
		// The selected flag picks between the selected and normal border colors, with the same
		// color-space and alpha rules as the other parts.
		Paint paint =
				new Color(cs, data.isSelected() ? settings.getSelectedBorderColor()
						.getColorComponents(null)
						: settings.getBorderColor().getColorComponents(null), alpha);

		// Preview and dragged tables always get an opaque black border, which replaces the color
		// built above.
		if (data.isPreview() || data.isDragged()) {
			paint = Color.BLACK;
		}

		// Draws straight onto the given graphics without making a copy; when called from paint,
		// that graphics is already paint's copy.
		graphics2D.setPaint(paint);

		Rectangle2D r = layout.getBrainTableBounds();
		// The border is whatever is left of the table bounds after the header and card area are
		// removed.
		Area borderArea = new Area(r);
		borderArea.subtract(new Area(layout.getHeadlineSpaceBounds()));
		borderArea.subtract(new Area(layout.getCardAreaBounds()));
		graphics2D.fill(borderArea);
	}


	public void paint(IBrainTableLayout layout, Graphics2D g2d) {
		paint(IBrainTableDataProvider.NULL_BRAINTABLE_DATAPROVIDER, layout, g2d);
	}


	/**
	 * @return paintHelper
	 */
	public IBrainTablePaintHelper getPaintHelper() {
		return paintHelper;
	}


	/**
	 * @param paintHelper
	 *            paintHelper to set
	 */
	public void setPaintHelper(IBrainTablePaintHelper paintHelper) {
		this.paintHelper = paintHelper;
	}

	/**
	 * @param settings
	 *            settings to set
	 */
	public void setSettings(BrainstormingSettings settings) {
		this.settings = settings;
	}
}
