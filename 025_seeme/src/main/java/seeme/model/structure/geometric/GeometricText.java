/*
 * Draws a text element on a Graphics2D, fits its text into the parent element, and shows a
 * selection frame and a move handle. drawTransparent measures the widest line with getTextWidth.
 * When the cached fitting-text wrapper is missing or its zoom-dependent hash has changed, it calls
 * setFittingText to wrap or truncate the text. It then draws the lines with drawMultilineText and
 * writes the measured size back to the element. The fields textBounds_width and textBounds_height
 * carry that view-space size between these steps and into the frame and handle drawing.
 * whichResizeKnob hit-tests the move handle using the position and transformation stored by the
 * last drawMoveHandle call.
 */
package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.Mathematics;
import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.profile.IProfile;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.utils.Utils;
import seeme.system.plugin.NullPlugIn;

/**
 * Dies ist eine rechteckige Figur, die Text anzeigen kann.
 */
public class GeometricText extends GeometricRectangle {
	private static final long serialVersionUID = 3898134993192847600L;
	
	private static final Logger LOGGER = Logger.getLogger(GeometricText.class);

    /* GEOMETRISCHE FUNKTIONEN */
	public GeometricText(Element aKompositum)
	{
		super(aKompositum);	
	}
	/**
	 * Gives 0 for every point.
	 */
	public double getAnchorAngle(Point2D p)
	{
		return 0;
	}
	/**
	 * Gives null for every pair of points, so callers get no outline intersection from this shape.
	 */
	public Point2D.Double getPointOnOutline(Point2D start, Point2D end)
	{
	    return null;
	}
	/**
	 * Gives 0 for every point.
	 */
	public double getOrthogonalOutlineAngle(Point2D point)
	{
	    return 0;
	}
	/**
	 * View-space width of the text as last measured in drawTransparent or narrowed in
	 * setFittingText; drawTransparent, drawResizeKnobs and setFittingText read it.
	 */
	double textBounds_width = 0;
	/**
	 * View-space height of the text; it also pushes the move handle down below the last line.
	 */
	double textBounds_height = 0;
	/**
	 * Move icon, loaded on the first draw of a selected element; being transient, it is null again
	 * after deserialization and is then reloaded.
	 */
	private transient Image moveKnob;
	
  /**
   * Transformation from the last drawMoveHandle call, which whichResizeKnob needs to turn the
   * stored view-space handle rectangle into document coordinates; it is null until the first draw.
   */
  private transient Transformation transformation;
	
	/**
	 * Size and position of the move handle in view pixels, rewritten on every drawMoveHandle call
	 * whether or not the icon is drawn.
	 */
	int moveKnobWidth;
	int moveKnobHeight;
	int moveKnobX;
	int moveKnobY;
	
	/**
	 * Code that whichResizeKnob returns for a hit on the move handle; it lies outside the knob
	 * indices 1 to 8 accepted by getResizeKnobRectangle and differs from 0, which means no hit.
	 */
	public static final int MOVE_HANDLE = 10;
	
  /**
   * this Panel will be used to show a text, which is written in html
   */
  private static JEditorPane pane;
  
