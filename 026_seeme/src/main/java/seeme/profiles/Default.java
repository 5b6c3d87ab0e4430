package seeme.profiles;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

import javax.swing.JComponent;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;
import seeme.commons.profile.DecorationStep;
import seeme.commons.profile.IProfile;
import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * The profile that changes nothing: every style getter returns the default it is given. Profiles
 * that change only a few things extend it and set {@link #itsName} and {@link #itsDescription}.
 */
public class Default implements IProfile {

    /** Name shown to the user. */
    protected String itsName;

    /** Description shown to the user. */
    protected String itsDescription;

    /**
     * The texts are looked up when the profile is constructed. A subclass constructor overwrites
     * them after this runs.
     */
    public Default() {
        itsName = SeeMeResourceGrabber.getText("profile.default");
        itsDescription = SeeMeResourceGrabber.getText("profile.default.description");
    }

    /** The class name, so each subclass is its own template. */
    @Override
    public String getTemplateID() {
        // Copies of a profile keep its template id, because the copy has the same class.
        return getClass().getName();
    }

    /** A plain profile has no parameters. */
    @Override
    public Object getParameters() {
        return null;
    }

    /** A plain profile has no parameters, so restoring gives a copy. */
    @Override
    public IProfile restore(Object aParams) {
        // The parameters are ignored; any value, including null, gives a fresh copy.
        return createCopy();
    }

    @Override
    public String getName() {
        return itsName;
    }

    @Override
    public String getDescription() {
        return itsDescription;
    }

    /** Usable for viewing, export and printing. */
    @Override
    public int getType() {
        // Flags are combined by bitwise OR, so a subclass can drop one, e.g. getType() &
        // ~TYPE_PRINT.
        return TYPE_VIEW | TYPE_EXPORT | TYPE_PRINT;
    }

    @Override
    public Stroke getElementStroke(Stroke aDefaultStroke, Transformation aTransform, IElement aElement) {
        return aDefaultStroke;
    }

    @Override
    public Color getElementBorderColor(Color aDefaultColor, IElement aElement) {
        return aDefaultColor;
    }

    @Override
    public Paint getElementPaint(Paint aSrc, Transformation aMatrix, IElement aElement) {
        return aSrc;
    }

    @Override
    public boolean isSelectionPainted(IElement aElement) {
        // The selection is drawn with the colour and thickness returned below.
        return true;
    }

    @Override
    public boolean isElementBorderPainted(IElement aElement) {
        return true;
    }

    @Override
    public Color getTextColor(Color aDefaultColor, ITextContainer aText) {
        return aDefaultColor;
    }

    /**
     * A new instance of the same class, made by its no-argument constructor.
     */
    @Override
    public IProfile createCopy() throws RuntimeException {
        try {
            // The class needs a no-argument constructor that can be called from here. Anonymous
            // and inner subclasses have none and end in the RuntimeException.
            return getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot copy profile " + getClass().getName(), e);
        }
    }

    /** No settings to customise. */
    @Override
    public JComponent getCustomizePanel() {
        // Null means no customise panel is offered.
        return null;
    }

    @Override
    public double getTextSize(double aSize, Transformation aTransform, ITextContainer aText) {
        return aSize;
    }

    /** Draws no decoration. */
    @Override
    public void drawDecoration(Graphics2D aGraphics, IElement aElement, Transformation aTransform,
            DecorationStep aStep) {
    }

    @Override
    public Color getSelectionColor(Color aDefaultColor, IElement aElement) {
        return aDefaultColor;
    }

    @Override
    public float getSelectionThickness(float aThickness, IElement aElement) {
        return aThickness;
    }
}
