/*
 * Builds the basic diagram elements placed on a model's canvas: entities, activities, roles and
 * meta basic elements. Each public factory passes a type string to createBasicElement. That method
 * looks up the type's IElementBuilder in the "elementBuilders" map from the model context,
 * constructs the element under the canvas connector, positions it and calls embedIfPossible. The
 * constructors install the builder's components, then geometry and presentation, embed and take
 * the snapshot base. They then read size and colours from the model defaults under keys built from
 * the type, and finally create segment 0.
 */
package seeme.model.structure;

import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.utils.builder.IElementBuilder;

public class BasicElement extends Element {
    private static final long serialVersionUID = -2861525061331295871L;

    private static final Logger LOGGER = Logger.getLogger(BasicElement.class);
    
    @Deprecated
    private boolean debugable;

    /**
     * Installs only the behaviour components. Geometry, presentation, type and size are left for
     * the other constructor to set.
     */
    protected BasicElement(IdentifiableManagable idManager, IElementBuilder aFactory) {
        super(idManager);
        // TODO: Umwandeln in Komponenten-Properties
        setAlignmentComponent(aFactory.createAlignable(this));
        setEmbedableComponent(aFactory.createEmbedable(this));
        setAttributeComponent(new AttributeComponent(this));
        setAnchorableComponent(aFactory.createAnchorableComponent(this));
        setHideableComponent(aFactory.createHideable(this));
        setDeleteableComponent(aFactory.createDeleteable(this));
        setPositionable(aFactory.createPositionable(this));
        setSnapshotComponent(aFactory.createSnapshotable(this));
        setCopyComponent(aFactory.createCopyComponent(this));
        setPreviewComponent(new PreviewComponent(this));
    }

    protected BasicElement(Element parent, String type, IElementBuilder aFactory) {
        // The parent's model serves as the id manager.
        this(parent.getModel(), aFactory);

        Geometric newGeo = aFactory.createGeometric(this);
        setGeometricComponent( newGeo );

        Presentation newPres = aFactory.createPresentation(this);
        setPresentation( newPres );
        
        embed(parent);
        setSnapshotBase();

        
        setAlwaysHideWithParent(false);
        setType(type);

        setOuterMousehole(new OuterMousehole(this));

        // default's
        Defaults d = getModel().getDefaults();
        // The default keys end in the type, so for "ENTITY" they are "WidthOfENTITY",
        // "HeightOfENTITY", "MinimalWidthOfENTITY" and so on up to
        // "SecondBackgroundColorOfENTITY".
        setWidth(d.getDouble("WidthOf" + type));
        setHeight(d.getDouble("HeightOf" + type));
        setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
        setMinimalHeight(d.getDouble("MinimalHeightOf" + type));
        setForegroundColor(d.getColor("ForegroundColorOf" + type));
        setBgColor1(d.getColor("FirstBackgroundColorOf" + type));
        setBgColor2(d.getColor("SecondBackgroundColorOf" + type));
        
        // Segment 0 is created last, after the size has been set from the defaults.
        Segment.createSegment(this, 0);
    }


    private static BasicElement createBasicElement(Model aModel, double x, double y, String aType ) {
        Validate.notNull( aModel );
        Validate.notNull( aType );

        LOGGER.debug("createBasicElement: type='" + aType + "'");

        // The builder is looked up first, so an unknown type throws before any element is created.
        IElementBuilder factory = getBuilder(aType);
        Element parent = aModel.getCanvasConnector();
        BasicElement be = new BasicElement(parent, aType, factory);
        // embedIfPossible runs after setPosition, so it sees the requested coordinates.
        be.setPosition(x, y);
        be.embedIfPossible();

        return be;
    }


    public static BasicElement createEntity(Model aModel, double aX, double aY) {
        return createBasicElement(aModel, aX, aY, "ENTITY");
    }


    public static BasicElement createActivity(Model aModel, double aX, double aY) {
        return createBasicElement(aModel, aX, aY, "ACTIVITY");
    }

    public static BasicElement createRole(Model aModel, double aX, double aY) {
        return createBasicElement(aModel, aX, aY, "ROLE");
    }


    public static BasicElement createMetaBasicElement(Model aModel, double aX, double aY) {
        return createBasicElement(aModel, aX, aY, "METABASICELEMENT");
    }


    public Modifier getModifier() {
        // The modifier is the special child registered under "ELEMENTMODIFIER"; when there is
        // none, null is returned and hasModifier is false.
        return (Modifier) getSpecialChild("ELEMENTMODIFIER");
    }

    public boolean hasModifier() {
        return getModifier() != null;
    }

    @Override
    public Vector<VerticalSegment> getVerticalSegmentChilds() {
        return getEmbedableComponent().getVerticalSegmentChilds();
    }

    public boolean isLastSegment(Segment seg) {
        return getEmbedableComponent().isLastSegment(seg);
    }
    
    /**
     * Uses the element's current type, so an element created as "ROLE" gets the "ROLE" builder.
     */
    public IElementBuilder getBuilder() {
        return getBuilder( getType() );
    }
    
    private static IElementBuilder getBuilder(String aType) {
        @SuppressWarnings("unchecked")
        Map<String, IElementBuilder> bean = ModelContextFactory.getContext().getBean( "elementBuilders", Map.class );
        if( bean.containsKey( aType ) ) {
            return bean.get(aType);
        }
        // A type missing from the map, such as "FOO", ends in IllegalArgumentException rather than
        // a null builder.
        throw new IllegalArgumentException("Cannot create builder for type '" + aType + "'");
    }

}
