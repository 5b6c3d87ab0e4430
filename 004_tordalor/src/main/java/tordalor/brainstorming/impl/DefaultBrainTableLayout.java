/*
 * Computes brain table geometry. The table bounds are a rectangle in model coordinates with a
 * border of 1. Inside them sits a header of headerLinesCount rows, each 60 high with gaps of 5
 * between rows, and the card area fills the rest below the header. Private create and calculate
 * methods work in model units; public getters pass their results through transformation.toView.
 * transform() builds a layout with the same bounds object but another transformation, and paint
 * uses it to hand a view-space layout to the shared static painter. Layout plug-ins are kept in a
 * list and linked back to this layout.
 */
package tordalor.brainstorming.impl;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.DoubleDimension2D;

import tordalor.brainstorming.IBrainTableDataProvider;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.util.PaintHelper;

class DefaultBrainTableLayout implements IBrainTableLayout {
	private final List<IBrainTableLayoutPlugIn> layoutPlugIns = new LinkedList<IBrainTableLayout.IBrainTableLayoutPlugIn>();
	/**
	 * Insets from header to header text field.
	 */
	private static final Insets INSETS = new Insets(5, 5, 5, 5);

	/**
	 * Held by reference and changed in place by the add and remove line methods, so layouts from
	 * transform() and the caller that passed it in see those changes.
	 */
	private RectangularShape brainTableBounds;
	private final Transformation transformation;
	private Dimension2D cardCellSize;
	private static DefaultBrainTablePainter PAINTER = new DefaultBrainTablePainter();
	private int headerLinesCount = 2;

	DefaultBrainTableLayout() {
		this(new Rectangle2D.Double());
	}

	DefaultBrainTableLayout(Rectangle2D bounds) {
		// Starts with the identity transformation, no card cell size and two header lines.
		this(bounds, Transformation.IDENTITY, null, 2);
	}

	DefaultBrainTableLayout(RectangularShape bounds, Transformation transformation, Dimension2D cardCellSize,
			int headerLinesCount) {
		this.brainTableBounds = bounds;
		this.transformation = transformation;
		this.cardCellSize = cardCellSize;
		this.headerLinesCount = headerLinesCount;
	}

	@Override
	public Rectangle2D getBrainTableBounds() {
		return this.transformation.toView(this.brainTableBounds);
	}

	@Override
	public Rectangle2D getCardAreaBounds() {
		return this.transformation.toView(createCardSpaceBounds());
	}

	/**
	 * Example with bounds (0,0,800,600) and 2 lines: the header is 125 high from y=1 to y=126. The
	 * card area is then (1,126,798,473), ending one border width above the table's bottom edge.
	 */
	private Rectangle2D createCardSpaceBounds() {
		Rectangle2D head = createHeaderBounds();
		double borderWidth = createBorderWidth();
		return new Rectangle2D.Double(this.brainTableBounds.getMinX() + borderWidth, head.getMaxY(),
				this.brainTableBounds.getWidth() - 2.0 * borderWidth,
				this.brainTableBounds.getHeight() - head.getHeight() - 2.0 * borderWidth);
	}

	@Override
	public Rectangle2D getHeadlineSpaceBounds() {
		return this.transformation.toView(createHeaderBounds());
	}

	@Override
	public int getHeaderLinesCount() {
		return this.headerLinesCount;
	}

	@Override
	public synchronized Rectangle2D addLineToHeader() {
		// The top edge moves up by one row plus one gap (65) and the bottom edge stays put.
		// Because the header also grows by 65, the card area keeps its size. For example,
		// (0,100,800,600) becomes (0,35,800,665).
		this.headerLinesCount++;
		double sizeIncrement = 60 + 5;
		Point2D location = new Point2D.Double(this.brainTableBounds.getMinX(),
				this.brainTableBounds.getMinY() - sizeIncrement);
		Dimension2D size = new DoubleDimension2D(this.brainTableBounds.getWidth(),
				this.brainTableBounds.getHeight() + sizeIncrement);
		this.brainTableBounds.setFrame(location, size);
		return this.brainTableBounds.getFrame();
	}

