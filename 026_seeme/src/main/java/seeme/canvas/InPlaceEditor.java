package seeme.canvas;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.commons.model.message.IMessageFactory;
import seeme.controller.message.TextFormatValue;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Edits the text of a text container directly on the main view: a text field lies over the text,
 * in its font at the current zoom. Enter (or leaving the field) takes the text over with a message
 * and an undo step, Shift+Enter starts a new line, Escape drops the change. Only one editor is
 * open at a time.
 */
public final class InPlaceEditor {

	private static final Logger LOGGER = Logger.getLogger(InPlaceEditor.class);

	/** Smallest width of the field in pixels. */
	private static final int MIN_WIDTH = 80;

	/**
	 * At most one editor is open. Opening another finishes this one first.
	 */
	private static InPlaceEditor currentIPE;

	private final TextContainer textContainer;
	/** The container was just created: its (default) text is selected and its creation ends with this edit. */
	private final boolean newElement;
	private final Canvas view;
	private final JTextArea textArea;
	private final String originalText;
	private final int width;

	/**
	 * Opens the editor on an existing text container; an editor still open is finished first.
	 *
	 * @param aTextContainer the text container
	 * @return the editor, or null without a text container
	 */
	public static InPlaceEditor createInPlaceEditor(TextContainer aTextContainer) {
		return open(aTextContainer, false);
	}

	/**
	 * Opens the editor on a text container just created with a default text: the text is selected,
	 * so typing replaces it, and finishing the edit makes the undo step of the creation.
	 *
	 * @param aTextContainer the new text container
	 * @return the editor, or null without a text container
	 */
	public static InPlaceEditor createInPlaceEditorForNewElement(TextContainer aTextContainer) {
		return open(aTextContainer, true);
	}

	/** @return the open editor, or null */
	public static InPlaceEditor getCurrentIPE() {
		return currentIPE;
	}

	private static InPlaceEditor open(TextContainer aTextContainer, boolean aNewElement) {
		if (currentIPE != null) {
			// This runs before the null check, so opening with null still finishes the open
			// editor.
			currentIPE.finishEditing();
		}
		if (aTextContainer == null) {
			return null;
		}
		currentIPE = new InPlaceEditor(aTextContainer, aNewElement);
		return currentIPE;
	}

	private InPlaceEditor(TextContainer aTextContainer, boolean aNewElement) {
		textContainer = aTextContainer;
		newElement = aNewElement;
		// The field always lies on the main view.
		view = SeeMeContextFactory.getContext().getMainView();
		originalText = aTextContainer.getText();

		textArea = new JTextArea(originalText);
		double zoom = view.getZoom();
		textArea.setFont(new Font(aTextContainer.getFontName(), aTextContainer.getFontStyle(),
				Math.max(1, (int) Math.round(aTextContainer.getFontSize() * zoom))));
		Color fg = aTextContainer.getTextColor();
		Color bg = aTextContainer.getBackgroundColor();
		textArea.setForeground(fg != null ? fg : Color.BLACK);
		textArea.setBackground(bg != null ? bg : Color.WHITE);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));

		Rectangle r = view.getTransformation().toView(aTextContainer.getBounds());
		width = Math.max(MIN_WIDTH, r.width);
		// The field is at least 80 wide and never lower than its text needs, so the first lines
		// are not cut off.
		textArea.setBounds(r.x, r.y, width, Math.max(r.height, textArea.getPreferredSize().height));

		textArea.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "finish");
		// Shift+Enter keeps the text area's own line break action, since plain Enter now finishes.
		textArea.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
				KeyEvent.SHIFT_DOWN_MASK), "insert-break");
		textArea.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		textArea.getActionMap().put("finish", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				finishEditing();
			}
		});
		textArea.getActionMap().put("cancel", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelEditing();
			}
		});
		textArea.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (e.getOppositeComponent() == view && currentIPE == InPlaceEditor.this) {
					// the controller keeps the view focused right after a click; a press on the
					// view finishes the editor through the trackers
					SwingUtilities.invokeLater(textArea::requestFocusInWindow);
				} else if (!e.isTemporary()) {
					finishEditing();
				}
			}
		});
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				fitHeight();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				fitHeight();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				fitHeight();
			}
		});

		view.add(textArea);
		// For a new element the default text is selected, so typing replaces it. Otherwise the
		// caret goes to the end.
		if (aNewElement) {
			textArea.selectAll();
		} else {
			textArea.setCaretPosition(originalText.length());
		}
		textArea.requestFocusInWindow();
		view.repaint();
	}

	/** Lets the field grow with its lines. */
	private void fitHeight() {
		// The width stays fixed and the height only grows; it does not shrink when lines are
		// removed.
		textArea.setSize(width, Math.max(textArea.getHeight(), textArea.getPreferredSize().height));
	}

	/** @return the text container being edited */
	public TextContainer getTextContainer() {
		return textContainer;
	}

	/**
	 * Closes the editor and takes the text over: a changed text is set by a message; a change, or
	 * the end of editing a new element, makes an undo step.
	 */
	public void finishEditing() {
		// close() succeeds only once, so the focus loss that follows Enter or Escape does nothing.
		if (!close()) {
			return;
		}
		String text = textArea.getText();
		Model model = textContainer.getModel();
		// Unchanged text sends no message.
		boolean changed = !text.equals(originalText);
		if (changed) {
			model.getMessageController().process(createChangeMessage(model.getMessageFactory(), text));
		}
		// A new element always gets an undo step, even with its default text.
		if (changed || newElement) {
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
		}
		model.repaint();
	}

	/**
	 * Closes the editor and keeps the text as it was. A new element stays with its default text and
	 * its creation makes an undo step.
	 */
	public void cancelEditing() {
		if (!close()) {
			return;
		}
		Model model = textContainer.getModel();
		if (newElement) {
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
		}
		model.repaint();
	}

	/** @return false if the editor was closed already */
	private boolean close() {
		// Another editor, or none, is current: this one was already closed.
		if (currentIPE != this) {
			return false;
		}
		currentIPE = null;
		// the view takes the keys again, unless the focus went elsewhere already
		boolean hadFocus = textArea.isFocusOwner();
		// The focus is checked before removal, because removing the field takes its focus away.
		view.remove(textArea);
		view.repaint();
		if (hadFocus) {
			view.requestFocusInWindow();
		}
		LOGGER.debug("in-place editing ended: " + textContainer);
		return true;
	}

	/** The change message fitting the kind of text container; its format and alignment stay. */
	private IMessage createChangeMessage(IMessageFactory aFactory, String aText) {
		int alignment = textContainer.getFontAlignment();
		// Only a format-independent container passes its own format; all others pass null.
		TextFormatValue format = textContainer.isFormatIndependent() ? textContainer.getTextFormatValue() : null;
		// Comment containers are checked before free texts.
		if (textContainer instanceof CommentContainer) {
			return aFactory.createChangeCommentMessageWithAlignment(textContainer, aText, alignment, format);
		}
		if (ElementTypes.isFreeText(textContainer)) {
			return aFactory.createChangeFreeTextMessageWithAlignment(textContainer, aText, alignment, format);
		}
		return aFactory.createChangeAttributeMessage(textContainer, aText, format, alignment,
				textContainer.isKeyVisible());
	}
}
