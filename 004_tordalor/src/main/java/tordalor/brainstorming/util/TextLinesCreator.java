package tordalor.brainstorming.util;

import com.google.common.math.DoubleMath;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.math.RoundingMode;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * A Wrapper-Class for creating text lines from a given string<br>
 * and merging it into a Card while considering the size and form of the Card.
 *
 */
public class TextLinesCreator {

	public static class TextLine {
		private String text;
		private TextLayout textLayout;

		public TextLine(String text) {
			this(text, null);
		}

		public TextLine(String text, TextLayout textLayout) {
			this.text = text;
			this.textLayout = textLayout;
		}

		public String getText() {
			return this.text;
		}

		public TextLayout getTextLayout() {
			return this.textLayout;
		}
	}

	/**
	 * Value Object to transport relevant information about text to paint
	 */
	public static class TextLines {

		private String[] lines;
		private TextLine[] textLines;
		private boolean complete;
		private Font font;

		public TextLines(TextLine[] textLines, boolean complete, Font font) {
			super();
			this.textLines = textLines;
			this.complete = complete;
			this.font = font;

			this.lines = new String[textLines.length];

			for (int i = 0; i < textLines.length; i++) {
				this.lines[i] = textLines[i].getText();
			}
		}

		public boolean isComplete() {
			return complete;
		}

		public String[] getLines() {
			return lines;
		}

		public float getFontSize() {
			return font.getSize2D();
		}

		public TextLine[] getTextLines() {
			return textLines;
		}

		public Font getFont() {
			return this.font;
		}
	}

	private static FontRenderContext fontRenderContext = new FontRenderContext(null, true, false);

	/**
	 * Determines the maximum height of text depending on the card's size.
	 * 
	 * @param text
	 *            The text to print.
	 * @param size
	 *            The size of the Card
	 * @param font
	 *            The font to use.
	 * @param lineHeight
	 *            The maximum height allowed for a single line.
	 * @return A TextLines object containing all necessary information for text and text position.
	 */
	public static TextLines buildTextLines(final String text, final Dimension2D size, Font font, float lineHeight) {

		// Blank text gets an empty single line at size 18.
		float minSize = 18f;

		if (StringUtils.isBlank(text))
			return new TextLines(new TextLine[] { new TextLine("") }, true, font.deriveFont(font.getStyle(),
					minSize));

		String textToPrint = StringUtils.trim(text);
		// Collapses all whitespace, newlines included, into single spaces, so line breaks are
		// chosen only by width.
		textToPrint = textToPrint.replaceAll("\\s+", " ");
		textToPrint = textToPrint.replaceAll("\n+", " ");

		float currentFontSize = font.getSize2D();

		boolean completeTextOutputed = false;

		ArrayList<TextLine> lines = new ArrayList<TextLine>();

		int start;

		float lineWidth = (float) size.getWidth();

		boolean accept = false;

		// The number of lines maximal allowed to print the text.
		int linesToBuild = DoubleMath.roundToInt(size.getHeight() / lineHeight, RoundingMode.DOWN);

		float matchedFontSize;

		// Shrinks the font by one point each pass until every line fits lineHeight and either all
		// text is placed or the line budget is reached.
		do {
			// Create an AttributedString from the text to print
			AttributedString attributedText = new AttributedString(textToPrint);
			attributedText.addAttribute(TextAttribute.FONT, font.deriveFont(font.getStyle(), currentFontSize));

			AttributedCharacterIterator textIterator = attributedText.getIterator();
			int beginIndex = textIterator.getBeginIndex();
			int endIndex = textIterator.getEndIndex();

			LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(textIterator, fontRenderContext);
			lineMeasurer.setPosition(beginIndex);

			start = 0;

			lines.clear();

			int acceptedLines = 0;

			do {

				accept = true;

				TextLayout layout = lineMeasurer.nextLayout(lineWidth);

				// Happens if the text exceeds the size of this Card, so that no
				// line can be added.
				if (layout == null) {
					accept = false;
					break;
				}

				float currentLineHeight = layout.getAscent() + layout.getDescent() + layout.getLeading();

				accept = currentLineHeight <= lineHeight;

				if (!accept)
					break;

				TextLine line = new TextLine(textToPrint.substring(start, lineMeasurer.getPosition()), layout);
				lines.add(line);

				start = lineMeasurer.getPosition();

				completeTextOutputed = lineMeasurer.getPosition() >= endIndex;

				acceptedLines++;

				// Reaching the line budget also counts as accepted, leaving the text incomplete
				// and ellipsised.
				accept = completeTextOutputed || acceptedLines >= linesToBuild;

			} while (!accept);

			// Saved before decrement, so it holds the size actually used in the last pass.
			matchedFontSize = currentFontSize;

			// continue the process with a smaller font size
			currentFontSize--;

		} while (!accept && currentFontSize > 0f);

		// Marks truncated text by cutting the last line until it plus " ..." fits the width.
		if (!completeTextOutputed && !lines.isEmpty()) {

			// Append 3 dots to the last line to indicate that there is more
			// text.

			TextLine lastLine = lines.get(lines.size() - 1);
			// Last line without dots
			String lastLineText = lastLine.getText();

			font = font.deriveFont(font.getStyle(), matchedFontSize);

			// Text with appended dots
			String lineText = lastLineText + " ...";
			Rectangle2D stringBounds = font.getStringBounds(lineText, fontRenderContext);

			// Check if line text fits in the card. If not, we must delete one
			// by one the last letters until lineText does not exceeds card
			// area.

			if (stringBounds.getWidth() > size.getWidth()) {
				do {
					// The loop drops characters one at a time.
					lastLineText = lastLineText.substring(0, lastLineText.length() - 1);
					lineText = lastLineText + " ...";
					stringBounds = font.getStringBounds(lineText, fontRenderContext);
				} while (stringBounds.getWidth() > size.getWidth());
			}

			lastLine = new TextLine(lineText, lastLine.getTextLayout());
			lines.set(lines.size() - 1, lastLine);
		}

		return new TextLines(lines.toArray(new TextLine[] {}), completeTextOutputed, font.deriveFont(font.getStyle(),
				matchedFontSize));
	}

