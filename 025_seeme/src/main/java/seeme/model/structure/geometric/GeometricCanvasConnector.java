package seeme.model.structure.geometric;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

/**
 * GeometricCanvasConnector: enthält jeden Punkt und jedes Rechteck
 */
public class GeometricCanvasConnector extends  GeometricEmpty
{
    private static final long serialVersionUID = 1935999653848487098L;

    private static final Logger LOGGER = Logger.getLogger(GeometricCanvasConnector.class);

    public GeometricCanvasConnector(Element aKompositum)
    {
        super(aKompositum);
    }


    /**
     * Den CanvasConnector auswählen => egal, ob nur der Rand geklickt wurde:
     */
    public boolean contains(Point2D p)
    {
        return true;
    }
    public boolean contains(Rectangle2D r)
    {
        return true;
    }


}
