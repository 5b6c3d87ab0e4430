/*
 * Draws a half-ellipse tunnel element and tests hits against it, as a rectangle whose curved side
 * is half of an ellipse twice the rectangle's height. The outer variant has its flat side on the
 * top edge and bulges downward. Inner and vagueness variants have their flat side on the bottom
 * edge and bulge upward. An outer tunnel whose parent is a connector has no shape of its own:
 * getShape returns null and drawTransparent hands its drawing to the connector's geometry. The
 * usual resize knobs are replaced by a thick selection outline.
 */
package seeme.model.structure.geometric;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

public class GeometricMousehole extends GeometricRectangle {
  private static final long serialVersionUID = 4658198135727150226L;
  
  private static final Logger LOGGER = Logger.getLogger(GeometricMousehole.class);
  
  public GeometricMousehole(Element container) {
    super(container);
    LOGGER.debug("created.");
  }
  
  /**
   * Tunnel zeigen kein Relations-Feedback.
   */
  @Override
  public void drawRelationFeedback(Point2D punkt, Transformation transformation, Graphics2D g2D) {
    return;
  }
  
  /**
   * Tunnel zeigen kein Schachtelungs-Feedback.
   */
  @Override
  public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D) {
    return;
  }
  
  /**
   * Status 1 fills the whole view-space bounding rectangle, not just the half-ellipse, in XOR mode
   * at 0.8 alpha. Status 2 strokes the half-ellipse outline with the feedback stroke. Any other
   * status draws nothing. Only the composite (case 1) or the stroke (case 2) is restored
   * afterwards.
   */
  @Override
  protected void drawFeedback(Transformation transformation, Graphics2D g2D) {
    // Converted to view coordinates up front; only case 1 uses it, case 2 builds its outline
    // through getShape.
    Rectangle2D bounds = transformation.toView(getKompositum().getBounds());
    switch (feedbackStatus) {
      case 1: {
        // Fläche hervorheben
        g2D.setColor(HIGHLIGHT_COLOR);
        Composite oldComp = g2D.getComposite();
        g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
        g2D.setXORMode(XOR_MODE_COLOR);
        g2D.fill(bounds);
        g2D.setComposite(oldComp);
        break;
      }
      case 2: {
        // Umriss hervorheben
        Stroke oldStroke = g2D.getStroke();
        g2D.setColor(HIGHLIGHT_COLOR);
        g2D.setStroke(getFeedbackStroke(transformation));
        g2D.setXORMode(XOR_MODE_COLOR);
        g2D.draw(getShape(transformation));
        g2D.setStroke(oldStroke);
        break;
      }
      default:
        break;
    }
  }
  
  /**
   * Tunnel haben keine Größenänderungs-Knöpfe.
   */
  @Override
  public int whichResizeKnob(Point2D punkt) {
    return 0;
  }
  
  @Override
  public boolean isHit(Point2D punkt) {
    // A hit needs the point inside both the rectangle and an ellipse twice its height, starting at
    // the same top edge (upper half) or, for the outer variant, centred on it (lower half).
    // Example: inner bounds 0,0,100,50 give the ellipse 0,0,100,100, so 50,49 hits but 2,2 misses.
    Rectangle2D.Double rbounds = getKompositum().getBounds();
    Ellipse2D.Double ebounds = new Ellipse2D.Double(rbounds.x
        , ElementTypes.isOuterMousehole(getKompositum()) ? rbounds.y - rbounds.height : rbounds.y
        , rbounds.width
        , 2.0 * rbounds.height
    );
    return rbounds.contains(punkt) && ebounds.contains(punkt);
  }
  
  /**
   * Picks the drawing path by tunnel kind. Inner tunnels, vagueness tunnels and outer tunnels not
   * on a connector fill their own half-ellipse. Outer tunnels on a connector are drawn by the
   * parent connector instead. An element matching none of the kinds gets only the selection
   * outline.
   */
  @Override
  public void drawTransparent(Transformation transformation, java.awt.Graphics2D g2D
      , IProfile profile, int alphacomposite) {
    // Set before branching, so this stroke is already on g2D when the connector method is entered.
    g2D.setStroke(getStandardStroke(transformation, profile));
    // May be null for an outer tunnel on a connector, but that branch never uses it.
    Shape s = getShape(transformation);
    if (ElementTypes.isInnerMousehole(getKompositum())) {
      drawMousehole(transformation, g2D, alphacomposite, s, profile);
    } else if (ElementTypes.isOuterMousehole(getKompositum())) {
      // The cast relies on every element recognised as a connector carrying a GeometricConnector
      // as its geometric component.
      if (ElementTypes.isConnector(getKompositum().getParent())) {
        ((GeometricConnector) getKompositum().getParent().getGeometricComponent())
        .drawOuterMouseholeTransparent(transformation
            , g2D
            , profile
            , alphacomposite
        );
      } else {
        drawMousehole(transformation, g2D, alphacomposite, s, profile);
      }
    } else if (ElementTypes.isVaguenessMousehole(getKompositum())) {
      drawMousehole(transformation, g2D, alphacomposite, s, profile);
    }
    // Drawn last so the selection outline lies on top of the fill and border.
    drawResizeKnobs(transformation, g2D, profile);
  }
  
  /**
   * Fills with the element's first background colour after the profile has adjusted it. The border
   * starts from black, which the profile may replace. Both fill and border are made transparent by
   * alphacomposite, and the border is stroked only if the profile enables it.
   */
  private void drawMousehole(Transformation transformation
      , java.awt.Graphics2D g2D
      , int alphacomposite
      , Shape shape
      , IProfile profile
  ) {
    Paint back = getKompositum().getBgColor1();
    back = profile.getElementPaint(back, transformation, kompositum);
    g2D.setPaint(makeTransparent(back, alphacomposite));
    g2D.fill(shape);
    Paint front = profile.getElementBorderColor(Color.BLACK, kompositum);
    g2D.setPaint(makeTransparent(front, alphacomposite));
    if (profile.isElementBorderPainted(kompositum)) g2D.draw(shape);
  }
  
  /**
   * Äußere Tunnel an Verbindern haben keine eigene Form; sie werden
   * vom Verbinder gezeichnet.
   *
   */
  @Override
  public GeneralPath getShape(Transformation transformation) {
    // An outer tunnel on a connector returns null, so callers must check for it, as
    // drawResizeKnobs does.
    if (ElementTypes.isOuterMousehole(getKompositum())
    && ElementTypes.isConnector(getKompositum().getParent())) {
      return null;
    }
    // Built in model coordinates and converted to view space once at the end. Example: inner
    // bounds 0,0,100,50 give the arc of ellipse 0,0,100,100 from (100,50) over (50,0) to (0,50).
    // The appended line, connected to it, runs along y=50. Outer bounds give ellipse
    // 0,-50,100,100, whose -180 sweep passes through (50,50) beneath the flat top at y=0.
    Rectangle2D.Double bounds = kompositum.getBounds();
    GeneralPath path = new GeneralPath();
    if (ElementTypes.isOuterMousehole(getKompositum())) {
      path.append(new java.awt.geom.Arc2D.Double(bounds.x
          , bounds.y - bounds.height
          , bounds.width
          , 2.0 * bounds.height
          , 0, -180, Arc2D.OPEN
          )
        , false);
      path.append(new java.awt.geom.Line2D.Double(bounds.x + bounds.width, bounds.y, bounds.x, bounds.y), true);
    } else {
      path.append(new java.awt.geom.Arc2D.Double(bounds.x
          , bounds.y
          , bounds.width
          , 2.0 * bounds.height
          , 0, 180, Arc2D.OPEN
          )
        , false);
      path.append(new java.awt.geom.Line2D.Double(bounds.x + bounds.width, bounds.y + bounds.height, bounds.x, bounds.y + bounds.height), true);
    }
    return transformation.toView(path);
  }
  
  /**
   * Same geometry as the single-argument version, but taken from extbounds in model coordinates
   * instead of the element's bounds.
   */
  @Override
  public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) {
    if (ElementTypes.isOuterMousehole(getKompositum())
    && ElementTypes.isConnector(getKompositum().getParent())) {
      return null;
    }
    double x = extbounds.getX();
    double y = extbounds.getY();
    double w = extbounds.getWidth();
    double h = extbounds.getHeight();
    GeneralPath path = new GeneralPath();
    if (ElementTypes.isOuterMousehole(getKompositum())) {
      path.append(new java.awt.geom.Arc2D.Double(x
          , y - h
          , w
          , 2.0 * h
          , 0, -180, Arc2D.OPEN
          )
        , false);
      path.append(new java.awt.geom.Line2D.Double(x + w, y, x, y), true);
    } else {
      path.append(new java.awt.geom.Arc2D.Double(x
          , y
          , w
          , 2.0 * h
          , 0, 180, Arc2D.OPEN
          )
        , false);
      path.append(new java.awt.geom.Line2D.Double(x + w, y + h, x, y + h), true);
    }
    return transformation.toView(path);
  }
  
  /**
   * Only draws when the element is selected. The outline uses the profile's selection thickness
   * (2.5 by default) and selection colour, and the previous stroke and colour are restored
   * afterwards.
   */
  @Override
  public void drawResizeKnobs(Transformation transformation, Graphics2D g2D, IProfile profile) {
    if (getKompositum().getModel().isInSelection(getKompositum())) {
      Stroke formerStroke = g2D.getStroke();
      Color formerColor = g2D.getColor();
      float strokeWidth = profile.getSelectionThickness(2.5f, getKompositum());
      g2D.setStroke(new BasicStroke(strokeWidth));
      g2D.setColor(profile.getSelectionColor(Color.black, getKompositum()));
      // getShape returns null for an outer mousehole on a connector, and then nothing is drawn.
      Shape shape = getShape(transformation);
      if (shape != null) g2D.draw(shape);
      g2D.setStroke(formerStroke);
      g2D.setColor(formerColor);
    }
  }
}
