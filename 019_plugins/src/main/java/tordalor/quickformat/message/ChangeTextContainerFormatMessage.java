package tordalor.quickformat.message;

import java.awt.Color;
import java.awt.Font;
import java.util.Collection;
import java.util.Vector;

import plugins.QuickFormat;

import seeme.controller.message.ChangeTextContainerFontMessage;
import seeme.controller.message.Message;
import seeme.model.structure.TextContainer;

/**
 * Changes single format attributes of text containers. The flags are those of
 * {@link ChangeTextContainerFontMessage} and may be combined: ADD_BOLD/REMOVE_BOLD,
 * ADD_ITALIC/REMOVE_ITALIC, SET_COLOR, SET_ALIGNMENT, SET_SIZE and ADD_SIZE/REDUCE_SIZE. The
 * containers become format independent; the other attributes keep their current values.
 */
public class ChangeTextContainerFormatMessage extends Message {

    private static final long serialVersionUID = -3184727502514716529L;

    private Collection<TextContainer> tcs;
    private final int flags;
    private final int alignment;
    private final int size;
    private final Color color;

    /**
     * @param aTextContainers the containers to change
     * @param aFlags the attributes to change (flags of ChangeTextContainerFontMessage)
     * @param aAlignment the alignment for SET_ALIGNMENT: 0 left, 1 center, 2 right
     * @param aSize the font size for SET_SIZE, the change in points for ADD_SIZE and REDUCE_SIZE
     * @param aColor the text colour for SET_COLOR
     */
    public ChangeTextContainerFormatMessage(Collection<TextContainer> aTextContainers, int aFlags, int aAlignment,
            int aSize, Color aColor) {
        // The message works on its own copy, so later changes to the caller's collection do not
        // reach it.
        tcs = new Vector<TextContainer>(aTextContainers);
        flags = aFlags;
        alignment = aAlignment;
        size = aSize;
        color = aColor;
        setDescription(getResourceGrabber().getText(QuickFormat.class, "message.format"));
    }

    @Override
    public boolean execute() {
        for (TextContainer tc : tcs) {
            execute(tc);
        }
        // Always true, also for an empty collection.
        return true;
    }

    /**
     * Runs on the containers of the replayed model with the same IDs.
     */
    @Override
    public void replay() {
        // Replay runs on the containers of the replayed model, found by ID, and then restores the
        // originals, so the message keeps its own containers.
        Vector<TextContainer> originals = new Vector<TextContainer>(tcs);
        tcs = new Vector<TextContainer>();
        for (TextContainer tc : originals) {
            tcs.add((TextContainer) model.getIdentifiable(tc.getID()));
        }
        execute();
        tcs = originals;
    }

    private boolean has(int aFlag) {
        return (flags & aFlag) != 0;
    }

    private void execute(TextContainer tc) {
        // copies the inherited format into the container first, so only the flagged attributes change
        tc.setFormatIndependent(true);
        // The remove flags come after the add flags, so with both bold flags set the text ends up
        // not bold.
        int style = tc.getFontStyle();
        if (has(ChangeTextContainerFontMessage.ADD_BOLD)) {
            style |= Font.BOLD;
        }
        if (has(ChangeTextContainerFontMessage.REMOVE_BOLD)) {
            style &= ~Font.BOLD;
        }
        if (has(ChangeTextContainerFontMessage.ADD_ITALIC)) {
            style |= Font.ITALIC;
        }
        if (has(ChangeTextContainerFontMessage.REMOVE_ITALIC)) {
            style &= ~Font.ITALIC;
        }
        tc.setFontStyle(style);
        if (has(ChangeTextContainerFontMessage.SET_COLOR)) {
            tc.setTextColor(color);
        }
        if (has(ChangeTextContainerFontMessage.SET_ALIGNMENT)) {
            tc.setFontAlignment(alignment);
        }
        // The size steps run in turn on the same value: SET_SIZE with ADD_SIZE and size 12 gives
        // 12, then 24.
        if (has(ChangeTextContainerFontMessage.SET_SIZE)) {
            tc.setFontSize(size);
        }
        if (has(ChangeTextContainerFontMessage.ADD_SIZE)) {
            tc.setFontSize(tc.getFontSize() + size);
        }
        if (has(ChangeTextContainerFontMessage.REDUCE_SIZE)) {
            // The size never drops below 1: 10 reduced by 12 gives 1, not -2.
            tc.setFontSize(Math.max(1, tc.getFontSize() - size));
        }
        // an autosizing parent follows the new text size
        if (tc.hasParent() && tc.getParent().getPresentation().isAutosizeActive()) {
            applyAutosize(tc, true);
        }
    }
}
