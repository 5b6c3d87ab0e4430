package seeme.model.structure;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

import seeme.commons.model.ITextContainer;
import seeme.controller.message.TextFormatValue;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.attributeable.Attributeable;
import seeme.model.structure.attributeable.SpecificationParser;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.deleteable.DeleteableComponentOfSegment;
import seeme.model.structure.positionable.PositionableComponentOfCardinality;
import seeme.model.structure.presentable.PresentationOfTextContainer;
import seeme.model.structure.utils.builder.DefaultTextBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * Definition der Klasse TextContainer.
 * <p>
 * Jeder Knoten (Element) verfuegt ueber Beschriftung(en) (Parameter). Dies wird durch die Klasse TextContainer
 * ermoeglicht. Durch die Parser-Komponente wird die Verbindung zwischen Parameter und Attribut-Element geschaffen.
 * <p>
 * Ein TextContainer hat diverse Eigenschaften (Geometrie, Position im Beziehungs-Parent, Dekoration,
 * Formatierung, ...), sowie eine Text-Ausgabe.
 */
public class TextContainer extends Element implements ITextContainer {

    /**
     * Serialisierungs-ID.
     */
    private static final long serialVersionUID = 5700452541343090121L;

    /**
     * Holds a layout result with the hash it was computed for; a reader compares the hash against
     * generateHashForTextFormatting before reusing fittingText.
     */
    public class FittingTextWrapper {
        public long hash;
        public String fittingText;

        public FittingTextWrapper(long hash, String fittingText) {
            this.hash = hash;
            this.fittingText = fittingText;
        }
    }

    /**
     * Cache key for the wrapped text: sums presentation format hash, parent size, own position,
     * visible-text hash, the textUmbruchDirty counter and the zoom, then takes it modulo
     * Integer.MAX_VALUE so the cast to int keeps the value. Changing any of these inputs, e.g.
     * bumping textUmbruchDirty from 0 to 1, changes the key and forces a new layout. Because it is
     * a plain sum, two different states can produce the same key.
     */
    public int generateHashForTextFormatting(int zoom) {
        return (int) ((getPresentation().hashForTextFormat() +
                getParent().getWidth() + getParent().getHeight() +
                getX() + getY() +
                getVisibleText().hashCode() +
                ((long) textUmbruchDirty) + (long) zoom) % Integer.MAX_VALUE);
    }

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(TextContainer.class);
    /** Relative Position im Parent-Element (Drittel 1 bis 3). */
    int xpos = -1;
    int ypos = -1;

    /**
     * Transient, so it is null after deserialization and must be rebuilt before use.
     */
    private transient FittingTextWrapper fittingTextWrapper;

    public int getXpos() {
        return xpos;
    }

    public void setXpos(int xpos) {
        this.xpos = xpos;
    }

    public int getYpos() {
        return ypos;
    }

    public void setYpos(int ypos) {
        this.ypos = ypos;
    }

    public void setTextUmbruchDirty(int dirty) {
        textUmbruchDirty = dirty;
    }

    public int getTextUmbruchDirty() {
        int help = textUmbruchDirty;
        return help;
    }

    /**
     * Transient, so it restarts at 0 after deserialization; it only feeds the formatting hash, so
     * any change to it invalidates the cached wrapped text.
     */
    private transient int textUmbruchDirty = 0;

    // Linksbuendig.
    // Der Text wird immer am linken Textcontainer-Rand begonnen.
    public static final int ALIGNMENT_LEFT = 0;

    // Mittig/Zentriert.
    // Der Text wird immer mittig im Textcontainer zentriert.
    public static final int ALIGNMENT_CENTER = 1;

    // Rechtsbuendig.
    // Der Text wird immer am rechten Textcontainer-Rand beendet.
    public static final int ALIGNMENT_RIGHT = 2;

    /**
     * Attribute-Spezifikation.
     */
    private Specifing specification;

