/*
 * Holds one freehand stroke as an ordered, growable list of double-precision points and a drawing
 * color that defaults to black. The points are serialized together with the color.
 */
package seeme.model.structure;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ScribbleStroke implements Serializable {
	
	private static final long serialVersionUID = 3357001445254090121L;
	private static final Logger LOGGER = 
		Logger.getLogger(ScribbleStroke.class);
	
	private Color color;
	
	private ArrayList<Point2D.Double> strokePoints;
	
	
	
	
	public ScribbleStroke() {
		this.color = Color.black;
		this.strokePoints = new ArrayList<Point2D.Double>();

		LOGGER.debug("created.");
	}
	
	
	
	public ScribbleStroke( Color c ) {
		// Calling the no-argument constructor first creates the empty point list. The given color
		// then replaces black, with no null check.
		this();
		
		this.color = c;
	}
	
	
	
	
	public void addPoint( Point2D.Double p) {
		this.strokePoints.add( p );
	}
	
	
	/**
	 * Returns the internal list itself, so changes made by the caller alter this stroke.
	 */
	public List<Point2D.Double> getPoints() {
		return this.strokePoints;
	}
	
	public int getNumberOfPoints() {
		return this.strokePoints.size();
	}
	
	public Color getColor() {
		return this.color;
	}
	
	public void setColor( Color color ) {
		this.color = color;
	}
	
	
	
}