  /**
   * Wraps or truncates the visible text so that it fits into the parent element
   * and stores the result in the text container's fitting text wrapper.
   *
   * @param tc
   * @param transformation
   */
  private void setFittingText(TextContainer tc, Transformation transformation)
  {
    // These element kinds return without setting a wrapper, so an existing wrapper is left as it
    // was.
    if ((ElementTypes.isMousehole(tc.getParent()))||
        (ElementTypes.isCardinalityContainerOfElement(tc))||
        (ElementTypes.isCardinalityContainerOfRelation(tc))) return;
    // View-space width that drawTransparent measured with getTextWidth just before this call.
    double textWidth = textBounds_width;
    
    Rectangle2D.Double parentRect = tc.getParent().getBounds();
    double xOffset = tc.getX() - tc.getParent().getX();
    double yOffset = tc.getY() - tc.getParent().getY();
  
    // Space left in document units from the text's offset inside the parent to the parent's far
    // edges, plus 5 units of slack; for example, a parent 100 wide with the text 20 to the right
    // of its left edge gives a maxWidth of 85.
    int maxHeight = (int) (parentRect.getHeight() - yOffset) + 5;
    int maxWidth = (int) (parentRect.getWidth() - xOffset) + 5;
    
    // Inside a role, the width ends where a horizontal ray from the text origin meets the parent's
    // ellipse, plus 20; for example, a hit at x = 150 with the text at x = 100 gives 70. A NaN
    // result means no hit, and the top centre of the parent is used instead.
    if (ElementTypes.isRole(tc.getParent())) {
      Line2D.Double line = new Line2D.Double(tc.getX(), tc.getY(), tc.getX() + 10000, tc.getY());
      Point2D intersectionPoint = Mathematics.ellipseLineIntersect(parentRect, line);
      
      if (Double.isNaN(intersectionPoint.getX())) {
        intersectionPoint.setLocation(parentRect.getX() + parentRect.getWidth()/2, parentRect.getY());
      } 
      
      intersectionPoint.setLocation(intersectionPoint.getX() + 20, intersectionPoint.getY());
      maxWidth = (int) (intersectionPoint.getX() - tc.getX());
    } else if (ElementTypes.isModifier(tc.getParent())) {
    }
    
    // The limits are converted to view pixels because textWidth and lineHeight are in view pixels.
    maxWidth = (int) transformation.toView(maxWidth);
    maxHeight = (int) transformation.toView(maxHeight);
    
    // A factor above 1 means the widest line is too wide; a text 300 pixels wide with room for 100
    // gives 3.
    double widthFactor = textWidth/maxWidth;
    String[] lines = tc.getVisibleText().split("\\r?\\n");
    double lineHeight = 0;
    // When the text is only line breaks, split returns no elements and lineHeight stays 0. The
    // double division below then gives infinity for a positive maxHeight, which the int cast turns
    // into Integer.MAX_VALUE.
    if (lines.length != 0) lineHeight = transformation.toView(tc.getBounds().getHeight() / lines.length);
    // For example, a maxHeight of 60 with a lineHeight of 20 allows 3 lines.
    int maxLines = (int) (maxHeight / lineHeight);
    
    String newText = tc.getVisibleText();
    
    if (widthFactor > 1.0) {
      // Wrapped text is switched to alignment 0, which the draw methods treat as left-aligned,
      // since only 1 (centre) and 2 (right) move x.
      tc.setFontAlignment(0);
      newText = "";
      
      // Estimates characters per line by scaling the longest line's length down by the width
      // factor; 60 characters with a factor of 3 give 20.
      int maxPossibleCharsInALine = (int) (Arrays.stream(lines).mapToInt(line -> line.length()).max().getAsInt() / widthFactor);
      
      // wrap word by word; words longer than a line are hyphenated
      List<String> splittedStrings = new ArrayList<>(Arrays.asList(tc.getVisibleText().split("(?: |\\n|\\r)+")));
      int nextStringPos = 0;
      int currentLines = 0;
      // Hyphenation splits add one entry to the list each time, and the 1000-entry cap bounds how
      // far the list can grow.
      while ((nextStringPos < splittedStrings.size())&&(splittedStrings.size() < 1000)) {
        String segmentText = "";
        boolean somethingChanged = false;
        
        // Greedily adds words while the line, the next word and one space still fit; each added
        // word carries a trailing space.
        while (segmentText.length() + splittedStrings.get(nextStringPos).length() + 1 <= maxPossibleCharsInALine) {
          segmentText += splittedStrings.get(nextStringPos) + " ";
          nextStringPos++;
          somethingChanged = true;
          if (nextStringPos == splittedStrings.size()) break;
          
        }
        
        // Nothing fitted, so the current word is longer than a line. It is split into a prefix of
        // max−2 characters plus a hyphen and the remainder, and both are reinserted. With max 10,
        // "abcdefghijklmno" becomes "abcdefgh-" (9 characters, which fits with its space) and
        // "ijklmno". Raising max to 2 keeps the substring end from going negative.
        if (!somethingChanged) {
          if (maxPossibleCharsInALine < 2) maxPossibleCharsInALine = 2;
          String split1 = splittedStrings.get(nextStringPos).substring(0, maxPossibleCharsInALine - 2) + "-";
          String split2 = splittedStrings.get(nextStringPos).substring(maxPossibleCharsInALine - 2, splittedStrings.get(nextStringPos).length());
          
          splittedStrings.remove(nextStringPos);
          splittedStrings.add(nextStringPos, split1);
          splittedStrings.add(nextStringPos + 1, split2);

        } else {
          // Past maxLines, the text collected so far loses its last 4 characters, which are the
          // trailing space, the newline and two more, and gets "..." instead. If no line was
          // collected yet, the current segment is shortened the same way.
          if (currentLines < maxLines) {
            newText += segmentText + "\n";
            currentLines = currentLines + 1;
          } else {
            if (newText =="") newText = segmentText;
            newText = newText.substring(0, (newText.length() - 4 >= 0) ? newText.length() - 4 : 0) + "...";
            break;
            
          }
          
        }
      }
      
      // The width becomes the available width less 15 zoomed units, and the height becomes the
      // number of lines emitted times lineHeight.
      textBounds_width = maxWidth - transformation.getZoom() * 15;
      textBounds_height = currentLines * lineHeight;
    } else if (lines.length > maxLines) {
      newText = "";
      for (int i = 0; i < maxLines; i++) {
        String string = lines[i];
        newText += string + System.getProperty("line.separator");
        
      }
      
      newText = newText.substring(0, (newText.length() - 5 >= 0) ? newText.length() - 5 : 0) + "...";
      textBounds_height = maxLines * lineHeight;
    }
    
    // Stores the result under a hash of the formatting at the zoom in percent (zoom 1.5 gives
    // 150). drawTransparent compares this hash to skip refitting while nothing has changed.
    tc.setFittingTextWrapper(tc.new FittingTextWrapper(tc.generateHashForTextFormatting((int) (transformation.getZoomX()*100)), newText));
  }
	