    /**
     * Gibt an, ob der Parent beim Resize mit angepasst werden soll.
     */
    private transient boolean resizeparent;

    public void setFittingTextWrapper(FittingTextWrapper fittingTextWrapper) {
        this.fittingTextWrapper = fittingTextWrapper;
    }

    public FittingTextWrapper getFittingTextWrapper() {
        return fittingTextWrapper;
    }

    /**
     * Stellt relative Position im Parent-Element her, falls dieses parent ein Basiselement ist.
     */
    public void revalidatePositionInParent() {

        if (hasParent()) {

            Element e = getParent();

            if (ElementTypes.isBasicElement(e) && e.hasName()) {
                TextContainer tc = e.getName().getDisplay();
                // The thirds are only computed when this container is the name display of a basic
                // parent; for any other container, xpos and ypos keep their previous values, -1
                // when new.
                if (this.equals(tc)) {

                    double eX = e.getX();
                    double eY = e.getY();
                    double eWidth = e.getWidth();
                    double eHeight = e.getHeight();

                    double tX = tc.getX();
                    double tY = tc.getY();
                    double tWidth = tc.getWidth();
                    double tHeight = tc.getHeight();

                    if (tc != null) {
                        // X - Werte
                        xpos = 1;
                        int xStart = 1; // Drittel-Start in X
                        // Start third: left edge before eX + eWidth/3 gives 1, before eX +
                        // 2*eWidth/3 gives 2, else 3. With eX=0, eWidth=90 and tX=40, the edge
                        // falls in third 2.
                        if (eX + eWidth / 3 > tX) {
                            xStart = 1;
                        } // in 1/3 Bereich
                        else {
                            if (eX + 2 * (eWidth / 3) > tX) {
                                xStart = 2;
                            } else {
                                xStart = 3;
                            }
                        } // 2/3 Bereich

                        int xEnd = 1; // Drittel-Ende in X
                        // Same test applied to the right edge tX + tWidth, so xEnd is never
                        // smaller than xStart for a non-negative width.
                        if (eX + eWidth / 3 > tX + tWidth) {
                            xEnd = 1;
                        } // in 1/3 Bereich
                        else {
                            if (eX + 2 * (eWidth / 3) > tX + tWidth) {
                                xEnd = 2;
                            } else {
                                xEnd = 3;
                            }
                        } // 2/3 Bereich

                        // falls x Anfang in 1/3 oder 2/3 Bereich , dann
                        // ist xpos dort.
                        if (xStart == 1 && xEnd == 1) {
                            xpos = 1;
                        }
                        if (xStart == 1 && xEnd == 2) {
                            xpos = 1;
                        } // 1/3 ueberlappt zu viel im 2/3 Bereich
                        // A text spanning all three thirds counts as left-aligned, except on a
                        // role parent, where it is treated as centered.
                        if (xStart == 1 && xEnd == 3) {
                            xpos = 1;

                            // Fuer Relation zusaetzlich
                            if (ElementTypes.isRole(e)) {
                                xpos = 2;
                            }
                        }

                        if (xStart == 2 && xEnd == 2) {
                            xpos = 2;
                        }
                        // Start in the middle, end in the right third maps to 3, while start left,
                        // end middle maps to 1; the third holding the larger part of a two-third
                        // span is not weighed.
                        if (xStart == 2 && xEnd == 3) {
                            xpos = 3;
                        }

                        if (xStart == 3 && xEnd == 3) {
                            xpos = 3;
                        }

                        // Y - Werte
                        ypos = 1;
                        int yStart = 1; // Drittel-Start in Y
                        if (eY + eHeight / 3 > tY) {
                            yStart = 1;
                        } // in 1/3 Bereich
                        else {
                            if (eY + 2 * (eHeight / 3) > tY) {
                                yStart = 2;
                            } else {
                                yStart = 3;
                            }
                        } // 2/3 Bereich

                        int yEnd = 1; // Drittel-Ende in Y
                        if (eY + eHeight / 3 > tY + tHeight) {
                            yEnd = 1;
                        } // in 1/3 Bereich
                        else {
                            if (eY + 2 * (eHeight / 3) > tY + tHeight) {
                                yEnd = 2;
                            } else {
                                yEnd = 3;
                            }
                        } // 2/3 Bereich

                        if (yStart == 1 && yEnd == 1) {
                            ypos = 1;
                        }
                        if (yStart == 1 && yEnd == 2) {
                            ypos = 1;
                        } // 1/3 ueberlappt zu viel im 2/3 Bereich
                        // As for x: a full-height span is 1, or 2 when the parent is a role.
                        if (yStart == 1 && yEnd == 3) {
                            ypos = 1;

                            // Relation
                            if (ElementTypes.isRole(e)) {
                                ypos = 2;
                            }
                        }

                        if (yStart == 2 && yEnd == 2) {
                            ypos = 2;
                        }
                        if (yStart == 2 && yEnd == 3) {
                            ypos = 3;
                        }

                        if (yStart == 3 && yEnd == 3) {
                            ypos = 3;
                        }
                    }// tc!= null
                }// equals
            }// isBasic && hasName

        }// hasParent
    }

