package seeme.model.structure.geometric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;

public class GeometricRelationPoint extends GeometricRectangle {
  private static final long serialVersionUID = -866118955278134574L;
  
  private static final Logger LOGGER = Logger.getLogger(GeometricRelationPoint.class);
  
  /**
  * Breite des Wegpunkts.
  */
  
  protected double width;
  
  /**
  * Höhe des Wegpunkts.
  */
  
  protected double height;
  
  public GeometricRelationPoint(Element container) {
    super(container);
    Defaults def = getKompositum().getModel().getDefaults();
    // The size comes from the model defaults, not from the composite's bounds.
    width = def.getDouble("WidthOfWAYPOINT");
    height = def.getDouble("HeightOfWAYPOINT");
    LOGGER.debug("created");
  }
  
  /**
  * Erzeugt ein um die Kompositumposition zentriertes Rechteck in der
  * Größe des Wegpunkts.
  *
  * @return Das neu erzeugte Rechteck.
  */
  
  protected Rectangle2D.Double getBounds_Double() {
    Rectangle2D bounds = getKompositum().getBounds();
    
    // The rectangle is centred on the composite's position: x and y mark the point, not a corner.
    return new Rectangle2D.Double(bounds.getX() - this.width / 2.0
    , bounds.getY() - this.height / 2.0
    , this.width
    , this.height
    );
  }
  
  /**
  * Es können keine Relationen eingezeichnet werden.
  *
  * @param punkt Irrelevant.
  * @param transformation Irrelevant.
  * @param g2D Irrelevant.
  */
  
  public void drawRelationFeedback(Point2D punkt, Transformation transformation
    , Graphics2D g2D) {
  }
  
  /**
  * Schachteln von Elementen ist nicht möglich.
  *
  * @param transformation Irrelevant.
  * @param g2D Irrelevant.
  */
  
