package seeme.model.structure;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Objekt wird serialisiert.
 * 
 *
 */
public class Scribble implements Serializable {
	
	private static final long serialVersionUID = 3570014345254090121L;
	private static final Logger LOGGER = Logger.getLogger(Scribble.class);
	
	
	
	/**
	 * New scribbles start out absolute.
	 */
	private boolean relative = false;
	
	private ArrayList<ScribbleStroke> strokes = new ArrayList<ScribbleStroke>();
	
	
	public Scribble() {
		super();
	}

	public void addStroke(ScribbleStroke ss) {
		this.strokes.add(ss);
	}

	public List<ScribbleStroke> getStrokes() {
		// Returns the live list, so changes by callers affect this scribble.
		return this.strokes;
	}
	
	
	/**
	 * marks this Scribble as relative -> all coordinates lie inbetween
	 * (0/0) and (1/1)
	 */
	public void setRelative() {
		this.relative =true;
	}
	
	/**
	 * marks this Scribble as absolute -> all coordinates exist in absolute value
	 */
	public void setAbsolute() {
		this.relative = false;
	}
	
	public boolean isRelative() {
		return this.relative;
	}
	
	public boolean isAbsolute() {
		return !this.relative;
	}
	
	/**
	 * creates a new Scribble instance which is the absolute transformation
	 * into the specified Bounds with the Scribble itself treated as being
	 * relative.
	 * 
	 * @param absbounds
	 * @return the transformed Scribble
	 */
	public Scribble transformToAbsolute(Rectangle2D.Double absbounds) {
		Scribble erg = new Scribble();

		if (this.isRelative()) {
			// A relative scribble without strokes is returned unchanged and stays relative.
			if (!this.strokes.isEmpty()) {
				double startx = absbounds.getX();
				double starty = absbounds.getY();
				double width = absbounds.getWidth();
				// A zero-sized target is treated as size 1, so points do not all collapse onto the
				// corner.
				if (width == 0) width = 1;
				double height = absbounds.getHeight();
				if (height == 0) height = 1;
				
				Scribble newScrib = new Scribble();
				Iterator iter = this.strokes.iterator();
				while (iter.hasNext()) {
					ScribbleStroke aStroke = (ScribbleStroke) iter.next();
					ScribbleStroke newStroke = new ScribbleStroke();
					newStroke.setColor(aStroke.getColor());
					Iterator iterPoints = aStroke.getPoints().iterator();
					while (iterPoints.hasNext()) {
						Point2D.Double sPoint = (Point2D.Double) iterPoints.next();
						// The relative point is scaled into the bounds. For example, (0.5,0.25) in
						// x=10, y=20, w=100, h=40 gives (60,30).
						Point2D.Double newPoint = new Point2D.Double(sPoint.getX() * width + startx, (sPoint.getY() * height + starty));
						newStroke.addPoint(newPoint);
					}
					newScrib.addStroke(newStroke);
				}
				newScrib.setAbsolute();
				erg = newScrib;

			} else {
				LOGGER.error("Fehler: ScribbleTransformation to relative: Keine Strokes im Original");
				// Here the scribble itself is returned, not a copy.
				erg = this;
			}
		} else {
			// first round to make it relative -> than do transformation
			Scribble rerg = this.transformToRelative();
			// without strokes the result stays absolute
			erg = rerg.isRelative() ? rerg.transformToAbsolute(absbounds) : rerg;
		}
		
		return erg;
	}
	
	
	