    private boolean hasNameTag = false;
    private String creator = "editor";

    /**
     * Begrenze die Sichtbarkeit des TC auf den Wert.
     */
    private boolean keyVisible = true;

    public IElementBuilder getBuilder() {
        return DefaultTextBuilder.getInstance();
    }

    /**
     * Konstruktor für einen TextContainer.
     *
     * @param parent Vater-Element, worauf der TextContainer gelegt wird
     * @param spec Spezifikation, die angezeigt und verändert werden kann
     * @param defaultFontType Default-Font für diese Art des TextContainers
     */
    protected TextContainer(Element parent, Specifing spec, String defaultFontType) {
        super(parent.getModel());
        setEmbedableComponent(getBuilder().createEmbedable(this));
        setAttributeComponent(new AttributeComponent(this));
        setDeleteableComponent(getBuilder().createDeleteable(this));
        setGeometricComponent(getBuilder().createGeometric(this));
        setHideableComponent(getBuilder().createHideable(this));
        setPositionable(getBuilder().createPositionable(this));
        setSnapshotComponent(getBuilder().createSnapshotable(this));
        setAlignmentComponent(getBuilder().createAlignable(this));
        setCopyComponent(getBuilder().createCopyComponent(this));

        // Die Folgenden Methoden ermoeglichen den Umgang mit Instanz-Variablen
        // der Oberklassen
        embed(parent);
        setPresentation(getBuilder().createPresentation(this));

        setType("TEXTCONTAINER");
        // Runs after the components and the presentation are set, so the snapshot base sees the
        // complete container.
        setSnapshotBase();

        setSpecification(spec);
        // setSpecification has already set this display; spec must not be null or the call before
        // this one throws.
        spec.setDisplay(this);

        // Attribute des Text-Containers werden anhand der Model-Defaultwerte
        // gesetzt
        Defaults d = this.getModel().getDefaults();
        Font f = d.getFont(defaultFontType);
        setFontSize(f.getSize());
        setFontName(f.getName());
        setFontStyle(f.getStyle());
        setFontType(defaultFontType);
        setFontAlignment(ALIGNMENT_LEFT);
        // Measures the text with the font just set; setSpecification called it earlier with the
        // presentation's initial font.
        calculateStringDimension();
    }

    /**
     * Erzeugt Container mit Text.
     * 
     * @param parent Parent
     * @param x X-Position des neuen TC
     * @param y Y-Position des neuen TC
     * @param spec Specification mit Name-Value-Text
     * @return Neuer TC
     */
    public static TextContainer createTextContainer(Element parent, double x, double y, Specifing spec,
            String defaultFontType) {
        TextContainer tc = new TextContainer(parent, spec, defaultFontType);
        tc.setPosition(x, y);
        return tc;
    }