	/**
	 * Determines the maximum height of text by the a maximum allowed height.
	 * 
	 * @param text
	 *            The text to print.
	 * @param size
	 *            The size of the Card
	 * @param font
	 *            The font to use.
	 * @param min
	 *            The minimum font size to use.
	 * @param max
	 *            The maximum font size to use.
	 * @return A TextLines object containing all necessary information for text and text position.
	 */
	public static TextLines buildTextLines(final String text, final Dimension2D size, Font font, float min, float max) {

		if (StringUtils.isBlank(text))
			return new TextLines(new TextLine[] { new TextLine("") }, true, font.deriveFont(font.getStyle(), min));

		String textToPrint = StringUtils.trim(text);
		textToPrint = textToPrint.replaceAll("\\s+", " ");
		textToPrint = textToPrint.replaceAll("\n+", " ");

		// Starts at max and goes down one point per pass, stopping at min or once the total height
		// fits.
		float currentFontSize = max;

		boolean completeTextOutputed = false;

		ArrayList<TextLine> lines = new ArrayList<TextLine>();

		int start;

		float lineWidth = (float) size.getWidth();

		// Check if we are given a specified height for the text areas
		boolean evalHeight = size.getHeight() > 0;

		// Create an AttributedString from the text to print so we can create a
		// new LineBreakMeasurer for every time we change the font size
		AttributedString attributedText = new AttributedString(textToPrint);
		AttributedCharacterIterator textIterator = attributedText.getIterator();
		int beginIndex = textIterator.getBeginIndex();
		int endIndex = textIterator.getEndIndex();

		float totalHeight;
		float matchedFontSize;

		do {
			// Apply the current font size to the text
			attributedText.addAttribute(TextAttribute.FONT, font.deriveFont(font.getStyle(), currentFontSize));

			LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(textIterator, fontRenderContext);
			lineMeasurer.setPosition(beginIndex);

			start = 0;
			totalHeight = 0f;

			lines.clear();

			do {
				TextLayout layout = lineMeasurer.nextLayout(lineWidth);

				// Happens if the text exceeds the size of this Card, so that no
				// line can be added.
				if (layout == null) {
					break;
				}

				float lineHeight = layout.getAscent() + layout.getDescent() + layout.getLeading();
				totalHeight += lineHeight;

				// if we're past the height and there is something to output, we can just add the dots
				if (evalHeight && totalHeight > size.getHeight())
					break;

				TextLine line = new TextLine(textToPrint.substring(start, lineMeasurer.getPosition()), layout);
				lines.add(line);

				start = lineMeasurer.getPosition();

				// As long as there is some text left to display
			} while (lineMeasurer.getPosition() < endIndex);

			matchedFontSize = currentFontSize;

			currentFontSize--;

			// True only if every character made it into an accepted line.
			completeTextOutputed = start >= endIndex;

		} while (totalHeight > size.getHeight() && currentFontSize >= min);

		if (!completeTextOutputed && !lines.isEmpty()) {

			// Append 3 dots to the last line to indicate that there is more
			// text.

			TextLine lastLine = lines.get(lines.size() - 1);
			// Last line without dots
			String lastLineText = lastLine.getText();

			font = font.deriveFont(font.getStyle(), matchedFontSize);

			// Text with appended dots
			String lineText = lastLineText + " ...";
			Rectangle2D stringBounds = font.getStringBounds(lineText, fontRenderContext);

			// Check if line text fits in the card. If not, we must delete one
			// by one the last letters until lineText does not exceeds card
			// area.

			if (stringBounds.getWidth() > size.getWidth()) {
				do {
					lastLineText = lastLineText.substring(0, lastLineText.length() - 1);
					lineText = lastLineText + " ...";
					stringBounds = font.getStringBounds(lineText, fontRenderContext);
				} while (stringBounds.getWidth() > size.getWidth());
			}

			lastLine = new TextLine(lineText, lastLine.getTextLayout());
			lines.set(lines.size() - 1, lastLine);
		}

		return new TextLines(lines.toArray(new TextLine[] {}), completeTextOutputed, font.deriveFont(font.getStyle(),
				matchedFontSize));
	}

}