	/**
	 * determines the absolute bounds of this Scribble; a relative Scribble
	 * yields the unit rectangle.
	 * 
	 * @return the bounds
	 */
	public Rectangle2D.Double getAbsBounds() {
		Rectangle2D.Double erg;

		// Only absolute scribbles are measured. A relative one always reports the unit square.
		if (this.isAbsolute()) {
			if (!this.strokes.isEmpty()) {
				Iterator iter = this.strokes.iterator();
				ScribbleStroke fstroke = (ScribbleStroke) this.strokes.get(0); 
				// The first stroke must contain at least one point, or get(0) throws.
				Point2D.Double startpoint = (Point2D.Double) fstroke.getPoints().get(0);
				double minX = startpoint.getX();
				double minY = startpoint.getY();
				double maxX = startpoint.getX();
				double maxY = startpoint.getY();
				
				
				while (iter.hasNext()) {
					ScribbleStroke aStroke = (ScribbleStroke) iter.next();
					Iterator iterPoints = aStroke.getPoints().iterator();
					while (iterPoints.hasNext()) {
						Point2D.Double sPoint = (Point2D.Double) iterPoints.next();
						// all(X) minX=>ermitteln
						if (sPoint.getX() < minX) {
							minX = sPoint.getX();
						}
						// all(Y) minY=>ermitteln
						if (sPoint.getY() < minY) {
							minY = sPoint.getY();
						}
						// all(X) maxX=>ermitteln
						if (sPoint.getX() > maxX) {
							maxX = sPoint.getX();
						}
						// all(Y) maxY=>ermitteln
						if (sPoint.getY() > maxY) {
							maxY = sPoint.getY();
						}

					}
				}

				// Eckpunkt ermittelt
				double startx = minX;
				double starty = minY;
				double width = maxX - minX;
				// A degenerate extent becomes 1, matching transformToRelative, so both use the
				// same frame.
				if (width == 0) width = 1;
				double height = maxY - minY;
				if (height == 0) height = 1;

				//Frame erzeugen
				erg = new Rectangle2D.Double(startx, starty, width, height);

			} else {
				LOGGER.error("Fehler: Scribble getAbsBounds(): Keine Strokes im Original");
				// Without strokes the bounds are an empty rectangle at the origin.
				erg = new Rectangle2D.Double(0, 0, 0, 0);
			}
		} else {
			erg = new Rectangle2D.Double(0, 0, 1, 1);
		}

		
		
		return erg;
	}
	
	
	/**
	 * creates a new Scribble instance which is the relative transformation of
	 * this Scribble instance.
	 * @return the transformed Scribble
	 */
	public Scribble transformToRelative() {
		// Only absolute scribbles are converted. Relative or empty ones are returned as this, not
		// copied.
		Scribble erg = new Scribble();

		// only absolute to make relative
		if (this.isAbsolute()) {
				if (!this.strokes.isEmpty()) {
					Iterator iter = this.strokes.iterator();
					ScribbleStroke fstroke = (ScribbleStroke) this.strokes.get(0); 
					// The first point of the first stroke seeds min and max, so that stroke must
					// not be empty.
					Point2D.Double startpoint = (Point2D.Double) fstroke.getPoints().get(0);
					double minX = startpoint.getX();
					double minY = startpoint.getY();
					double maxX = startpoint.getX();
					double maxY = startpoint.getY();
					
					
					while (iter.hasNext()) {
						ScribbleStroke aStroke = (ScribbleStroke) iter.next();
						Iterator iterPoints = aStroke.getPoints().iterator();
						while (iterPoints.hasNext()) {
							Point2D.Double sPoint = (Point2D.Double) iterPoints.next();
							// all(X) minX=>ermitteln
							if (sPoint.getX() < minX) {
								minX = sPoint.getX();
							}
							// all(Y) minY=>ermitteln
							if (sPoint.getY() < minY) {
								minY = sPoint.getY();
							}
							// all(X) maxX=>ermitteln
							if (sPoint.getX() > maxX) {
								maxX = sPoint.getX();
							}
							// all(Y) maxY=>ermitteln
							if (sPoint.getY() > maxY) {
								maxY = sPoint.getY();
							}

						}
					}

					// Eckpunkt ermittelt
					double startx = minX;
					double starty = minY;
					double width = maxX - minX;
					// Breite 0 -> auf 1 setzen
					if (width == 0) width = 1;					
					double height = maxY - minY;
					// Dividing by 1 instead of 0 keeps a flat scribble finite; its coordinates on
					// that axis become 0.
					if (height == 0) height = 1;
					
					//Frame erzeugen
					Scribble newScrib = new Scribble();
					Iterator iter2 = this.strokes.iterator();
					while (iter2.hasNext()) {
						ScribbleStroke aStroke = (ScribbleStroke) iter2.next();
						ScribbleStroke newStroke = new ScribbleStroke();
						newStroke.setColor(aStroke.getColor());
						Iterator iterPoints = aStroke.getPoints().iterator();
						while (iterPoints.hasNext()) {
							Point2D.Double sPoint = (Point2D.Double) iterPoints.next();
							// Normalizes into the unit square. For example, with x ranging over
							// 10..30, x=20 becomes (20-10)/20 = 0.5.
							Point2D.Double newPoint = new Point2D.Double((sPoint.getX() - startx) / width, (sPoint.getY() - starty) / height);
							newStroke.addPoint(newPoint);
						}
						newScrib.addStroke(newStroke);
					}
					newScrib.setRelative();
					erg = newScrib;

				} else {
					LOGGER.error("Fehler: ScribbleTransformation to relative: Keine Strokes im Original");
					erg = this;
				}
			} else {
			erg = this;
		}
		
		return erg;
	}


}