    /**
     * Erzeugt Container mit Text.
     *
     * @param parent Parent
     * @param x X-Position des neuen TC
     * @param y Y-Position des neuen TC
     * @param spec Specification mit Name-Value-Text
     * @param keyVisible true, wenn der gesamte Text angezeigt werden soll
     * @return Neuer TC
     */
    public static TextContainer createTextContainer(Element parent, double x, double y, Specifing spec,
            String defaultFontType, boolean keyVisible) {
        TextContainer tc = new TextContainer(parent, spec, defaultFontType);
        // Assigned after construction, so the measurement done in the constructor used the full
        // text even when the key is hidden; callers relying on the shorter width must recalculate.
        tc.keyVisible = keyVisible;
        tc.setPosition(x, y);
        return tc;
    }

    /**
     * Erzeugt TC der Kardinalitaet einer Relation.
     *
     * @param parent Parent
     * @param x X-Position des neuen TC
     * @param y Y-Position des neuen TC
     * @param spec Specification mit Name-Value-Text
     * @param defaultFontType
     *          Default-Font, der geladen werden soll.
     * @return Neuer TC
     */
    public static TextContainer createRelationCardinality(Element parent, double x, double y, Specifing spec,
            String defaultFontType) {
        TextContainer tc = createTextContainer(parent, x, y, spec, defaultFontType);
        tc.setType("CARDINALITYCONTAINEROFRELATION");
        // Replaces the positionable made by the builder with the cardinality variant.
        tc.setPositionable(new PositionableComponentOfCardinality(tc));
        return tc;
    }

    /**
     * Erzeugt TC der Kardinalitäte eines Elements.
     *
     * @param parent Parent
     * @param x X-Position des neuen TC
     * @param y Y-Position des neuen TC
     * @param spec Specification mit Name-Value-Text
     * @param defaultFontType
     *          Default-Font, der geladen werden soll.
     * @return Neuer TC
     */
    public static TextContainer createElementCardinality(Element parent, double x, double y, Specifing spec,
            String defaultFontType) {
        TextContainer tc = createTextContainer(parent, x, y, spec, defaultFontType);
        tc.setType("CARDINALITYCONTAINEROFELEMENT");
        tc.setPositionable(new PositionableComponentOfCardinality(tc));
        // Raw alignment value 3; it is not one of the ALIGNMENT_ constants, which stop at 2.
        tc.setAlignment(3);
        return tc;
    }

    /**
     *
     * @return  true, falls Parent auch Resized werden soll.
     */
    public boolean isResizeParent() {
        return resizeparent;
    }

    /**
     * Resize Parent.
     * @param resizeparent_ true, falls Parent auch resized werden soll.
     */
    public void setResizeParent(boolean resizeparent_) {
        this.resizeparent = resizeparent_;
    }

    /**
     * spec must not be null. Also sets this container as the spec's display and measures the text
     * again.
     */
    public void setSpecification(Specifing spec) {
        specification = spec;
        specification.setDisplay(this);
        calculateStringDimension();
    }

    /**
     * Setz Specification ohne Berechnung der Textlänge und Parent-Spezifikationsänderung.
     * 
     * @param spec
     */
    public void setOnlySpecification(Specifing spec) {
        specification = spec;
        specification.setDisplay(this);
    }

    public Specifing getSpecification() {
        return specification;
    }

    // durchreichung an Specification-Element oder WorldElement selbst
    public String getText() {
        return specification.getText();
    }

    /**
     * Liefert den anzuzeigenden Text. Ist der Schluessel nicht sichtbar, wird nur der zweite durch ':'
     * getrennte Abschnitt des Textes geliefert.
     *  
     * @return
     */
    public String getVisibleText() {
        //Sicht-Hiding des Schluessels des Key:Inhalt
        if (!keyVisible) {
            // Only the part between the first and second colon is shown: "a:b:c" yields "b". Text
            // without a colon, or with nothing after it ("a:"), yields an empty string.
            String[] s = this.specification.getText().split(":");
            if (s.length > 1) {
                return s[1];
            }
            return "";
        } else {
            return this.specification.getText();
        }
    }