  public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D) {
  }
  
  
  /**
  * Wegpunkte zeigen kein Feedback.
  *
  * @param transformation Irrelevant.
  * @param g2D Irrelevant.
  */
  
  protected void drawFeedback(Transformation transformation, Graphics2D g2D) {
    
  }
  
  /**
  * Relationspunkte können nicht als Anker dienen.
  *
  * @param beliebigerPunkt Irrelevant.
  * @return Immer null.
  */
  
  public AnchorPoint2D getAnchorPoint(Point2D beliebigerPunkt) {
    return null;
  }
  
  /**
  * Relationspunkte können nicht als Anker dienen.
  *
  * @param position Irrelevant.
  * @return Immer null.
  */
  
  public Point2D.Double getAlignmentPointPosition(int position) {
    return null;
  }
  
  /**
  * Relationspunkte können nicht als Anker dienen.
  *
  * @param alpha Irrelevant.
  * @return Immer null.
  */
  
  public AnchorPoint2D getAnchorPoint(double alpha) {
    return null;
  }
  
  /**
  * Relationspunkte können nicht als Anker dienen.
  *
  * @param ankerPunkt Irrelevant.
  * @return Immer 0.
  */
  
  
  public int whichAlignmentPoint(Point2D ankerPunkt) {
    return 0;
  }
  
  /**
  * Waypoint besitzt keine Resized Knobs.
  *
  * @param knob Irrelevant.
  * @return Immer null.
  */
  
  public Rectangle2D.Double getResizeKnobRectangle(int knob) {
    return null;
  }
  
  /**
  * Ein Waypoint besitzt keine Resized Knobs.
  *
  * @param punkt Irrelevant.
  * @return Immer 0.
  */
  
  public int whichResizeKnob(Point2D punkt) {
    return 0;
  }
  
  /**
  * Für Waypoints wird die Methode anders als für sonstige Kompositums
  * definiert: Ein Punkt liegt innerhalb eines Waypoints, wenn er
  * innerhalb der Bounds-Grenzen liegt.
  *
  * @param highlightPoint Der zu untersuchende Punkt.
  * @return true, wenn der Punkt im Waypoint liegt.
  */
  
  public boolean contains(Point2D highlightPoint) {
    return this.getBounds_Double().contains(highlightPoint);
  }
  
  /**
  * Für Relationspunkte ist die Methode analog zu {@link #contains}
  * definiert.
  *
  * @see #contains
  * @param selectedRect Das Rechteck, auf das getestet wird, ob es im
  * Wegpunkt liegt.
  * @return true, wenn das Rechteck im Punkt liegt.
  */
  
  public boolean contains(Rectangle2D selectedRect) {
    return this.getBounds_Double().contains(selectedRect);
  }
  
  /**
  * Relationspunkte lassen sich sehr gut anklicken: Die Trefferfläche
  * wird um die Randstärke vergrößert.
  *
  * @return true, wenn angeklickt wurde.
  */
  
  public boolean isHit(Point2D punkt) {
    Rectangle2D.Double bounds = getBounds_Double();
    // Without a stored transformation, the margin is applied in model units. BORDER_THICKNESS / 2
    // is evaluated before the cast, so if it is an integer, odd values lose the half.
    if (transformation == null) {
      bounds.x -= (double) (BORDER_THICKNESS / 2);
      bounds.y -= (double) (BORDER_THICKNESS / 2);
      bounds.width += (double) (BORDER_THICKNESS);
      bounds.height += (double) (BORDER_THICKNESS);
    } else {
      // With a transformation, the margin is divided by the X zoom so it keeps a constant view
      // size. Example: zoom 2 and thickness 4 widen each side by 1 model unit. The X zoom is used
      // for y and height as well.
      bounds.x -= 1.0 / transformation.getZoomX() * BORDER_THICKNESS / 2.0;
      bounds.y -= 1.0 / transformation.getZoomX() * BORDER_THICKNESS / 2.0;
      bounds.width += 1.0 / transformation.getZoomX() * BORDER_THICKNESS;
      bounds.height += 1.0 / transformation.getZoomX() * BORDER_THICKNESS;
    }
    return bounds.contains(punkt);
  }
  
  /**
  * Relationspunkte besitzen keine definierte Anfangsposition.
  *
  * @param winkel Irrelevant.
  * @return null.
  */
  
  public Point2D.Double getStartPoint(double winkel) {
    return null;
  }
  
  /**
  * Relationspunkte besitzen keine definierte Endposition.
  *
  * @param winkel Irrelevant.
  * @return null.
  */
  
  
  public Point2D.Double getEndPoint(double winkel) {
    return null;
  }
  
  /**
  * Zeichnet den Wegpunkt, wenn er selektiert ist.
  *
  * @param transformation Die Standard-Transformation, die für den aktuellen Canvas
  * definiert wurde.
  * @param g2D Das Standard-Java Graphics2D-Objekt, das zum Zeichnen
  * verwandt wird.
  */
  
  public void drawTransparent(Transformation transformation
    , java.awt.Graphics2D g2D, IProfile profile, int alphacomposite) {
    // The transformation is stored here for isHit, so hit testing uses the last one painted.
    this.transformation = transformation;
    if (profile.isSelectionPainted(kompositum)
        && getKompositum().getModel().isInSelection(getKompositum())) {
      Rectangle2D.Double rect = transformation.toView2D(getBounds_Double());
      // Selektion Feedback Stil (Farbe, Stil, ...)
      g2D.setStroke(getStandardStroke(transformation, profile));
      // Farbe abhängig von gerader oder ungerader Schachtelungstiefe
      Color col;
      // Odd and even nesting depths get different colors. The channel offsets +50 and +100 can
      // exceed 255 for a bright SCHEME_COLOR, and Color would then throw.
      if (getKompositum().getDepth() % 2 == 1) {
        col = new Color(SCHEME_COLOR.getRed() + 50
            , SCHEME_COLOR.getGreen() + 50
            , SCHEME_COLOR.getBlue()
            );
      } else {
        col = new Color(SCHEME_COLOR.getRed()
            , SCHEME_COLOR.getGreen()
            , SCHEME_COLOR.getBlue() + 100
            );
      }
      // Grafik
      g2D.setPaint(makeTransparent(col, alphacomposite));
      g2D.fill(rect);
      // Feedback Stil (Farbe, Stil, ...)
      g2D.setStroke(getStandardStroke(transformation, profile));
      g2D.draw(rect);
    }
  }
  
  /**
  * Da Relationspunkte keine OUTLINES besitzen, hilft diese Methode
  * wiefolgt: Das mittels der Methode ermittelte {@link #getShape} besteht nur
  * aus einem Punkt -- der transformierten Kompositumposition.
  *
  * @see #getShape(Transformation, Rectangle2D)
  * @param transformation die Transformation in die Ansicht
  * @return Das {@link java.awt.geom.GeneralPath}-Objekt, das den Punkt beinhaltet.
  */
  
  public GeneralPath getShape(Transformation transformation) {
    GeneralPath gp = new GeneralPath();
    // This is a degenerate closed path at the composite's position, with zero area.
    gp.moveTo((float) kompositum.getX(), (float) kompositum.getY());
    gp.lineTo((float) kompositum.getX(), (float) kompositum.getY());
    gp.closePath();
    return transformation.toView(gp);
  }
  
  /**
  * Die übergebenen Bounds werden nicht berücksichtigt; die Kontur besteht
  * wie bei {@link #getShape(Transformation)} nur aus der Kompositumposition.
  *
  * @param extbounds Nicht berücksichtigt.
  * @param transformation siehe {@link #getShape(Transformation)}
  * @return Die Kontur, die den Punkt beinhaltet.
  */
  
  public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) {
    LOGGER.warn("getShape mit bounds: nicht implementiert");
    GeneralPath gp = new GeneralPath();
    gp.moveTo((float) kompositum.getX(), (float) kompositum.getY());
    gp.lineTo((float) kompositum.getX(), (float) kompositum.getY());
    gp.closePath();
    return transformation.toView(gp);
  }
}
