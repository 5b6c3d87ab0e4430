package seeme.model.structure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IGridConfiguration;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.model.IElement;
import seeme.commons.profile.IProfile;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.extensible.Extensible;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.identifiable.Identifiable;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfFixedElement;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.snapshotable.Snapshot;
import seeme.model.structure.snapshotable.Snapshotable;
import seeme.model.structure.utils.Utils;
import seeme.model.structure.utils.builder.BuilderUtil;

/**
 * Base of every model element. An element is a node of the model tree (parent and children are
 * kept by its embedable component) and is built from components, each a {@link Kompositum}:
 * position and size live in the presentation, drawing and hit tests in the geometric component,
 * moving and resizing in the positionable, hiding in the hideable component, snapshots in the
 * snapshot component, specifications (name, attributes) in the attribute component. Most methods
 * here only hand the call to the component in charge.
 */
public abstract class Element implements IElement, Identifiable, Serializable {

    private static final long serialVersionUID = -6409226418081779712L;

    private static final Logger LOGGER = Logger.getLogger(Element.class);

    /** The model the element belongs to. */
    private Model model;

    /** The type string, one of {@link ElementTypes}. */
    private String type;

    private Long id;
    private String uuid;
    /** Whether the UUID was registered with the model since the element was made or read. */
    private transient boolean uuidRegistered = false;

    /**
     * Unlike transparent, the deleted mark is not transient and is saved with the element.
     */
    private boolean deleted = false;

    /** Set while a message shows the element as affected (drawn transparent). */
    private transient boolean transparent = false;

    /** If false, the element keeps its parent when the model re-embeds automatically. */
    protected boolean embeddingsCanChangeAutomatically = true;

    /** If false, anchor points and contained elements are not rearranged automatically. */
    public boolean rearrangementsCanOccurAutomatically = true;

    /**
     * Any component may be null, depending on the kind of element. Only accessors written to allow
     * it (getParent, getInnerMousehole, isHidden, getSpecification, copy and the like) cope with a
     * missing one; the others throw a NullPointerException.
     */
    private Alignable alignmentComponent;
    private AnchorableComponent anchorableComponent;
    private AttributeComponent attributeComponent;
    private CopyComponent copyComponent;
    private DeleteableComponent deleteableComponent;
    private EmbedableComponent embedableComponent;
    private Extensible extensibleComponent;
    private Geometric geometricComponent;
    private Hideable hideableComponent;
    private Positionable positionable;
    private Presentation presentation;
    private PreviewComponent previewComponent;
    private Snapshotable snapshotComponent;
    private OuterMousehole outerMousehole;

    /** View rectangles of the resize knobs drawn last, for indication layers. */
    private transient List<Rectangle2D.Double> resizeKnobAreas;

    /**
     * Creates the element and registers it with the ID manager (the model), which hands out its ID.
     *
     * @param idManager the model the element belongs to
     */
    protected Element(IdentifiableManagable idManager) {
        // With any other ID manager the model stays null, so getUUID never registers and
        // setSnapshotBase() passes null on.
        if (idManager instanceof Model) {
            model = (Model) idManager;
        }
        // With a null manager nothing is registered and the element has no ID until setID is
        // called.
        createNewIdentifiableComponent(idManager);
    }

    //
    // model, type, identity
    //