    /**
     * Setze den Text des Textcontainers und seiner Elternelemente.
     * Der Text kann z.B. in einem anderen AttributTyp geparst werden und als StandardAttributTyp angezeigt werden.
     * 
     * @param text
     */
    public void setText(String text) {
        // Vorhandes Parsing ermoeglichen

        if (specification == null) {
            LOGGER.warn("TextContainer: Null-Pointer auf Specification gefunden.");
        } else {
            // Standard attributes only take the new value; other types are parsed into a new
            // specification, which replaces the old one in its container.
            if (AttributeTypes.isStandardAttribute(specification.getType())) {
                specification.setValue(text);
            } else {
                SpecificationParser sp = this.specification.getMyContainer().getParser();
                // Zugehoerigen Container speichern
                Attributeable container = this.specification.getMyContainer();
                try {
                    Specifing parsed = sp.parse(text); // nimmt text und parsed
                    // daraus ein Specifing-Element
                    // Altes spec aus dem Container entfernen (a text that does not parse keeps it)
                    container.removeIntern(specification);
                    specification = parsed;

                    specification.setMyContainer(container);

                    container.addSpecification(specification);

                    // The new spec has to point back to this display, as the constructor arranges
                    // for the first one.
                    specification.setDisplay(this);
                } catch (AttributeParsingException apex) {
                    LOGGER.warn("Attribut-Syntax Fehler:" + apex.toString());
                }
            }
        }

        // Runs in every branch, including a null specification and a failed parse, so the
        // dimension always matches the current state.
        calculateStringDimension();
    }

    @Override
    public void delete() {
        //Link-Vorschauen werden geloescht
        //remove specification in myContainer etc.
        Specifing sp = this.getSpecification();
        if (sp != null) {

            if (sp.getMyContainer() != null) {
                sp.getMyContainer().removeIntern(sp);
            }

            // getKey must not return null here. A LINK spec also removes its preview container and
            // the relations belonging to the link from the parent.
            if (sp.getKey().equals("LINK")) {
                Element parent = this.getParent();

                if (parent != null && parent.hasPreviewComponent()
                        && parent.getPreviewComponent().linkHasPreviewContainer(sp)) {
                    parent.getPreviewComponent().getPreviewContainerByLink(sp).delete();
                    parent.getPreviewComponent().removeRelationsForLink(sp);
                }
            }

            if (sp.getKey().equals("PREVIEW")) {
                Element parent = this.getParent();
                if (parent != null && parent.hasPreviewComponent()) {
                    // A PREVIEW key assumes this object is a PreviewContainer; the cast throws
                    // otherwise.
                    parent.getPreviewComponent().removeRelationsForPreviewContainer((PreviewContainer) this);
                }
            }
        }

        // Runs last, after the specification-related cleanup, which still needs getParent.
        getDeleteableComponent().delete();
    }

    // durchreichung an Presentation-Element oder WorldElement selbst

    public String getFontName() {
        return getPresentation().getFontName();
    }

    public int getFontSize() {
        return getPresentation().getFontSize();
    }

    public int getFontStyle() {
        return getPresentation().getFontStyle();
    }

    public int getFontAlignment() {
        return getPresentation().getFontAlignment();
    }

    public void setFontAlignment(int alignment) {
        getPresentation().setFontAlignment(alignment);
    }

    public void setFontName(String fn) {
        getPresentation().setFontName(fn);
    }

    public void setFontSize(int fs) {
        getPresentation().setFontSize(fs);
    }

    public void setFontStyle(int fs) {
        getPresentation().setFontStyle(fs);
    }

    public void setFontColor(Color fc) {
        getPresentation().setTextColor(fc);
    }

    // GUI Specifications

    public FontMetrics getFontMetrics() {
        return getPresentation().getFontMetrics();
    }