	/**
	 * Draws the element with its fitted text, background, selection frame and move handle, and
	 * then resizes the element to the drawn text.
	 */
	public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
		final TextContainer tc = (TextContainer) kompositum;
		tc.calculateStringDimension();
    // A LINK specification makes every drawn line underlined.
    boolean linkflag = "LINK".equals(tc.getSpecification().getKey());
    
    // Measures and refits only when the cache is missing or stale. Free text is measured but never
    // fitted, so it keeps its full visible text.
    if ((tc.getFittingTextWrapper() == null) || (tc.generateHashForTextFormatting((int) (transformation.getZoomX()*100)) != tc.getFittingTextWrapper().hash)) {
      textBounds_width = getTextWidth(transformation, g2D, profile, tc, linkflag);
      textBounds_height = transformation.toView(tc.getBounds().getHeight());
      if (!ElementTypes.isFreeText(tc)) setFittingText(tc, transformation);
    }
		Rectangle rect = transformation.toView(kompositum.getBounds());
		// Keeps the element's view position and height, but sets the width to the measured text
		// width plus 5 zoomed units.
		rect.setBounds(rect.x, rect.y, (int) (textBounds_width + transformation.toView(5)), (int) rect.getHeight());
		
		// A background is filled only when the parent is a canvas connector.
		if (ElementTypes.isCanvasConnector(kompositum.getParent())) {
			g2D.setPaint(profile.getElementPaint(makeTransparent(tc.getBackgroundColor(), alphacomposite), transformation, kompositum));
			g2D.fill(rect);
		}
		Color c = tc.getTextColor();
		c = profile.getTextColor(c, (TextContainer) kompositum);
		c = makeTransparent(c, alphacomposite);
		g2D.setPaint(c);
		
		drawMultilineText(transformation, g2D, profile, tc, linkflag);
  
    drawResizeKnobs(transformation, g2D, profile);
		drawMoveHandle(transformation, g2D, profile);
		
