package seeme.model.structure.geometric;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.geo.GraphicUtilities;
import seeme.commons.geo.Mathematics;
import seeme.commons.profile.IProfile;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;

public class GeometricRole extends GeometricRectangle {
    private static final long serialVersionUID = -8066235015823315779L;
    
    private static final Logger LOGGER = Logger.getLogger(GeometricRole.class);
    
    /**
    * Initialisierender Konstruktor.
    *
    * @param container Das Kompositum, das noch nicht eingesetzt sein muß.
    */
    
    public GeometricRole(Element container) {
        super(container);
        LOGGER.debug("created.");
    }
    
    /**
    * Überprüfe, ob ein Rechteck in den Bounds liegt.
    *
    * @param rechteck Das Rechteck, das überprüft wird.
    * @return true, wenn es innerhalb der Bounds liegt.
    */
    
    public boolean contains(Rectangle2D rechteck) {
        // Only the top-left and bottom-right corners are tested against the ellipse, which is
        // enough because the ellipse is convex and the other two corners are not checked.
        return this.contains(new Point2D.Double(rechteck.getX(), rechteck.getY())
        ) && this.contains(new Point2D.Double(rechteck.getX()
        + rechteck.getWidth()
        , rechteck.getY() + rechteck.getHeight()
        )
        );
    }
    
    /**
    * Verschneidung des Basisrechtecks.
    *
    * @param rechteck Das Rechteck, das mit dem basisrechteck verschnitten wird.
    * @return Intersects, wenn sich das Rechteck mit der Ellipse verschneidet.
    */
    
    public boolean intersects(Rectangle2D rechteck) {
        // Hier erst einmal ein Test, ob das umgebende Rechteck interessiert...
        if (kompositum.getBounds().intersects(rechteck)) {
            // ... und ein zweiter, der prüft, ob es wirklich mit der Ellipse verschneidet...
            return convertRect(this.getKompositum().getBounds())
            .intersects(rechteck.getX()
            , rechteck.getY()
            , rechteck.getWidth()
            , rechteck.getHeight()
            );
        } else return false;
    }
    
    /**
    * Prüfung auf Schnittmengen mit der Ellipse.
    *
    * @param elp Das Rechteck, auf das die Ellipse geprüft wird.
    * @return true, wenn sich <code>elp</code> mit der Ellipse schneidet.
    */
    
    public boolean ellipseIntersect(Rectangle2D elp) {
        Rectangle2D b = kompositum.getBounds();
        return Mathematics.ellipseIntersect(b, elp);
    }
    
    /**
    * Eine einzelne Relation wird an der Ellipse geankert.
    *
    * @param alpha Umfangswinkel, an dem der Anker an den Kompositum verankert
    * wird.
    * @return AnchorPoint2D, an dem der Anker positioniert wird.
    */
    
    public AnchorPoint2D getAnchorPoint(double alpha) {
        return new AnchorPoint2D(Mathematics.getPointAtEllipse(kompositum.getBounds(), alpha));
    }
    
    /**
    * Liegt der Punkt außerhalb der um die Randstärke verkleinerten Ellipse,
    * wird er über den Ankerwinkel auf die Outline gelegt; sonst wird er
    * direkt als Anker verwendet.
    */
    @Override
    public AnchorPoint2D getAnchorPoint(Point2D punkt) {
        Rectangle2D.Double bounds = getKompositum().getBounds();
        // The ellipse is shrunk by the border thickness, so points on the border are snapped to
        // the outline.
        bounds.x += (double) (BORDER_THICKNESS / 2);
        bounds.y += (double) (BORDER_THICKNESS / 2);
        bounds.width -= (double) BORDER_THICKNESS;
        bounds.height -= (double) BORDER_THICKNESS;
        if (!convertRect(bounds).contains(punkt)) {
            return getAnchorPoint(getAnchorAngle(punkt));
        }
        return new AnchorPoint2D(punkt);
    }
    
    /**
     * Abstand vom Anker zum Schnittpunkt der Geraden zum nächsten
     * Relationspunkt mit der Ellipse.
     *
     * @param anP Der Anker, dessen Gegenpunkt ermittelt werden soll.
     */
    public double getAnchorSpace(AnchorPoint anP, int alignment) {
        Point2D startP = anP.getPosition();
        Point2D endP;
        endP = anP.getNextRelationPoint().getPosition();
        Point2D schnitt = Mathematics.ellipseLineIntersect(kompositum.getBounds()
        , new Line2D.Double(startP, endP)
        );
        // This is the distance from the anchor to where the line toward the next relation point
        // meets the ellipse. The alignment argument is ignored, and the next relation point must
        // exist.
        return Math.sqrt(Mathematics.square(startP.getX() - schnitt.getX())
        + Mathematics.square(startP.getY() - schnitt.getY())
        );
    }
    
