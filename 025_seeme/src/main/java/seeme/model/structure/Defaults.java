package seeme.model.structure;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import static seeme.model.structure.ElementTypes.*;

/**
 * The default look of a model's elements, kept under string keys: sizes ("WidthOf" + type,
 * "HeightOf", "MinimalWidthOf", "MinimalHeightOf", "MinDragWidth", "MinDragHeight"), colours
 * ("ForegroundColorOf" + type, "FirstBackgroundColorOf", "SecondBackgroundColorOf",
 * "BackgroundColorOf") for every type of {@link ElementTypes}, and the text formats ("FontOf",
 * "FGColorOf", "BGColorOf", "PitchOf" + Name, Attribute, Comment, Link, Headline, ...).
 */
public class Defaults implements Serializable, Cloneable {

    private static final long serialVersionUID = 6853521046738313617L;

    private static final Logger LOGGER = Logger.getLogger(Defaults.class);

    private static final String FONT = "SansSerif";

    /**
     * Values are Color, Font or Number objects; the typed getters check the class and treat a
     * mismatch like a missing key.
     */
    private HashMap<String, Object> values = new HashMap<String, Object>();

    /**
     * Creates the built-in defaults.
     */
    public Defaults() {
        Color black = Color.BLACK;
        Color white = Color.WHITE;
        // White with alpha 0, used as a fully transparent fill.
        Color clear = new Color(255, 255, 255, 0);
        Color hole = new Color(70, 70, 70);
        type(ROLE, 120, 40, 100, 40, new Color(255, 250, 215), new Color(245, 225, 140));
        type(ACTIVITY, 120, 60, 100, 60, new Color(255, 232, 225), new Color(240, 170, 155));
        type(ENTITY, 120, 60, 100, 60, new Color(230, 240, 255), new Color(165, 195, 240));
        type(METABASICELEMENT, 120, 60, 100, 60, new Color(245, 245, 245), new Color(200, 200, 200));
        type(BASICMODIFIER, 120, 60, 60, 30, new Color(235, 255, 235), new Color(180, 225, 180));
        type(SCRIBBLECONTAINER, 100, 100, 10, 10, clear, clear);
        type(ENTITY_ON_RELATION, 80, 30, 40, 20, new Color(230, 240, 255), new Color(165, 195, 240));
        for (String t : new String[] {ELEMENTMODIFIER, RELATIONMODIFIER, SUBMODIFIER, SUPERMODIFIER,
            STANDARDMODIFIER}) {
            type(t, 60, 25, 30, 15, white, new Color(230, 230, 230));
        }
        for (String t : new String[] {ANDCONNECTOR, ORCONNECTOR, XORCONNECTOR, EMPTYCONNECTOR, OPTIONALCONNECTOR}) {
            type(t, 24, 24, 16, 16, white, white);
        }
        type(SYNCCONNECTOR, 40, 10, 20, 6, black, black);
        type(SPECIFIER, 16, 16, 16, 16, white, white);
        type(OUTERMOUSEHOLE, 12, 12, 12, 12, hole, hole);
        type(INNERMOUSEHOLE, 12, 12, 12, 12, hole, hole);
        type(INNERMOUSEHOLEOFANCHORPOINT, 10, 10, 10, 10, hole, hole);
        type(INNERMOUSEHOLEOFSPECIFICATOR, 10, 10, 10, 10, hole, hole);
        type(VAGUENESSMOUSEHOLE, 20, 12, 12, 10, white, white);
        type(WAYPOINT, 8, 8, 8, 8, black, black);
        type(ANCHORPOINT, 1, 1, 1, 1, black, black);
        for (String t : new String[] {TEXTCONTAINER, CARDINALITYCONTAINEROFRELATION, CARDINALITYCONTAINEROFELEMENT,
            COMMENT, FREECOMMENT, PREVIEWCONTAINER}) {
            type(t, 20, 15, 10, 10, clear, clear);
        }
        for (String t : new String[] {SEGMENTLINE, VERTICALSEGMENTLINE, STANDARDRELATION, INHERITANCERELATION,
            AGGREGATIONRELATION, SUBSTITUTERELATION, METARELATION, NOARROWRELATION, NONBREAKABLERELATION,
            DOUBLERELATION}) {
            type(t, 1, 1, 1, 1, white, white);
        }
        // The canvas connector gets the canvas size and no minimal size.
        type(CANVASCONNECTOR, CanvasConnector.CANVAS_SIZE, CanvasConnector.CANVAS_SIZE, 0, 0, white, white);

        text("Name", new Font(FONT, Font.BOLD, 12), black, clear);
        text("Attribute", new Font(FONT, Font.PLAIN, 10), new Color(60, 60, 60), clear);
        text("Comment", new Font(FONT, Font.PLAIN, 11), black, new Color(255, 255, 205));
        text("Link", new Font(FONT, Font.PLAIN, 11), Color.BLUE, clear);
        text("Headline", new Font(FONT, Font.BOLD, 16), black, clear);
        set("BGColorOfPreview", white);
        set("FontOfVagness", new Font(FONT, Font.BOLD, 10));
        set("FontOfSystem", new Font("Dialog", Font.PLAIN, 12));
    }