		// Converts the measured view size back to document units and stores it as the element
		// size, except inside a mousehole. Later layout and hit-tests therefore follow the fitted
		// text.
		if (!ElementTypes.isMousehole(tc.getParent())) {
		  kompositum.setWidth(transformation.toDocument(textBounds_width));
		  kompositum.setHeight(transformation.toDocument(textBounds_height));
		}
	}
	
	/**
	 * Places the handle 2 document units inside the resize area's top-left corner, shifted down by
	 * the text height, with a size of 32 rem. The position is stored on every call, even when the
	 * icon is not drawn.
	 */
	protected void drawMoveHandle(Transformation transformation, Graphics2D g2D,  IProfile profile){
		this.transformation = transformation;
		Rectangle2D.Double bounds = kompositum.getResizeAreaBounds();
		moveKnobX = (int) transformation.toView(bounds.x + 2.0);
		moveKnobY = (int) (transformation.toView(bounds.y + 2.0)+ textBounds_height);
		moveKnobWidth = (int) (32 * Utils.getRem());
		moveKnobHeight = (int) (32 * Utils.getRem());
		
		final Element kompositum = getKompositum();
		// The icon is drawn only for selected elements that are not comments, previews,
		// cardinality containers or free comments.
		if (kompositum.getModel().isInSelection(kompositum) && (!ElementTypes.isComment(kompositum) && (!ElementTypes.isPreviewContainer(kompositum)) && (!ElementTypes.isCardinalityContainerOfElement(kompositum)) && (!ElementTypes.isCardinalityContainerOfRelation(kompositum)) && (!ElementTypes.isFreeComment(kompositum)))) {
			if (moveKnob == null){
				moveKnob = getAnyIcon("moveIcon.png").getImage();
			}
			
			g2D.drawImage(moveKnob, moveKnobX, moveKnobY, moveKnobWidth, moveKnobHeight,  null);
			
		}
	}
	
	/**
	 * Looks the icon up as an absolute classpath resource under the gifs folder and falls back to
	 * SeeMeResourceGrabber when it is absent. The ImageIcon is built from the URL, and the stream
	 * opened here is closed quietly in the finally block.
	 */
	public static ImageIcon getAnyIcon(String iconName) {
	  LOGGER.debug("#getAnyIcon: " + iconName);
	  String base = "/seeme/gui/gifs/";

	  URL url = NullPlugIn.class.getResource(base + iconName);
	  if (url == null) {
	    // image not shipped: the resource grabber's stand-in
	    return SeeMeResourceGrabber.getAnyIcon(iconName);
	  }
	  InputStream openStream = null;
	  try{
	    try {
	      openStream = url.openStream();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    ImageIcon image = new ImageIcon(url);
	    LOGGER.debug("#getAnyIcon(): ok. iconName: " + iconName + "; url=" + url);
	    return image;
	  } finally{
	    IOUtils.closeQuietly(openStream);

	  }
	}
	
	/**
	 * Resize knobs are tested first, so they win where they overlap the move handle; 0 means no
	 * hit. The point is in document coordinates, which is why the stored view rectangle is
	 * converted back.
	 */
	public int whichResizeKnob(Point2D punkt) {
		for (int i : RESIZE_KNOBS) {
			Rectangle2D.Double rect = getResizeKnobRectangle(i);
			if ((rect != null) && (rect.contains(punkt)))
				return i;
		}
		if (transformation != null && transformation.toDocument(new Rectangle2D.Double(moveKnobX, moveKnobY, moveKnobWidth, moveKnobHeight)).contains(punkt)) {
			return MOVE_HANDLE;
		}
		return 0;
		
	}
	/**
	 * skaliert die Schrift, sodass sie die volle Breite ausfuellt
	 */
	public void drawTransparentWithMaximization(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
	
		final TextContainer tc = (TextContainer) kompositum;
		tc.calculateStringDimension();
		Rectangle rect = transformation.toView(kompositum.getBounds());
		
		if (ElementTypes.isCanvasConnector(kompositum.getParent())) {
			g2D.setPaint(profile.getElementPaint(makeTransparent(tc.getBackgroundColor(), alphacomposite), transformation, kompositum));
			g2D.fill(rect);
		}
		boolean linkflag = "LINK".equals(tc.getSpecification().getKey());
		Color c = tc.getTextColor();
		c = profile.getTextColor(c, (TextContainer) kompositum);
		c = makeTransparent(c, alphacomposite);
		g2D.setPaint(c);
		drawMultilineTextWithMaximization(transformation, g2D, profile, tc, linkflag);
		drawResizeKnobs(transformation, g2D, profile);
		drawMoveHandle(transformation, g2D, profile);
		
	}

  /**
   * Renders the text as HTML, optionally wrapped in a link.
   *
   * @param transformation
   * @param g2D
   * @param profile
   * @param tc
   * @param underlined
   */
  protected void drawHtml(Transformation transformation, Graphics2D g2D,  IProfile profile, TextContainer tc, boolean underlined){

    // A single pane, created on first use, is shared by all instances; its style sheet draws links
    // at 32px in yellow.
    if (pane == null){
      pane  = new JEditorPane("text/html",null);
      pane.setOpaque(false);
      Document document = pane.getDocument();
      if (document instanceof HTMLDocument){
        HTMLDocument htmlDocument = (HTMLDocument) document;
        try {
          htmlDocument.getStyleSheet().loadRules(new StringReader("a { font-size: 32px; color: yellow; }"), null);
        } catch (IOException e) {
          LOGGER.warn(e,e);
        }
      }

    }

    Rectangle rect = transformation.toView(kompositum.getBounds());
    Rectangle parentRect = transformation.toView(kompositum.getParent().getBounds());
    
    // A copy of the graphics takes the translate and zoom scale, so the caller's graphics state is
    // left unchanged; the copy is disposed after painting.
    Graphics2D localG2D = (Graphics2D) g2D.create();
    localG2D.translate(rect.getX(), rect.getY());
    localG2D.scale(transformation.getZoom(),transformation.getZoom());
    // The pane gets the view-space room from the text's origin to the parent's far edges.
    pane.setSize((int) (parentRect.getWidth() - rect.getX() + parentRect.getX()), (int) (parentRect.getHeight() - rect.getY() + parentRect.getY()));
    // The element text is inserted into the markup unescaped, so any HTML it contains is rendered;
    // the anchor gives the link style from the style sheet.
    if (underlined){
      pane.setText("<html><body><a href=\"#\">" + tc.getText() + "</a></body></html>");
    } else{
      pane.setText("<html><body>" + tc.getText() + "</body></html>");
    }
    pane.paint(localG2D);
    localG2D.dispose();
  }
	
  /**
   * Lays out the lines like drawMultilineText, but passes strings only to an ITaggedGraphics2D. It
   * stores the widest line, converted to document units, as the element width.
   */
  protected void calculateWidth(Transformation transformation, Graphics2D g2D,  IProfile profile, TextContainer tc, boolean underlined){
    String fontName = tc.getFontName();
    int fontStyle = tc.getFontStyle();
    String text = tc.getVisibleText();
    float pitch = tc.getPitch();
    // The scaled size is truncated by intValue here, whereas drawMultilineText rounds it.
    Double fs = profile.getTextSize(tc.getFontSize(), transformation, tc);
    if (tc.getFittingTextWrapper() != null) text = tc.getFittingTextWrapper().fittingText;
    Double fz = fs * transformation.getZoom();
    
    Font font = new Font(fontName, fontStyle, fz.intValue());
    g2D.setFont(font);

    LineMetrics lm = font.getLineMetrics(text, new FontRenderContext(null, false, false));
    FontMetrics fm = g2D.getFontMetrics();
    Rectangle rect = transformation.toView(kompositum.getBounds());
    double i = lm.getHeight();
    String[] lines = text.split("\n");
    double offset = lm.getDescent(); // descent of the font, subtracted from the baseline position
    int alignment = tc.getFontAlignment();
    if (tc.isHasNameTag()){
      Color c = g2D.getColor();
      g2D.setColor(Color.gray);
      g2D.drawString(tc.getCreator() + ":",  (int) transformation.toView(tc.getX()) , (int) transformation.toView(tc.getY()));
      g2D.setColor(c);
    }

    double returnWidth = 0;
    for (int line = 0; line < lines.length; line++) {
      final String tok = lines[line];
      double x = rect.getX();
      // Each baseline is the top plus the accumulated line height, and the step is height times
      // pitch; with height 20 and pitch 1.5 the baselines fall at 20, 50 and 80 before the descent
      // is subtracted.
      double y = rect.getY() + i;
      double j = font.getStringBounds(tok, new FontRenderContext(null, false, false)).getWidth();
      // The widest line is measured with the graphics' FontMetrics, while the x offsets use the
      // font's bounds under a default render context.
      returnWidth = (fm.getStringBounds(tok, g2D).getWidth() > returnWidth) ? fm.getStringBounds(tok, g2D).getWidth() : returnWidth;
      double rectwidth = rect.getWidth();
      switch (alignment) {
        case 1: // center
          x = x + rectwidth / 2 - j / 2;
          break;
        case 2: // right
          x = x + rectwidth - j;
          break;
      }
      if (underlined) {
        g2D.setStroke(new BasicStroke((float) transformation.getZoom()));
        g2D.drawLine((int)x, (int)(y-offset), (int)(x+j), (int)(y-offset));
      }
      if (g2D instanceof ITaggedGraphics2D) {
        ((ITaggedGraphics2D)g2D).drawString(tok, (int) x,(int) (y - offset), (TextContainer) kompositum);
      }
      i += lm.getHeight() * pitch;
    }
    
    // The widest line becomes the element width in document units.
    kompositum.setWidth(transformation.toDocument(returnWidth));
    
  }
  
	/**
	 * Draws each line at its alignment and returns the widest line in view pixels. The font size
	 * is the profile size times the zoom, rounded, so 12 at zoom 1.5 gives 18.
	 */
	protected double drawMultilineText(Transformation transformation, Graphics2D g2D,  IProfile profile, TextContainer tc, boolean underlined){
		String fontName = tc.getFontName();
		int fontStyle = tc.getFontStyle();
		String text = tc.getVisibleText();
		float pitch = tc.getPitch();
		double fs = tc.getFontSize();
		// Once setFittingText has produced a wrapper, its wrapped or truncated text replaces the
		// visible text.
		if (tc.getFittingTextWrapper() != null) text = tc.getFittingTextWrapper().fittingText;
		fs =  profile.getTextSize(fs,  transformation,  tc);
    
		int size = (int) Math.round(fs * transformation.getZoom());
    Font font = new Font(fontName, fontStyle, size);
		g2D.setFont(font);

		LineMetrics lm = font.getLineMetrics(text, new FontRenderContext(null, false, false));
		FontMetrics fm = g2D.getFontMetrics();
		Rectangle rect = transformation.toView(kompositum.getBounds());
		double i = lm.getHeight();
		String[] lines = text.split("\n");
		double offset = lm.getDescent(); // descent of the font, subtracted from the baseline position
		int alignment = tc.getFontAlignment();
		// The creator's name and a colon are drawn in gray at the element origin, and the previous
		// colour is restored afterwards.
		if (tc.isHasNameTag()){
			Color c = g2D.getColor();
			g2D.setColor(Color.gray);
			g2D.drawString(tc.getCreator() + ":",  (int) transformation.toView(tc.getX()) , (int) transformation.toView(tc.getY()));
			g2D.setColor(c);
		}

		double returnWidth = 0;
		for (int line = 0; line < lines.length; line++) {
			final String tok = lines[line];
			double x = rect.getX();
			double y = rect.getY() + i;
			double j = font.getStringBounds(tok, new FontRenderContext(null, false, false)).getWidth();
			returnWidth = (fm.getStringBounds(tok, g2D).getWidth() > returnWidth) ? fm.getStringBounds(tok, g2D).getWidth() : returnWidth;
			double rectwidth = rect.getWidth();
			switch (alignment) {
				case 1: // center
					x = x + rectwidth / 2 - j / 2;
					break;
				case 2: // right
					x = x + rectwidth - j;
					break;
			}
			// The underline sits on the baseline, raised by the descent, and its stroke width
			// equals the zoom.
			if (underlined) {
				g2D.setStroke(new BasicStroke((float) transformation.getZoom()));
			    g2D.drawLine((int)x, (int)(y-offset), (int)(x+j), (int)(y-offset));
			}
			// An ITaggedGraphics2D also receives the owning element with each string.
			if (g2D instanceof ITaggedGraphics2D) {
				((ITaggedGraphics2D)g2D).drawString(tok, (int) x,(int) (y - offset), (TextContainer) kompositum);
			}else {
				g2D.drawString(tok, (int) x,(int) (y - offset));
			}
			i += lm.getHeight() * pitch;
		}
		
		return returnWidth;
	}

  /**
   * Measures without drawing: it returns the widest line of the visible text in view pixels under
   * the current font, ignoring any fitting text. drawTransparent calls it before fitting for that
   * reason. The alignment and position values computed in the loop do not affect the result.
   */
  protected double getTextWidth(Transformation transformation, Graphics2D g2D,  IProfile profile, TextContainer tc, boolean underlined){
    String fontName = tc.getFontName();
    int fontStyle = tc.getFontStyle();
    String text = tc.getVisibleText();
    float pitch = tc.getPitch();
    double fs = tc.getFontSize();
    
    fs =  profile.getTextSize(fs,  transformation,  tc);
    
    int size = (int) Math.round(fs * transformation.getZoom());
    Font font = new Font(fontName, fontStyle, size);
    g2D.setFont(font);

    LineMetrics lm = font.getLineMetrics(text, new FontRenderContext(null, false, false));
    FontMetrics fm = g2D.getFontMetrics();
    Rectangle rect = transformation.toView(kompositum.getBounds());
    double i = lm.getHeight();
    String[] lines = text.split("\n");
    double offset = lm.getDescent(); // descent of the font, subtracted from the baseline position
    int alignment = tc.getFontAlignment();
    if (tc.isHasNameTag()){
    }

    double returnWidth = 0;
    for (int line = 0; line < lines.length; line++) {
      final String tok = lines[line];
      double x = rect.getX();
      double y = rect.getY() + i;
      double j = font.getStringBounds(tok, new FontRenderContext(null, false, false)).getWidth();
      returnWidth = (fm.getStringBounds(tok, g2D).getWidth() > returnWidth) ? fm.getStringBounds(tok, g2D).getWidth() : returnWidth;
      double rectwidth = rect.getWidth();
      switch (alignment) {
        case 1: // center
          x = x + rectwidth / 2 - j / 2;
          break;
        case 2: // right
          x = x + rectwidth - j;
          break;
      }
      i += lm.getHeight() * pitch;
    }
    
    return returnWidth;
  }

	/**
	 * skaliert die Schrift, sodass sie die Volle Breite des Containers ausfuellt
	 */
	protected void drawMultilineTextWithMaximization(Transformation transformation, Graphics2D g2D,  IProfile profile, TextContainer tc, boolean underlined){
		String fontName = tc.getFontName();
		int fontStyle = tc.getFontStyle();
		String text = tc.getVisibleText();
		float pitch = tc.getPitch();
		double fs = tc.getFontSize();
		
		fs =  profile.getTextSize(fs,  transformation,  tc);
		int size = (int) (fs * transformation.getZoom());
		Font font = new Font(fontName, fontStyle, size);
		g2D.setFont(font);
		LineMetrics lm = font.getLineMetrics(text, new FontRenderContext(null, false, false));
	  Rectangle rect = transformation.toView(kompositum.getBounds());
		double i = lm.getHeight();
		String[] lines = text.split("\n");
		double offset = lm.getDescent(); // descent of the font, subtracted from the baseline position
		int alignment = tc.getFontAlignment();

		// Den laengsten String des Textes bestimmen
		String maxStringToken = null;
		double stringWidth = 0;
		g2D.getFontMetrics();
		for (int line = 0; line < lines.length; line++) {
			String token =  lines[line];
			double tempWidth =  font.getStringBounds(token, new FontRenderContext(null, false, false)).getWidth();
			if (tempWidth > stringWidth) {
				stringWidth = tempWidth;
				maxStringToken = lines[line];
			}
				
		}
		
		// Die Fontsize in Relation zu der Volle Breite des Container vergroessern
		double maxWidth = tc.getParent().getWidth();
		maxWidth = transformation.toView(maxWidth);
		stringWidth = 0;
		// The font grows in 2-point steps until the longest line is within 10 units of the
		// parent's width, so the result may be up to one step short. The loop runs at least once
		// because stringWidth is reset to 0, unless every line is empty.
		while (maxStringToken != null && stringWidth < maxWidth - transformation.toView(10)) {
			size = size + 2;
			font = new Font(fontName, fontStyle, size);
			lm = font.getLineMetrics(text, new FontRenderContext(null, false, false));
			i = lm.getHeight();
			offset = lm.getDescent();
			g2D.setFont(font);
			// maxStringToken is only null when every line is empty, and then the loop is skipped.
			stringWidth = font.getStringBounds(maxStringToken, new FontRenderContext(null, false, false)).getWidth(); 
		}
	
		
		// Lines are drawn with the font, line height and descent from the last growth step, or
		// with the starting ones when the loop did not run.
		for(int line = 0; line < lines.length; line++) {
			final String tok = lines[line];
			double x = rect.getX();
			double y = rect.getY() + i;
			double j = font.getStringBounds(tok, new FontRenderContext(null, false, false)).getWidth();
			double rectwidth = rect.getWidth();
			switch (alignment) {
				case 1: // center
					x = x + rectwidth / 2 - j / 2;
					break;
				case 2: // right
					x = x + rectwidth - j;
					break;
			}
			if (underlined) {
				g2D.setStroke(new BasicStroke((float) transformation.getZoom()));
			    g2D.drawLine((int)x, (int)(y-offset), (int)(x+j), (int)(y-offset));
			}
			if (g2D instanceof ITaggedGraphics2D) {
				((ITaggedGraphics2D)g2D).drawString(tok, (int) x,(int) (y - offset), (TextContainer) kompositum);
			}else {
				g2D.drawString(tok, (int) x,(int) (y - offset));
			}
			i += lm.getHeight() * pitch;			
		}
	
	}
	/* SELECTION */	
	public Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex) {
 		Rectangle2D.Double bounds = kompositum.getResizeAreaBounds();
		Rectangle2D.Double resizeKnobRect;
		Point2D.Double position;
		switch (resizeKnobIndex) {
			case 1 : position = new Point2D.Double(bounds.x, bounds.y);break; // upper left
			case 2 : position = new Point2D.Double(bounds.x + bounds.width/2, bounds.y);break; // upper middle
			case 3 : position = new Point2D.Double(bounds.x + bounds.width, bounds.y);break; // upper right
			case 4 : position = new Point2D.Double(bounds.x + bounds.width, bounds.y+bounds.height/2);break; // middle right
			case 5 : position = new Point2D.Double(bounds.x + bounds.width, bounds.y+bounds.height);break; // lower right
			case 6 : position = new Point2D.Double(bounds.x + bounds.width/2, bounds.y+bounds.height);break; // lower middle
			case 7 : position = new Point2D.Double(bounds.x, bounds.y+bounds.height);break; // lower left
			case 8 : position = new Point2D.Double(bounds.x, bounds.y+bounds.height/2);break; // middle left
			default : throw new IllegalStateException("unbekannter resizeKnobIndex: " + resizeKnobIndex);
		}
		resizeKnobRect = new Rectangle2D.Double(position.x - RESIZE_KNOB_SIZE/4, position.y - RESIZE_KNOB_SIZE/4, RESIZE_KNOB_SIZE/2, RESIZE_KNOB_SIZE/2);
		return resizeKnobRect;
	}
	
	/**
	 * Gives the element bounds in view coordinates as a path.
	 */
	public GeneralPath getShape (Transformation transformation) {
		return new GeneralPath (transformation.toView(getKompositum().getBounds()));
	}

	
    /**
     * Gives the supplied bounds, instead of the element's, as a view-space path.
     */
    public GeneralPath getShape (Transformation transformation, Rectangle2D extbounds) {
		return new GeneralPath (transformation.toView(extbounds));
	}

	/**
	 * For a selected element this draws only a frame, not the knob squares. The frame is sized
	 * from the measured text width plus 5 zoomed units and the text height, and the previous
	 * stroke and colour are restored afterwards.
	 */
	public void drawResizeKnobs(Transformation transformation, Graphics2D g2D,  IProfile profile) {
		if (getKompositum().getModel().isInSelection(getKompositum())) {
			Stroke formerStroke = g2D.getStroke();
			Color formerColor = g2D.getColor();
			float strokeWidth = (float) profile.getSelectionThickness(1.0F, getKompositum());
	        g2D.setStroke(new BasicStroke(strokeWidth));
	        g2D.setColor(profile.getSelectionColor(Color.black, getKompositum()));
			Rectangle2D.Double bounds = kompositum.getResizeAreaBounds();	
			g2D.drawRect((int)transformation.toView(bounds.x) , (int)transformation.toView(bounds.y), (int)((double)textBounds_width + transformation.toView(5)), (int) (textBounds_height));
			g2D.setStroke(formerStroke);
			g2D.setColor(formerColor);
		
		}
	}
}
