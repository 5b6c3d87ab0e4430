package tordalor.brainstorming.canvas;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import seeme.commons.model.IElement;
import seeme.model.structure.Element;

/**
 * Class for detection of free areas on the canvas during the creation of new cards.
 */
class CanvasMask {
    
    /**
     * Only these element types block card placement. Elements of any other type are ignored.
     */
    private static final Collection<String> OFFENDING_ELEMENTTYPES = new HashSet<String>();
    static {
        OFFENDING_ELEMENTTYPES.add("ACTIVITY");
        OFFENDING_ELEMENTTYPES.add("ROLE");
        OFFENDING_ELEMENTTYPES.add("ENTITY");
        OFFENDING_ELEMENTTYPES.add("METABASICELEMENT");
        OFFENDING_ELEMENTTYPES.add("BASICMODIFIER");
    }
    
    private final Object LOCK = new Object();
    private boolean valid;
    private final Shape targetArea;
    private final Collection<Element> offendingElements;
    private final Collection<Rectangle2D> dirtyAreas=new HashSet<Rectangle2D>();

    /**
     * Constructs a new canvas mask for the specified target area.
     * 
     * @param targetArea
     *            The area in which free positions are searched.
     * @param offendingElements
     *            The elements constituting the mask.
     */
    public CanvasMask(Shape targetArea, Collection<Element> offendingElements) {
        this.targetArea = targetArea;
        this.offendingElements = offendingElements;
    }

    /**
     * Calculates the next free card position depending on the current card layout model and the specified card dimension. 
     * @param size
     *            The card dimension.
     * @return The next free card position in document coordinates.  Returns {@code null} if no free position was found.
     */
    public Point2D getFreeCardPosition(Dimension2D size) {
    	// The scan runs row by row and then left to right, and returns the first top-left corner
    	// where the card fits. A 10-unit margin is kept from the right and bottom edges.
    	synchronized (LOCK) {//liefert x,y
    		// The mask is built lazily on the first search. After that it is never invalidated, so
    		// each CanvasMask reflects the elements as they were at that moment.
    		if (!valid) updateMask();
            int maxx = (int)Math.ceil(targetArea.getBounds().getMaxX());
            int maxy = (int)Math.floor(targetArea.getBounds().getMaxY());
            int startx = (int)Math.ceil(targetArea.getBounds().getMinX());
            int starty = (int)Math.ceil(targetArea.getBounds().getMinY());
            Rectangle2D.Double candidate = new Rectangle2D.Double();
            int nexty;
            for(int y=starty; y <= maxy-size.getHeight()-10.0; y=nexty){ //y=minY
            	nexty = y + 1;
            	int x = startx;
            	while (x <= maxx-size.getWidth()-10.0){ //x=minX
	            	Point2D.Double src = new Point2D.Double(x, y);
	                candidate.setFrame(src, size);
	                Rectangle2D offendingArea = getMostLeftOffendingArea(candidate);
	                // A candidate with no obstacle must still lie fully inside the target area,
	                // because the area can be a non-rectangular shape.
	                if (offendingArea==null && targetArea.contains(candidate)){
	                  return src;
	                }
	                if (offendingArea!=null){
	                	  //hinter das störende Element springen
	                	  x = (int)Math.ceil(offendingArea.getMaxX()); 
	                	  // The next row starts just below the lowest top-of-bottom among the hit
	                	  // obstacles, but it is never more than one row down.
	                	  if (Math.ceil(offendingArea.getMaxY()) < nexty){
	                		  nexty = (int)Math.ceil(offendingArea.getMaxY());
	                	  }
	                	  continue;
	                }
	                x++;
            	}
            }
            return null;
    	}
        
    }

	
    /**
     * Returns the most left offending area for the given rectangle using the current dirty areas.
     * 
     * @param r
     *            A rectangle.
     * @return The most left offending area or {@code null} if no offending areas were detected.
     */
    private Rectangle2D getMostLeftOffendingArea(Rectangle2D r) {
        Collection<Rectangle2D> offendingAreas = getOffendingAreas(r, dirtyAreas);
        if (offendingAreas.isEmpty()) {
            return null;
        }
        Iterator<Rectangle2D> i = offendingAreas.iterator();
        //take first elm:
        Rectangle2D result = i.next();
        //search most left in others (=min maxx):
        while (i.hasNext()) {
            Rectangle2D t = i.next();
            // With "<=", a later area that has the same max x replaces the earlier one.
            if (t.getMaxX() <= result.getMaxX()) {
                result = t;
            }
        }
        return result;
    }
    
    /**
     * Returns the all offending areas for the given rectangle using the specified rectangular offending areas.
     * 
     * @param r
     *            A rectangle.
     * @param areas
     *            The offending areas.
     * @return The collection of offending areas intersecting the specified rectangles.
     */
    private Collection<Rectangle2D> getOffendingAreas(Rectangle2D r, Iterable<Rectangle2D> areas) {
        Collection<Rectangle2D> result = new LinkedHashSet<Rectangle2D>();

        for (Rectangle2D da : areas) {
            if (da.intersects(r)) {
                result.add(da);
            }
        }
        return result;
    }

    

	/**
     * Updates the space map.
     */
    private void updateMask() {
        synchronized (LOCK) {
        	dirtyAreas.clear();
            for (Element element : offendingElements) {
                // Elements whose type is not in the list are skipped. Only elements that overlap
                // the target area are kept.
                if (!OFFENDING_ELEMENTTYPES.contains(element.getType()))continue;
                Rectangle2D.Double elementBounds = element.getBounds();
                if (targetArea.intersects(elementBounds))dirtyAreas.add(elementBounds);
            }
        }
    } 

    /**
     * 
     * @return the lowest offending coordinate
     */
	public double getMaxY() {
		// With no obstacles this falls back to the top of the target area.
		if (dirtyAreas.isEmpty()) return targetArea.getBounds().getMinY();
		double m = -Double.MAX_VALUE;
		for (Rectangle2D r: dirtyAreas){
			m = Math.max(r.getMaxY(), m);
		}
		return m;
	}

	/**
     * 
     * @return rightmost x coordinate
     */
	public double getMaxX() {
		// With no obstacles this falls back to the left edge of the target area.
		if (dirtyAreas.isEmpty()) return targetArea.getBounds().getMinX();
		double m = -Double.MAX_VALUE;
		for (Rectangle2D r: dirtyAreas){
			m = Math.max(r.getMaxX(), m);
		}
		return m;
	}
	
	/**
	 * 
	 * @return the area in which free positions are searched
	 */
	public Shape getTargetArea() {
		return targetArea;
	}
    public interface DirtyElementAcceptor {
        boolean isDirty(IElement e);
    }

}