    @Override
    public Model getModel() {
        return model;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * The type string also forms the Defaults keys, such as "WidthOf" + type.
     */
    public void setType(String type) {
        this.type = type;
    }

    public boolean isCanvasConnector() {
        return ElementTypes.CANVASCONNECTOR.equals(getType());
    }

    @Override
    public Long getID() {
        return id;
    }

    @Override
    public void setID(Long id) {
        this.id = id;
    }

    @Override
    public boolean hasID() {
        return id != null;
    }

    /**
     * The UUID is made on first request and registered with the model, so the model finds the
     * element by it.
     */
    @Override
    public String getUUID() {
        // uuidRegistered is transient, so after the element is read from a file the first call
        // registers it with the model again. Without a model the stored UUID, possibly null, is
        // returned unregistered.
        if (!uuidRegistered && model != null) {
            // set first: the model reads the current UUID back while registering
            uuidRegistered = true;
            // The stored UUID is what the model returns, which need not be the one held before.
            uuid = model.registerUUID(this);
        }
        return uuid;
    }

    @Override
    public void setUUID(String uuid) {
        this.uuid = uuid;
        // Cleared so that the call below registers the new UUID at once.
        uuidRegistered = false;
        getUUID();
    }

    /**
     * Since IDs are kept by the model's identifiable manager, an element is its own identifiable
     * component.
     */
    public Identifiable getIdentifiableComponent() {
        return this;
    }

    /**
     * Registers the element with the given ID manager, which gives it a new ID.
     */
    public void createNewIdentifiableComponent(IdentifiableManagable idManager) {
        if (idManager != null) {
            idManager.registerIdentifiable(this);
        }
    }

    //
    // components
    //

    public Alignable getAlignmentComponent() {
        return alignmentComponent;
    }

    public void setAlignmentComponent(Alignable alignmentComponent) {
        this.alignmentComponent = alignmentComponent;
    }

    public AnchorableComponent getAnchorableComponent() {
        return anchorableComponent;
    }

    /**
     * @param anchorableComponent the component, or null for elements that cannot be anchored
     */
    public void setAnchorableComponent(AnchorableComponent anchorableComponent) {
        this.anchorableComponent = anchorableComponent;
    }

    public boolean hasAnchorableComponent() {
        return anchorableComponent != null;
    }

    /**
     * @return true if relations can be anchored at this element
     */
    public boolean isAnchorable() {
        return hasAnchorableComponent();
    }

    public AttributeComponent getAttributeComponent() {
        return attributeComponent;
    }

    public void setAttributeComponent(AttributeComponent attributeComponent) {
        this.attributeComponent = attributeComponent;
    }

    public boolean hasAttributableComponent() {
        return attributeComponent != null;
    }

    public CopyComponent getCopyComponent() {
        return copyComponent;
    }

    public void setCopyComponent(CopyComponent copyComponent) {
        this.copyComponent = copyComponent;
    }

    public DeleteableComponent getDeleteableComponent() {
        return deleteableComponent;
    }

    public void setDeleteableComponent(DeleteableComponent deleteableComponent) {
        this.deleteableComponent = deleteableComponent;
    }

    public EmbedableComponent getEmbedableComponent() {
        return embedableComponent;
    }

    public void setEmbedableComponent(EmbedableComponent embedableComponent) {
        this.embedableComponent = embedableComponent;
    }

    /**
     * The extension store is made on first use, so every element (also one read from an old file)
     * has one.
     */
    public Extensible getExtensibleComponent() {
        // extensibleComponent has no setter; this is the only place it is made.
        if (extensibleComponent == null) {
            extensibleComponent = new Extensible(this);
        }
        return extensibleComponent;
    }

    public Geometric getGeometricComponent() {
        return geometricComponent;
    }

    public void setGeometricComponent(Geometric geometricComponent) {
        this.geometricComponent = geometricComponent;
    }

    public Hideable getHideableComponent() {
        return hideableComponent;
    }

    public void setHideableComponent(Hideable hideableComponent) {
        this.hideableComponent = hideableComponent;
    }

    public boolean hasHideableComponent() {
        return hideableComponent != null;
    }

    public Positionable getPositionable() {
        return positionable;
    }

    public Positionable getPositionableComponent() {
        return positionable;
    }

    public void setPositionable(Positionable positionable) {
        this.positionable = positionable;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    public void setPresentation(Presentation presentation) {
        this.presentation = presentation;
    }

    public PreviewComponent getPreviewComponent() {
        return previewComponent;
    }

    public void setPreviewComponent(PreviewComponent previewComponent) {
        this.previewComponent = previewComponent;
    }

    public boolean hasPreviewComponent() {
        return previewComponent != null;
    }

    public Snapshotable getSnapshotComponent() {
        return snapshotComponent;
    }

    public void setSnapshotComponent(Snapshotable snapshotComponent) {
        this.snapshotComponent = snapshotComponent;
    }

    public boolean hasSnapshotComponent() {
        return snapshotComponent != null;
    }

    /**
     * The inner mousehole, shown while content of the element is hidden; kept by the hideable
     * component.
     */
    public InnerMousehole getInnerMousehole() {
        // Null-safe, unlike setInnerMousehole, which requires a hideable component.
        return hideableComponent == null ? null : hideableComponent.getInnerMousehole();
    }

    public void setInnerMousehole(InnerMousehole innerMousehole) {
        hideableComponent.setInnerMousehole(innerMousehole);
    }

    public OuterMousehole getOuterMousehole() {
        return outerMousehole;
    }

    /**
     * Sets the outer mousehole; the hideable component then decides whether it shows.
     */
    public void setOuterMousehole(OuterMousehole outerMousehole) {
        this.outerMousehole = outerMousehole;
        // The field is written first so the update runs against the new mousehole; without a
        // hideable component only the field changes.
        if (hideableComponent != null) {
            hideableComponent.updateMousehole();
        }
    }

    //
    // tree (embedable component)
    //

    @Override
    public Element getParent() {
        // Null-safe; the canvas connector's parent is null, which ends the loop in getColorDepth.
        return embedableComponent == null ? null : embedableComponent.getParent();
    }

    public boolean hasParent() {
        return getParent() != null;
    }

    /**
     * This and the other tree accessors below require an embedable component.
     */
    public List<Element> getAllParents() {
        return embedableComponent.getAllParents();
    }

    public List<Element> getChilds() {
        return embedableComponent.getChilds();
    }

    public boolean hasChilds() {
        return embedableComponent.hasChilds();
    }

    public boolean hasChild(Element element) {
        return embedableComponent.hasChild(element);
    }

    /**
     * @return all descendants
     */
    public Vector<Element> getAllChilds() {
        return toVector(embedableComponent.getAllChilds());
    }

    private static <T> Vector<T> toVector(List<T> list) {
        // An existing Vector is handed out as it is, not copied; any other list is copied into a
        // new Vector.
        return list instanceof Vector ? (Vector<T>) list : new Vector<T>(list);
    }

    public List<Element> getVisibleChilds() {
        return embedableComponent.getVisibleChilds();
    }

    /**
     * @return all visible descendants
     */
    public List<Element> getAllVisibleChilds() {
        return embedableComponent.getAllVisibleChilds();
    }

    public List<Element> getSpecialChilds(String elementType) {
        return embedableComponent.getSpecialChilds(elementType);
    }

    public List<Element> getAllSpecialChilds(String elementType) {
        return embedableComponent.getAllSpecialChilds(elementType);
    }

    /**
     * @return the first direct child of the given type, or null
     */
    public Element getSpecialChild(String elementType) {
        List<Element> childs = getSpecialChilds(elementType);
        // First in the order the embedable component returns.
        return childs.isEmpty() ? null : childs.get(0);
    }

    public List<Segment> getSegmentChilds() {
        return embedableComponent.getSegmentChilds();
    }

    /**
     * @return the vertical segment lines among the direct children
     */
    public List<VerticalSegment> getVerticalSegmentChilds() {
        List<VerticalSegment> erg = new ArrayList<VerticalSegment>();
        for (Element e : getSpecialChilds(ElementTypes.VERTICALSEGMENTLINE)) {
            // Assumes every child of this type is a VerticalSegment; anything else throws
            // ClassCastException.
            erg.add((VerticalSegment) e);
        }
        return erg;
    }

    /**
     * @return the anchor points among the direct children
     */
    public List<AnchorPoint> getAnchorPoints() {
        List<AnchorPoint> erg = new ArrayList<AnchorPoint>();
        for (Element e : getSpecialChilds(ElementTypes.ANCHORPOINT)) {
            erg.add((AnchorPoint) e);
        }
        return erg;
    }

    /**
     * @return the relations anchored at this element
     */
    @Override
    public List<Relation> getRelations() {
        List<Relation> erg = new ArrayList<Relation>();
        for (AnchorPoint ap : getAnchorPoints()) {
            // Anchor points without a relation are skipped, and a relation anchored here more than
            // once is listed once.
            if (ap.getRelation() != null && !erg.contains(ap.getRelation())) {
                erg.add(ap.getRelation());
            }
        }
        return erg;
    }

    /**
     * @return all relations among the descendants
     */
    public Vector<Relation> getAllRelations() {
        return toVector(embedableComponent.getAllRelations());
    }

    /**
     * @return the cardinality text container among the direct children, or null
     */
    public TextContainer getCardinalityContainer() {
        return (TextContainer) getSpecialChild(ElementTypes.CARDINALITYCONTAINEROFELEMENT);
    }

    @Override
    public int getDepth() {
        return embedableComponent.getDepth();
    }

    public int getDrawDepth() {
        return embedableComponent.getDrawDepth();
    }

    /**
     * @return the number of enclosing elements of the same type, which decides the fill colour of
     *         nested elements
     */
    @Override
    public int getColorDepth() {
        // Counts every ancestor of the same type, not only adjacent ones: a role inside an
        // activity inside a role has colour depth 1. Ancestors without a type are skipped.
        int depth = 0;
        for (Element p = getParent(); p != null; p = p.getParent()) {
            if (p.getType() != null && p.getType().equals(getType())) {
                depth++;
            }
        }
        return depth;
    }

    public void embed(Element parent) {
        embedableComponent.embed(parent);
    }

    public void embed(Element parent, double dx, double dy) {
        embedableComponent.embed(parent, dx, dy);
    }

    public void embed(Element parent, Point2D.Double posVector) {
        embedableComponent.embed(parent, posVector);
    }

    public void deembed() {
        embedableComponent.deembed();
    }

    /**
     * Embeds the element into the topmost element at its position that can hold it, unless
     * automatic embedding is switched off.
     */
    public void embedIfPossible() {
        // When automatic embedding is off, the element keeps its parent.
        if (embeddingsCanChangeAutomatically) {
            embedableComponent.embedIfPossible();
        }
    }

    public void embedIfPossibleFast(Set<Element> elementsToIgnore) {
        // Same switch as embedIfPossible; the ignore set is passed on unchanged.
        if (embeddingsCanChangeAutomatically) {
            embedableComponent.embedIfPossibleFast(elementsToIgnore);
        }
    }

    public void setEmbeddingsCanChangeAutomatically(boolean changeable) {
        embeddingsCanChangeAutomatically = changeable;
    }

    public boolean isEmbeddingsCanChangeAutomatically() {
        return embeddingsCanChangeAutomatically;
    }

    public void setRearrangementsCanOccurAutomatically(boolean canoccur) {
        rearrangementsCanOccurAutomatically = canoccur;
    }

    /**
     * Copies the element for copy and paste.
     *
     * @param crt maps the originals already copied in this run to their copies
     * @param selectedElements the elements being copied
     * @return the copy, or null if the element is not copied
     */
    public Element copy(Map<Object, Object> crt, Collection<Element> selectedElements) {
        // Elements without a copy component, such as the canvas connector, are never copied.
        return copyComponent == null ? null : copyComponent.copy(crt, selectedElements);
    }

    //
    // deleting
    //

    public void delete() {
        // Needs a deleteable component; the canvas connector has none.
        deleteableComponent.delete();
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Marked by the deleteable component when the element is deleted or restored.
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    //
    // presentation: position, size, colours
    //

    @Override
    public double getX() {
        return presentation.getX();
    }

    @Override
    public double getY() {
        return presentation.getY();
    }

    public void setX(double x) {
        presentation.setX(x);
    }

    public void setY(double y) {
        presentation.setY(y);
    }

    @Override
    public Point2D.Double getPosition() {
        return presentation.getPosition();
    }

    public void setPosition(double x, double y) {
        presentation.setPosition(x, y);
    }

    public void setPosition(Point2D.Double position) {
        presentation.setPosition(position);
    }

    @Override
    public double getWidth() {
        return presentation.getWidth();
    }

    @Override
    public double getHeight() {
        return presentation.getHeight();
    }

    public void setWidth(double width) {
        presentation.setWidth(width);
    }

    public void setHeight(double height) {
        presentation.setHeight(height);
    }

    public double getMinimalWidth() {
        return presentation.getMinimalWidth();
    }

    public double getMinimalHeight() {
        return presentation.getMinimalHeight();
    }

    public void setMinimalWidth(double minimalWidth) {
        presentation.setMinimalWidth(minimalWidth);
    }

    public void setMinimalHeight(double minimalHeight) {
        presentation.setMinimalHeight(minimalHeight);
    }

    public Rectangle2D.Double getBounds() {
        return presentation.getBounds();
    }

    public Rectangle2D.Double getVisibleBounds() {
        return presentation.getVisibleBounds();
    }

    public Rectangle2D.Double getResizeAreaBounds() {
        return presentation.getResizeAreaBounds();
    }

    /**
     * @return true if the point lies in the area where the element can be grabbed for resizing
     */
    public boolean isResizeAreaHit(Point2D point) {
        return getResizeAreaBounds().contains(point);
    }

    public int getResizeButtonIndex(double x, double y) {
        return presentation.getResizeButtonIndex(x, y);
    }

    public Color getBgColor1() {
        return presentation.getBgColor1();
    }

    public Color getBgColor2() {
        return presentation.getBgColor2();
    }

    public Color getForegroundColor() {
        return presentation.getForegroundColor();
    }

    public void setBgColor1(Color color) {
        presentation.setBgColor1(color);
    }

    public void setBgColor2(Color color) {
        presentation.setBgColor2(color);
    }

    public void setForegroundColor(Color color) {
        presentation.setForegroundColor(color);
    }

    public boolean isVisible() {
        return presentation.isVisible();
    }

    public void setVisible(boolean visible) {
        presentation.setVisible(visible);
    }

    /**
     * Shows or hides the element together with all its descendants.
     */
    public void setVisibleWithChilds(boolean visible) {
        presentation.setVisibleWithChilds(visible);
    }

    /**
     * The alignment is kept by the alignment component where there is one, else by the
     * presentation.
     */
    public int getAlignment() {
        // Whichever holds the alignment is used for both reading and writing, so an element with
        // an alignment component ignores the presentation's value.
        return alignmentComponent != null ? alignmentComponent.getAlignment() : presentation.getAlignment();
    }

    public void setAlignment(int alignment) {
        if (alignmentComponent != null) {
            alignmentComponent.setAlignment(alignment);
        } else {
            presentation.setAlignment(alignment);
        }
    }

    public int getErrorCode() {
        return presentation.getErrorCode();
    }

    public void computeErrorCode() {
        presentation.computeErrorCode();
    }

    @Override
    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /**
     * Distance of a fixed element (segment line) from its parent's edge.
     */
    public double getDistance() {
        // Only for elements whose presentation is a PresentationOfFixedElement; any other throws
        // ClassCastException.
        return ((PresentationOfFixedElement) presentation).getDistance();
    }

    public void setDistance(double distance) {
        ((PresentationOfFixedElement) presentation).setDistance(distance);
    }

    //
    // positionable: moving and resizing
    //

    /**
     * Moves the element by dx to the right and dy down.
     */
    public void move(double dx, double dy) {
        positionable.move(dx, dy);
    }

    public void moveFast(double dx, double dy, Set<Element> selectedRefEncl, Set<Element> notSelectedRefEncl) {
        positionable.moveFast(dx, dy, selectedRefEncl, notSelectedRefEncl);
    }

    /**
     * Resizes by dx, dy at the given handle (1 top left, clockwise to 8 left).
     */
    public void resize(double dx, double dy, int resizeIndex) {
        positionable.resize(dx, dy, resizeIndex);
    }

    public void resizeAsExpected(double dx, double dy, int resizeIndex) {
        positionable.resizeAsExpected(dx, dy, resizeIndex);
    }

    public boolean isMoveable(double dx, double dy) {
        return positionable.isMoveable(dx, dy);
    }

    public boolean isResizeable(double dWidth, double dHeight, int resizeIndex) {
        return positionable.isResizeable(dWidth, dHeight, resizeIndex);
    }

    public boolean isResizeableInXDirection(double dWidth, double dHeight, int resizeIndex) {
        return positionable.isResizeableInXDirection(dWidth, dHeight, resizeIndex);
    }

    public boolean isResizeableInYDirection(double dWidth, double dHeight, int resizeIndex) {
        return positionable.isResizeableInYDirection(dWidth, dHeight, resizeIndex);
    }

    public void newPositionAfterShowstep() {
        positionable.newPositionAfterShowstep();
    }

    public boolean isPlainElement() {
        return positionable.isPlainElement();
    }

    public void autosizeNow(IGridConfiguration aGridController) {
        positionable.autosizeNow(aGridController);
    }

    /**
     * Puts the children back in place after the element was resized by dx, dy at the given
     * handle: anchor points fixed on the outline keep their angle on it, segment lines are kept
     * inside. Does nothing while automatic rearrangements are switched off.
     */
    public void arrangeElements(double dx, double dy, int resizeIndex) {
        // Handle 0 is none of the eight handles (1 top left, clockwise to 8 left), so there is
        // nothing to rearrange.
        if (!rearrangementsCanOccurAutomatically || resizeIndex == 0) {
            return;
        }
        for (AnchorPoint ap : getAnchorPoints()) {
            // Only specified anchor points that have a backsnap component and follow the parent's
            // position are put back on the outline at their old angle; the others keep their
            // coordinates.
            if (ap.isSpecified() && ap.hasBacksnapComponentOfAnchorPoint() && ap.useParentPosition()) {
                AnchorPoint2D p = getAnchorPoint(ap.getAnchorAngle());
                // Where the outline gives no point for the angle, the anchor point is left where
                // it is.
                if (p != null) {
                    ap.setPosition(p.getX(), p.getY());
                }
            }
        }
        // Runs for every real handle, even if no anchor point moved.
        recalculateSegment();
    }

    /**
     * Keeps the segment lines inside the element after a segment was added or the size changed.
     */
    public void recalculateSegment() {
        for (Segment seg : getSegmentChilds()) {
            // Lines at distance 0 are skipped. Writing y back unchanged is what lets the segment's
            // setter place the line again for the new size.
            if (seg.getDistance() != 0) {
                seg.setY(seg.getY());
            }
        }
    }

    //
    // geometric: drawing and hit tests
    //

    @Override
    public void draw(Transformation transformation, Graphics2D g2D, IProfile profile) {
        geometricComponent.draw(transformation, g2D, profile);
    }

    public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphaComposite) {
        geometricComponent.drawTransparent(transformation, g2D, profile, alphaComposite);
    }

    public void drawRelationFeedback(Point2D point, Transformation transformation, Graphics2D g2D) {
        geometricComponent.drawRelationFeedback(point, transformation, g2D);
    }

    /**
     * Removes the relation or embed feedback drawn on the element.
     */
    public void cancelFeedback(Transformation transformation, Graphics2D g2D) {
        geometricComponent.cancelFeedback(transformation, g2D);
    }

    @Override
    public GeneralPath getShape(Transformation transformation) {
        return geometricComponent.getShape(transformation);
    }

    public GeneralPath getShape(Transformation transformation, Rectangle2D bounds) {
        return geometricComponent.getShape(transformation, bounds);
    }

    public boolean contains(Point2D point) {
        return geometricComponent.contains(point);
    }

    public boolean contains(Rectangle2D rect) {
        return geometricComponent.contains(rect);
    }

    /**
     * @return true if the other element lies inside this one
     */
    public boolean contains(Element other) {
        // Tests the other element's bounding rectangle, not its outline.
        return contains(other.getBounds());
    }

    public boolean intersects(Rectangle2D rect) {
        return geometricComponent.intersects(rect);
    }

    public boolean isHit(Point2D point) {
        return geometricComponent.isHit(point);
    }

    public boolean isBorderHit(Point2D point) {
        return geometricComponent.isBorderHit(point);
    }

    public int whichResizeKnob(Point2D point) {
        return geometricComponent.whichResizeKnob(point);
    }

    /**
     * @return the view rectangles of the resize knobs as drawn last (empty if not selected)
     */
    public List<Rectangle2D.Double> getResizeKnobAreas() {
        // Made lazily because the field is transient and is null after the element is read from a
        // file.
        if (resizeKnobAreas == null) {
            resizeKnobAreas = new ArrayList<Rectangle2D.Double>();
        }
        return resizeKnobAreas;
    }

    /** Forgets the knob rectangles before the knobs are drawn again. */
    public void resetKnobAreas() {
        getResizeKnobAreas().clear();
    }

    public void addResizeKnobArea(Rectangle2D.Double area) {
        getResizeKnobAreas().add(area);
    }

    public AnchorPoint2D getAnchorPoint(Point2D point) {
        return geometricComponent.getAnchorPoint(point);
    }

    public AnchorPoint2D getAnchorPoint(double angle) {
        return geometricComponent.getAnchorPoint(angle);
    }

    public double getAnchorAngle(Point2D point) {
        return geometricComponent.getAnchorAngle(point);
    }

    public double getAnchorSpace(AnchorPoint anchorPoint, int alignment) {
        return geometricComponent.getAnchorSpace(anchorPoint, alignment);
    }

    public Point2D.Double getPointOnOutline(Point2D start, Point2D end) {
        return geometricComponent.getPointOnOutline(start, end);
    }

    public double getOrthogonalOutlineAngle(Point2D point) {
        return geometricComponent.getOrthogonalOutlineAngle(point);
    }

    public Point2D.Double getStartPoint(double distance) {
        return geometricComponent.getStartPoint(distance);
    }

    public Point2D.Double getEndPoint(double distance) {
        return geometricComponent.getEndPoint(distance);
    }

    public Point2D.Double getAlignmentPointPosition(int position) {
        return geometricComponent.getAlignmentPointPosition(position);
    }

    public int whichAlignmentSide(Point2D point) {
        return geometricComponent.whichAlignmentSide(point);
    }

    public int whichAlignmentSideCut(Point2D inner, Point2D outer) {
        return geometricComponent.whichAlignmentSideCut(inner, outer);
    }

    /**
     * @return the points where the element's outline crosses the edges of the rectangle
     */
    public List<Point2D.Double> getIntersectionPointsWithRectangle(Rectangle rect) {
        // Uses the untransformed outline, so rect must be in the same units as the element's
        // position.
        return Utils.getIntersectionPoints(getShape(Transformation.IDENTITY), rect);
    }

    //
    // hideable
    //

    /**
     * Hides the element in a new hide step.
     */
    public void hide() {
        hideableComponent.hide();
    }

    /**
     * Hides the element as part of the given hide step.
     */
    public void hide(Hidestep hidestep) {
        hideableComponent.hide(hidestep);
    }

    public boolean isHidden() {
        // Without a hideable component the element never counts as hidden.
        return hideableComponent != null && hideableComponent.isHidden();
    }

    public void setAlwaysHideWithParent(boolean always) {
        hideableComponent.setAlwaysHideWithParent(always);
    }

    public HidestepList getHidestepList() {
        return hideableComponent == null ? null : hideableComponent.getHidestepList();
    }

    public boolean hasHidingHidestep() {
        return hideableComponent != null && hideableComponent.hasHidingHidestep();
    }

    /**
     * @return the hide step that hides this element, or null
     */
    public Hidestep getHidingHidestep() {
        // Not null-safe; check hasHidingHidestep first for elements that may lack a hideable
        // component.
        return hideableComponent.getHidingHidestep();
    }

    /**
     * @return true if the element carries a vagueness mousehole
     */
    public boolean hasVagueness() {
        // Only direct children are checked.
        return !getSpecialChilds(ElementTypes.VAGUENESSMOUSEHOLE).isEmpty();
    }

    //
    // snapshots
    //

    /**
     * Enters the new element into the snapshots its model has so far, as not existing in them.
     */
    public void setSnapshotBase() {
        // Passes null when the element was not made with a Model as ID manager.
        setSnapshotBase(getModel());
    }

    public void setSnapshotBase(Model model) {
        snapshotComponent.setSnapshotBase(model);
    }

    public Snapshot getSnapshot(String name) {
        return snapshotComponent.getSnapshot(name);
    }

    public Enumeration<String> getSnapshotNames() {
        return snapshotComponent.getSnapshotNames();
    }

    /**
     * @return true if the element exists in the snapshot of the given name
     */
    public boolean existsForElement(String snapshotName) {
        // False for elements without a snapshot component.
        return snapshotComponent != null && snapshotComponent.existsForElement(snapshotName);
    }

    //
    // specifications (attribute component)
    //

    public Specifing addSpecification(String key, String value) {
        return attributeComponent.addSpecification(key, value);
    }

    public void addSpecification(Specifing spec) {
        attributeComponent.addSpecification(spec);
    }

    public Specifing getSpecification(String key) {
        // Null where there is no attribute component; the add and contains methods here require
        // one.
        return attributeComponent == null ? null : attributeComponent.getSpecification(key);
    }

    public Collection<Specifing> getAllSpecifications() {
        if (attributeComponent == null) {
            // A new empty list each time, so adding to it changes nothing.
            return new ArrayList<Specifing>();
        }
        return attributeComponent.getAllSpecifications();
    }

    public boolean containsSpecification(String key, String value) {
        return attributeComponent.containsSpecification(key, value);
    }

    public boolean containsSpecification(Specifing spec) {
        return attributeComponent.containsSpecification(spec);
    }

    public boolean containsSpecificationWithValue(String value) {
        return attributeComponent.containsSpecificationWithValue(value);
    }

    /**
     * @return the NAME specification, or null
     */
    public Specifing getName() {
        return getSpecification("NAME");
    }

    @Override
    public boolean hasName() {
        return getName() != null;
    }

    @Override
    public String getNameString() {
        Specifing name = getName();
        // An unnamed element gives the empty string.
        return name == null ? "" : name.getValue();
    }

    /**
     * Gives the element the name; a named element's text container shows the new text, an unnamed
     * one gets a name and a text container for it.
     */
    public void setName(String name) {
        Specifing spec = getName();
        // Three cases: no NAME yet, a name shown in a text container (changed through that
        // container's text), or a name without a display (only the value changes).
        if (spec == null) {
            BuilderUtil.insertName(this, name);
        } else if (spec.getDisplay() != null) {
            spec.getDisplay().setText(name);
        } else {
            spec.setValue(name);
        }
    }

    //
    // output
    //

    /**
     * @return a short text naming the element, used in log output
     */
    public String print() {
        // Object.toString, since Element extends Object directly: class name, '@' and the hash in
        // hex. The substring drops the package, so seeme.model.structure.Connector@1b6d3586
        // becomes Connector@1b6d3586, followed by the quoted name if there is one.
        String s = super.toString();
        s = s.substring(s.lastIndexOf('.') + 1);
        if (hasName()) {
            s = s + " '" + getNameString() + "'";
        }
        return s;
    }

    /**
     * Logs the element's state.
     */
    public void printInfo() {
        // The canvas connector has no parent and prints "-" there.
        LOGGER.info(print() + " type=" + getType() + " id=" + getID() + " parent="
                + (hasParent() ? getParent().print() : "-") + " " + getPresentation());
    }
}
