/*
 * Applies font changes as an undoable message to a group of text containers. A constructor fixes
 * the targets, font name, size, colour and either a bit set of actions or a whole font style;
 * execute then runs the per-container helper on each target in turn. The helper first marks the
 * container format-independent and sets the font name, then applies either the whole style or only
 * the flagged edits. Replay runs the same edits on the containers found by ID in the model.
 */
package seeme.controller.message;

import java.awt.Color;
import java.awt.Font;
import java.util.Collection;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.TextContainer;

public class ChangeTextContainerFontMessage extends Message
{

    private final static Logger LOGGER = Logger.getLogger(ChangeTextContainerFontMessage.class);
            
    private static final long serialVersionUID = 8367029621738076245L;

    /**
     * Flags are powers of two so several can be combined in one int. A message built with an
     * action changes only the flagged attributes (and the font name); one built with a font style
     * sets size, style and colour as given.
     */
    public static final int ADD_BOLD = 1;
    public static final int REMOVE_BOLD = 2;
    public static final int ADD_ITALIC = 4;
    public static final int REMOVE_ITALIC = 8;
    public static final int SET_COLOR = 16;
    public static final int SET_ALIGNMENT = 32;
    public static final int SET_SIZE = 64;
    public static final int ADD_SIZE = 128;
    public static final int REDUCE_SIZE = 256;

    /**
     * Each constructor copies the caller's collection into a new Vector, so later changes to that
     * collection do not change the targets.
     */
    private Collection<TextContainer> tcs;
    private int alignment;
    private int action;
    private int size;
    private String fontname;
    private Color color;
    private int fontstyle;

    public ChangeTextContainerFontMessage(Collection<TextContainer> tcs, int action, int size, String fontname, Color color, int alignment)
    {
        this.tcs = new Vector<TextContainer>(tcs);
        this.alignment = alignment;
        this.action = action;
        this.fontname = fontname;
        this.size = size;
        this.color = color;
        
        LOGGER.debug("created.");
    }

    public ChangeTextContainerFontMessage(Collection<TextContainer> tcs, int action, int size, String fontname, Color color)
    {
        this.tcs = new Vector<>(tcs);

        this.action = action;
        this.fontname = fontname;
        this.size = size;
        this.color = color;

        LOGGER.debug("created.");
    }

    public ChangeTextContainerFontMessage(Collection<TextContainer> tcs, int action, int size, String fontname)
    {
        this.tcs = new Vector<>(tcs);
        this.action = action;
        this.fontname = fontname;
        this.size = size;

        LOGGER.debug("created.");
    }

    /**
     * The constructor without color leaves it null, which execute applies.
     */
    public ChangeTextContainerFontMessage(Collection<TextContainer> tcs, int size, String fontname, int fontstyle)
    {
        this.tcs = new Vector<>(tcs);
        this.fontstyle = fontstyle;
        this.fontname = fontname;
        this.size = size;

        LOGGER.debug("created.");
    }

    public ChangeTextContainerFontMessage(Collection<TextContainer> tcs, int size, String fontname, int fontstyle, Color color)
    {
        this.tcs = new Vector<>(tcs);
        this.fontstyle = fontstyle;
        this.fontname = fontname;
        this.size = size;
        this.color = color;

        LOGGER.debug("created.");
    }

    @Override
    public boolean execute()
    {
        for (TextContainer tc : tcs)
        {
            execute(tc);
        }

        return true;
    }

    @Override
    public void replay()
    {
        // The originals are kept so that, after execute has run on the containers looked up by ID,
        // the message again holds its own references.
        Vector<TextContainer> oelements = new Vector<>(tcs);

        tcs = new Vector<>();

        for (TextContainer oelement : oelements)
        {
            long id = oelement.getID();
            TextContainer el = (TextContainer) model.getIdentifiable(id);
            tcs.add(el);
        }

        execute();

        tcs = new Vector<>(oelements);
    }

    /**
     * Both kinds of message pass through here; the two style constructors never set action, so it
     * stays 0 and they take the first branch.
     */
    private void execute(TextContainer tc)
    {
        tc.setFormatIndependent(true);
        tc.setFontName(fontname);
        if (action == 0)
        {
            tc.setFontSize(size);
            tc.setFontStyle(fontstyle);
            tc.setFontColor(color);
            return;
        }
        // Style starts from the container's current style, so flags not given keep their bits.
        int style = tc.getFontStyle();
        if ((action & ADD_BOLD) != 0)
            style |= Font.BOLD;
        // Removal is tested after addition, so ADD_BOLD together with REMOVE_BOLD leaves bold off;
        // the italic pair works the same way.
        if ((action & REMOVE_BOLD) != 0)
            style &= ~Font.BOLD;
        if ((action & ADD_ITALIC) != 0)
            style |= Font.ITALIC;
        if ((action & REMOVE_ITALIC) != 0)
            style &= ~Font.ITALIC;
        tc.setFontStyle(style);
        if ((action & SET_COLOR) != 0)
            tc.setFontColor(color);
        if ((action & SET_ALIGNMENT) != 0)
            tc.setFontAlignment(alignment);
        // Size flags stack in this order: SET_SIZE|ADD_SIZE with size 4 sets 4, then adds 4,
        // giving 8; ADD_SIZE alone with size 2 on a 12-point font gives 14.
        if ((action & SET_SIZE) != 0)
            tc.setFontSize(size);
        if ((action & ADD_SIZE) != 0)
            tc.setFontSize(tc.getFontSize() + size);
        if ((action & REDUCE_SIZE) != 0)
            tc.setFontSize(tc.getFontSize() - size);
    }

}