    public boolean isFormatIndependent() {
        return getPresentation().isFormatIndependent();
    }

    public void setFormatIndependent(boolean formatIndependence) {
        getPresentation().setFormatIndependent(formatIndependence);
    }

    public String getFontType() {
        return getPresentation().getFontType();
    }

    public void setFontType(String fontTyp) {
        getPresentation().setFontType(fontTyp);
    }

    /**
     * Get Type of the Container, used to define where the TextContainer belongs if it is shown in the specification
     * dialog.
     *
     * @return  Container-Typ, used for Specification-Dialog.
     */
    @Override
    public String getContainerType() {
        return getPresentation().getContainerType();
    }

    /**
     * Ermoeglicht die Zuweisung eines TextContainer-Typs (wie er im Attributefenster vorhanden ist).
     *
     * @param containerTyp
     *          Container-Typ.
     */
    public void setContainerType(String containerTyp) {
        getPresentation().setContainerType(containerTyp);
    }

    public Color getBackgroundColor() {
        return getPresentation().getBackgroundColor();
    }

    public void setBackgroundColor(Color backgroundColor) {
        getPresentation().setBackgroundColor(backgroundColor);
    }

    public Color getTextColor() {
        return getPresentation().getTextColor();
    }

    public TextFormatValue getTextFormatValue() {
        TextFormatValue tfv = new TextFormatValue();
        tfv.setBackgroundColor(getBackgroundColor());
        tfv.setFontName(getFontName());
        tfv.setFontSize(getFontSize());
        tfv.setFontStyle(getFontStyle());
        tfv.setPitch(getPitch());
        tfv.setTextColor(getTextColor());
        return tfv;
    }

    public void setTextColor(Color textColor) {
        getPresentation().setTextColor(textColor);
    }

    public void setPitch(float pitch) {
        getPresentation().setPitch(pitch);
    }

    public float getPitch() {
        return getPresentation().getPitch();
    }

    public void calculateStringDimension() {

        getPresentation().calculateStringDimension();
    }

    /**
     * Get the stored presentation with support of TextContainer specific functionality.
     *
     * @return the presentation with support of text container functionality.
     */
    @Override
    public PresentationOfTextContainer getPresentation() {
        // The cast assumes the presentation set in the constructor is a
        // PresentationOfTextContainer; every font and colour accessor relies on it.
        return (PresentationOfTextContainer) super.getPresentation();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Deserialized objects with a segment-style deleteable component are given the builder's
        // default deleteable component again.
        if (this.getDeleteableComponent() instanceof DeleteableComponentOfSegment) {
            this.setDeleteableComponent(getBuilder().createDeleteable(this));
        }
        // Transient fields are not restored by defaultReadObject; resizeparent is set explicitly,
        // while textUmbruchDirty and fittingTextWrapper are left at 0 and null.
        resizeparent = false;
    }

    /**
     * @return the keyVisible
     */
    public boolean isKeyVisible() {
        return keyVisible;
    }

    /**
     * @param keyVisible the keyVisible to set
     */
    public void setKeyVisible(boolean keyVisible) {
        this.keyVisible = keyVisible;
    }

    /**
     * @return key of the specification
     */
    @Override
    public String getSpecificationKey() {
        return this.getSpecification().getKey();
    }

    /**
     * @return the hasNameTag
     */
    public boolean isHasNameTag() {
        return hasNameTag;
    }

    /**
     * @param hasNameTag the hasNameTag to set
     */
    public void setHasNameTag(boolean hasNameTag) {
        this.hasNameTag = hasNameTag;
    }

    /**
     * @return the creator
     */
    public String getCreator() {
        return creator;
    }

    /**
     * Set the Creator of the TextContainer. This is shown in the TextContainer.
     * Also the flag for a NameTag is set!
     * @param creator the creator to set
     */
    public void setCreator(String creator) {
        // Setting any creator, even null, also marks the container as having a name tag.
        this.creator = creator;
        setHasNameTag(true);
    }
}