	@Override
	public synchronized Rectangle2D removeLineFromHeader() {
		// One line is the floor. At one line the current frame comes back unchanged and the count
		// stays at 1.
		if (this.headerLinesCount == 1) {
			return this.brainTableBounds.getFrame();
		}
		this.headerLinesCount--;
		double sizeDecrement = 60 + 5;
		Point2D location = new Point2D.Double(this.brainTableBounds.getMinX(),
				this.brainTableBounds.getMinY() + sizeDecrement);
		Dimension2D size = new DoubleDimension2D(this.brainTableBounds.getWidth(),
				this.brainTableBounds.getHeight() - sizeDecrement);
		this.brainTableBounds.setFrame(location, size);
		return this.brainTableBounds.getFrame();
	}

	@Override
	public Dimension2D getMinSize() {
		double borderWidth = createBorderWidth();
		double headerHeight = calculateHeaderHeight();
		Dimension2D cardCellSize = getCardCellSize();
		// Two borders plus the header plus a single card cell. With 2 lines that is 2 + 125 + the
		// cell height.
		double minHeight = 2 * borderWidth + headerHeight + cardCellSize.getHeight();
		double minWidth = 2 * borderWidth + cardCellSize.getWidth();
		return new DoubleDimension2D(minWidth, minHeight);
	}

	@Override
	public Dimension2D getStdSize() {
		return new DoubleDimension2D(800, 600);
	}

	private double calculateHeaderHeight() {
		// n rows of 60 plus n-1 gaps of 5: n=1 gives 60, and n=2 gives 125.
		return 60.0 * this.headerLinesCount + 5.0 * (this.headerLinesCount - 1);
	}

	private Rectangle2D createHeaderBounds() {
		double borderWidth = createBorderWidth();
		return new Rectangle2D.Double(this.brainTableBounds.getMinX() + borderWidth,
				this.brainTableBounds.getMinY() + borderWidth, this.brainTableBounds.getWidth() - 2.0 * borderWidth,
				calculateHeaderHeight());
	}

	@Override
	public Rectangle2D calculateBrainTableBoundsFromCardSpaceBounds(Rectangle2D bounds) {
		// Inverts createCardSpaceBounds for the current line count. For example, (1,126,798,473)
		// with 2 lines gives back (0,0,800,600).
		double borderWidth = createBorderWidth();
		return new Rectangle2D.Double(bounds.getMinX() - borderWidth,
				bounds.getMinY() - calculateHeaderHeight() - borderWidth, bounds.getWidth() + 2.0 * borderWidth,
				bounds.getHeight() + calculateHeaderHeight() + 2.0 * borderWidth);
	}

	@Override
	public double getBorderWidth() {
		return this.transformation.toView(createBorderWidth());
	}

	private double createBorderWidth() {
		return 1.0;
	}

	@Override
	public DefaultBrainTableLayout transform(Transformation transformation) {
		// The new layout shares this bounds object; only the transformation differs.
		return new DefaultBrainTableLayout(this.brainTableBounds, transformation, this.cardCellSize,
				this.headerLinesCount);
	}

	@Override
	public Rectangle2D getHeaderTextSpaceBounds() {
		Rectangle2D header = createHeaderBounds();
		Rectangle2D textBounds = new Rectangle2D.Double(header.getMinX() + INSETS.left, header.getMinY() + INSETS.top,
				header.getWidth() - INSETS.left - INSETS.right, header.getHeight() - INSETS.top - INSETS.bottom);
		return this.transformation.toView(textBounds);
	}

	@Override
	public Rectangle2D getStateBounds() {
		Rectangle2D header = createHeaderBounds();
		// A square of side 50 (60 minus the top and bottom insets), at the header's top-right
		// corner inside the insets. getSettingsBounds computes the same square.
		double height = (60 - INSETS.top - INSETS.bottom);
		Rectangle2D stateBounds = new Rectangle2D.Double(header.getMaxX() - INSETS.right - height,
				header.getMinY() + INSETS.top, height, height);
		return this.transformation.toView(stateBounds);
	}