    /**
    * Primitivlösung:
    * <OL>
     * <LI>Bilde eine Gerade vom Anker durch den nächstgelegenen Anker
     * <LI>Laß die Gerade mit der Hülle verschneiden
     * <LI>Definiere den Schnittpunkt als Kommunikationspunkt
     * </OL>
    */
    public Point2D.Double getAnchorCompanion(AnchorPoint anP) {
        Point2D startP = anP.getPosition();
        // Definieren des nächst liegenden Ankers entsprechend der Richtung...
        Point2D endP;
        endP = anP.getNextRelationPoint().getPosition();
        
        Point2D erg = Mathematics.ellipseLineIntersect(kompositum.getBounds()
        , new Line2D.Double(startP, endP)
        );
        return new Point2D.Double(erg.getX(), erg.getY());
    }
    
    /**
    * Linker Schnittpunkt der Ellipse mit der Horizontalen im Abstand
    * <code>d</code> unter der Oberkante.
    */
    public Point2D.Double getStartPoint(double d) {
        double w = this.getKompositum().getWidth();
        double h = this.getKompositum().getHeight();
        double x = this.getKompositum().getX();
        double y = this.getKompositum().getY();
        Point2D.Double position = new Point2D.Double();
        // The horizontal half-chord of the ellipse at height d is a·sqrt(1−((d−b)/b)²), with a=w/2
        // and b=h/2. Example: w=100, h=50, d=25 gives 50. For d outside 0..h the sqrt is NaN, and
        // h=0 divides by zero.
        double xShift = Math.sqrt(Math.pow(w / 2, 2)
        - Math.pow(((w / 2)
        * ((y + d) - (y + (h / 2)))) / (h / 2)
        , 2
        )
        );
        position.setLocation(x + (w / 2) - xShift, y + d);
        return position;
    }
    
    /**
    * Rechter Schnittpunkt der Ellipse mit der Horizontalen im Abstand
    * <code>d</code> unter der Oberkante.
    */
    public Point2D.Double getEndPoint(double d) {
        double w = this.getKompositum().getWidth();
        double h = this.getKompositum().getHeight();
        double x = this.getKompositum().getX();
        double y = this.getKompositum().getY();
        Point2D.Double position = new Point2D.Double();
        double xShift = Math.sqrt(Math.pow(w / 2, 2)
        - Math.pow(((w / 2)
        * ((y + d) - (y + (h / 2)))) / (h / 2)
        , 2
        )
        );
        position.setLocation(x + (w / 2) + xShift, y + d);
        return position;
    }
    
    /**
    * Rechteck nach Ellipse konvertieren.
    */
    private Ellipse2D.Double convertRect(Rectangle2D.Double bounds) {
        return new Ellipse2D.Double(bounds.getX()
        , bounds.getY()
        , bounds.getWidth()
        , bounds.getHeight()
        );
    }
    
    public double getOrthogonalOutlineAngle(Point2D point) {
        // The result relies on getAnchorAngle's convention and maps the angle to PI minus alpha.
        return Math.PI - getAnchorAngle(point);
    }
    
    /**
    * Schnittpunkt der Strecke von <code>start</code> nach
    * <code>other</code> mit der Ellipse.
    *
    * @param start Startpunkt der Strecke.
    * @param other Ein Punkt aus einem entfernten Objekt.
    * @return Der Schnittpunkt mit der Outline.
    */
    
    public Point2D.Double getPointOnOutline(Point2D start, Point2D other) {
        return GraphicUtilities.wayEllipseIntersection(new Line2D.Double(start, other)
        , getKompositum().getBounds()
        );
    }
    
    /**
    * Outline der Ellipse.
    *
    * @param transformation
    * <i>Standardparameter</i>
    * @return Der Zeichenpfad
    */
    public GeneralPath getShape(Transformation transformation) {
        // The ellipse is built from integer view bounds, so the outline is rounded to whole
        // pixels.
        Rectangle bounds = transformation.toView(getKompositum().getBounds());
        Shape shape = new java.awt.geom.Ellipse2D.Double(bounds.x
        , bounds.y
        , bounds.width
        , bounds.height
        );
        return new GeneralPath(shape);
    }
    
    /**
     * Outline der Ellipse in gegebenen Bounds.
     *
     * @param transformation <i>Standardparameter</i>
     * @param extbounds Explizite Bounds
     * @return Der Zeichenpfad
     */
    public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) {
      Rectangle bounds = transformation.toView(extbounds);
      Shape shape = new java.awt.geom.Ellipse2D.Double(bounds.x
          , bounds.y
          , bounds.width
          , bounds.height
          );
      return new GeneralPath(shape);
    }
    
    
    public void drawResizeKnobs(Transformation transformation, Graphics2D g2D, IProfile profile) {
        super.drawResizeKnobs(transformation, g2D, profile);
    }
    
}