    /**
     * Besides the given values, the drag minimum is capped at 35 by 20: a role (120 x 40) gets 35
     * x 20, a connector (24 x 24) gets 24 x 20. The foreground is always black, BackgroundColorOf
     * repeats bg1, and numbers are stored as Double by autoboxing.
     */
    private void type(String type, double width, double height, double minWidth, double minHeight, Color bg1,
            Color bg2) {
        set("WidthOf" + type, width);
        set("HeightOf" + type, height);
        set("MinimalWidthOf" + type, minWidth);
        set("MinimalHeightOf" + type, minHeight);
        set("MinDragWidth" + type, Math.min(35.0, width));
        set("MinDragHeight" + type, Math.min(20.0, height));
        set("ForegroundColorOf" + type, Color.BLACK);
        set("FirstBackgroundColorOf" + type, bg1);
        set("SecondBackgroundColorOf" + type, bg2);
        set("BackgroundColorOf" + type, bg1);
    }

    /**
     * Every text format starts with pitch 1.0, stored as a Float.
     */
    private void text(String textType, Font font, Color fg, Color bg) {
        set("FontOf" + textType, font);
        set("FGColorOf" + textType, fg);
        set("BGColorOf" + textType, bg);
        set("PitchOf" + textType, 1.0f);
    }

    /**
     * Sets a value (Color, Font or number) under the key.
     */
    public void set(String key, Object value) {
        // A null value is stored as well, and reads back like a missing key.
        values.put(key, value);
    }

    /**
     * @return the value under the key, or null
     */
    public Object get(String key) {
        return values.get(key);
    }

    /**
     * @return all keys, sorted
     */
    public Set<String> getKeys() {
        // A sorted copy; changing it leaves the defaults untouched.
        return new TreeSet<String>(values.keySet());
    }

    private Object lookup(String key, Class<?> type) {
        Object v = values.get(key);
        // isInstance is false for null, so a missing key and a value of the wrong class both end
        // here.
        if (!type.isInstance(v)) {
            LOGGER.warn("No default " + type.getSimpleName() + " for key '" + key + "'");
            return null;
        }
        return v;
    }

    /**
     * @return the colour under the key, or null if there is none
     */
    public Color getColor(String key) {
        return (Color) lookup(key, Color.class);
    }

    /**
     * @return the number under the key, or 0 if there is none
     */
    public double getDouble(String key) {
        Number n = (Number) lookup(key, Number.class);
        return n == null ? 0 : n.doubleValue();
    }

    /**
     * @return the number under the key, or 0 if there is none
     */
    public float getFloat(String key) {
        Number n = (Number) lookup(key, Number.class);
        return n == null ? 0 : n.floatValue();
    }

    /**
     * @return the font under the key; the system font if there is none
     */
    public Font getFont(String key) {
        Font f = (Font) lookup(key, Font.class);
        // The fallback is read without a type check; if FontOfSystem was removed this returns
        // null, and if it holds no Font the cast throws ClassCastException.
        return f != null ? f : (Font) values.get("FontOfSystem");
    }

    /**
     * @return a copy that can be changed without changing this one
     */
    @Override
    @SuppressWarnings("unchecked")
    public Defaults clone() {
        try {
            Defaults d = (Defaults) super.clone();
            // A shallow copy of the map: both objects share the value objects, but set replaces a
            // value instead of changing it, so setting a key in one never shows in the other.
            d.values = (HashMap<String, Object>) values.clone();
            return d;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new InternalError(e);
        }
    }
}