	@Override
	public Rectangle2D getSettingsBounds() {
		Rectangle2D header = createHeaderBounds();
		double height = (60 - INSETS.top - INSETS.bottom);
		Rectangle2D settingsBounds = new Rectangle2D.Double(header.getMaxX() - INSETS.right - height,
				header.getMinY() + INSETS.top, height, height);
		return this.transformation.toView(settingsBounds);
	}

	public void setCardCellSize(Dimension2D cardCellSize) {
		this.cardCellSize = cardCellSize;
	}

	@Override
	public Dimension2D getCardCellSize() {
		return this.transformation.toView(PaintHelper.getCardCellSize());
	}

	@Override
	public boolean isHeaderHit(Point2D point) {
		// The point is tested against view-space bounds, so it must already be in view
		// coordinates.
		return getHeadlineSpaceBounds().contains(point);
	}

	@Override
	public boolean isStateHit(Point2D point) {
		return getStateBounds().contains(point);
	}

	@Override
	public boolean isSettingsHit(Point2D point) {
		return getSettingsBounds().contains(point);
	}

	@Override
	public void paint(Transformation transformation, Graphics2D g) {
		paint(IBrainTableDataProvider.NULL_BRAINTABLE_DATAPROVIDER, transformation, g);
	}

	@Override
	public void paint(IBrainTableDataProvider dataProvider, Transformation transformation, Graphics2D g) {
		DefaultBrainTableLayout transformed = transform(transformation);
		// The transformed layout is used only for this call. PAINTER is static, so every layout
		// paints through one painter instance.
		PAINTER.paint(dataProvider, transformed, g);

	}

	@Override
	public void setBrainTableBounds(RectangularShape brainTableBounds) {
		this.brainTableBounds = brainTableBounds;
	}

	@Override
	public DefaultBrainTableLayout copy(Rectangle2D bounds) {
		// With null, the copy starts from a copy of the raw model bounds and keeps the same
		// transformation.
		if (bounds == null) {
			bounds = new Rectangle2D.Double();
			bounds.setFrame(this.brainTableBounds.getFrame());
		}
		// A non-null bounds argument is stored as given, so the copy and the caller share that
		// rectangle.
		return new DefaultBrainTableLayout(bounds, this.transformation, this.cardCellSize, this.headerLinesCount);
	}

	@Override
	public void addLayoutPlugIn(IBrainTableLayoutPlugIn plugIn) {
		// A plug-in already in the list is ignored and keeps its earlier link. Removal does not
		// clear the link that setBrainTableLayout made.
		if (this.layoutPlugIns.contains(plugIn)) {
			return;
		}
		this.layoutPlugIns.add(plugIn);
		plugIn.setBrainTableLayout(this);
	}

	@Override
	public void removeLayoutPlugIn(IBrainTableLayoutPlugIn plugIn) {
		this.layoutPlugIns.remove(plugIn);
	}

	@Override
	public <T extends IBrainTableLayoutPlugIn> List<T> getBrainTableLayoutPlugIns(final Class<T> pluginInClass) {
		// Returns a new list of the plug-ins selected by the predicate. The predicate checks exact
		// class names, so subclasses do not match.
		return new LinkedList<T>(CollectionUtils.select(this.layoutPlugIns, new Predicate() {

			@Override
			public boolean evaluate(Object object) {
				return object.getClass().getName().equals(pluginInClass.getName());
			}
		}));
	}

	@Override
	public List<? extends IBrainTableLayoutPlugIn> getBrainTableLayoutPlugIns() {
		// A read-only view of the live list, so later adds and removes show through it.
		return Collections.unmodifiableList(this.layoutPlugIns);
	}

	@Override
	public Transformation getTransformation() {
		return this.transformation;
	}

}
