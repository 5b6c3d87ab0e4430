/*
 * Holds the rendering state of one element: colours, visibility flags, size and minimal size,
 * alignment, a layout error code and a position. The position is stored relative to the parent
 * element. getX and getY add the parent's coordinates to the stored values, and setX and setY
 * subtract them, so every bounds rectangle is in absolute coordinates. It also finds the resize
 * handle under a point and flags a layout error when visible elements overlap it badly. The
 * autosize flag is kept in a persistent element extension, so it is stored with the element's
 * extension data.
 */
package seeme.model.structure.presentable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Kompositum;
import seeme.model.structure.deleteable.Deleteable;
import seeme.model.structure.extensible.ElementExtension;

/**
 * Presentation of an Element holds all values needed for rendering this specific
 * Element.
 * 
 */
public class Presentation extends Kompositum implements Cloneable, Presentable, Deleteable {

    private static final long serialVersionUID = 3556070214784260461L;
    private static final Logger LOGGER = Logger.getLogger(Presentation.class);

    /**
     * Values of errorCode: ERROR_NULL means no layout problem, and ERROR_LAYOUT is set by
     * computeErrorCode.
     */
    public static final int ERROR_NULL = 0;
    public static final int ERROR_LAYOUT = 1;

    private int alignment = 1;
    
    @Deprecated
    private boolean arrested = false;
    
    private Color bgColor1;
    private Color bgColor2;
    private Color foregroundColor;
    protected int errorCode = ERROR_NULL; // 0 no 1 Layout
    private boolean visible = true;
    private boolean hiddenAsChild = false;
    private boolean hiddenExclusive = false;
    private boolean hiddenByBacksnap = false;
    private double width = 0;
    private double height = 0;
    private double minimalWidth = 0;
    private double minimalHeight = 0;
    /**
     * x and y are offsets from the parent's position; they are read and written only through
     * getRelX, getRelY, setRelX and setRelY.
     */
    private double x = 0;
    private double y = 0;
    
    /**
     * Field initialisers run after the superclass constructor, so kompositum is available here;
     * the call also writes false into the extension when the key is missing.
     */
    private boolean autosizeActive = isAutosizeActive();
   

    public Presentation(Element kompositum) {
        super(kompositum);
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies the fields one by one; the catch is unreachable because the
            // class implements Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // cannot happen!
            throw new InternalError();
        }
    }

    @Override
    public void delete() {
    }

    @Override
    public Color getBgColor1() {
        return bgColor1;
    }

    @Override
    public Color getBgColor2() {
        return bgColor2;
    }

    @Override
    public Color getForegroundColor() {
        return foregroundColor;
    }

    @Override
    public Rectangle2D.Double getBounds() {
        return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public Rectangle2D.Double getVisibleBounds() {
        return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
    }
    
    public Rectangle2D.Double getVisibleBoundsPlusBorder(IProfile profile) {
    	Rectangle2D.Double visibleBounds = getVisibleBounds();
    	// Grows the bounds by the border line width on every side, e.g. width 2 turns (10, 10, 50,
    	// 30) into (8, 8, 54, 34); a stroke that is not a BasicStroke leaves the bounds unchanged.
    	if (profile.isElementBorderPainted(kompositum)) {
    		Stroke b = profile.getElementStroke(new BasicStroke(1), Transformation.IDENTITY, kompositum);
    		// Stroke may not be a basic stroke
    		if (b instanceof BasicStroke) {
    			float lineWidth = ((BasicStroke)b).getLineWidth();
    			visibleBounds = 
    				new Rectangle2D.Double(
    					visibleBounds.x-lineWidth,
    					visibleBounds.y-lineWidth,
    					visibleBounds.width+2*lineWidth,
    					visibleBounds.height+2*lineWidth);
    		}
    	}
    	return visibleBounds;
    }

    @Override
    public Rectangle2D.Double getResizeAreaBounds() {
        return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public final Point2D.Double getPosition() {
        return new Point2D.Double(getX(), getY());
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public double getMinimalHeight() {
        return minimalHeight;
    }

    @Override
    public double getMinimalWidth() {
        return minimalWidth;
    }

    @Override
    public int getResizeButtonIndex(double x, double y) {
        // Handles are numbered 1 to 8 clockwise from the top-left corner, and 0 means no handle.
        // The Rectangle2D constructor takes x, y, width and height, so each handle is a square
        // of side SO - NW around its point. When handles overlap, the highest index wins.
        int NW = -5;
        int SO = 5;
        Rectangle2D.Double[] bound = new Rectangle2D.Double[9];
        int erg = 0;
        bound[1] = new Rectangle2D.Double(getX() + NW, getY() + NW, SO - NW, SO - NW);
        bound[2] = new Rectangle2D.Double(getX() + getWidth() / 2 + NW, getY() + NW, SO - NW, SO - NW);
        bound[3] = new Rectangle2D.Double(getX() + getWidth() + NW, getY() + NW, SO - NW, SO - NW);
        bound[4] = new Rectangle2D.Double(getX() + getWidth() + NW, getY() + getHeight() / 2 + NW, SO - NW, SO - NW);
        bound[5] = new Rectangle2D.Double(getX() + getWidth() + NW, getY() + getHeight() + NW, SO - NW, SO - NW);
        bound[6] = new Rectangle2D.Double(getX() + getWidth() / 2 + NW, getY() + getHeight() + NW, SO - NW, SO - NW);
        bound[7] = new Rectangle2D.Double(getX() + NW, getY() + getHeight() + NW, SO - NW, SO - NW);
        bound[8] = new Rectangle2D.Double(getX() + NW, getY() + getHeight() / 2 + NW, SO - NW, SO - NW);

        // Example with x = 0, y = 0 and width 8: handle 1 spans -5..5 and handle 2 spans -1..9, so
        // the point (2, 0) lies in both and 2 is returned.
        for (int i = 1; i <= 8; i++) {
            if (bound[i].contains(x, y)) {
                erg = i;
            }
        }
        return erg;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getX() {
        // The parent's X already includes its own parents, so the result is absolute; an element
        // without a parent uses the stored value directly.
        double x = getRelX();
        Element parent = getKompositum().getParent();
        if (parent != null)
            x += parent.getX();
        return x;
    }

    @Override
    public double getY() {
        double y = getRelY();
        Element parent = getKompositum().getParent();
        if (parent != null)
            y += parent.getY();
        return y;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public final void setBgColor1(Color bgColor1) {
        this.bgColor1 = bgColor1;
    }

    @Override
    public final void setBgColor2(Color bgColor2) {
        this.bgColor2 = bgColor2;
    }

    @Override
    public final void setForegroundColor(Color color) {
        this.foregroundColor = color;
    }

    @Override
    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    public void setMinimalHeight(double minimalHeight) {
        this.minimalHeight = minimalHeight;
    }

    @Override
    public void setMinimalWidth(double minimalWidth) {
        this.minimalWidth = minimalWidth;
    }

    @Override
    public void setPosition(Point2D.Double position) {
        setX(position.getX());
        setY(position.getY());
    }

    @Override
    public void setPosition(double x, double y) {
        setX(x);
        setY(y);
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setWidth(double width) {
        this.width = width;
    }

    @Override
    public void setX(double x) {
        // Example: with the parent at x = 100, setX(130) stores 30. An element without a parent
        // ignores the call.
        Element k = getKompositum();
        if (k.hasParent()) {
            setRelX(x - k.getParent().getX());
        }

    }

    @Override
    public void setY(double y) {
        Element k = getKompositum();
        if (k.hasParent()) {
            setRelY(y - k.getParent().getY());
        }
    }

    private double getRelX() {
        return x;
    }

    private double getRelY() {
        return y;
    }

    private void setRelX(double x) {
        this.x = x;
        LOGGER.debug("relx: " + this.x + "class: " + this);
    }

    private void setRelY(double y) {
        this.y = y;
    }

	/**
	 * crt maps originals to copies, so a presentation reached more than once during one
	 * duplication gets a single clone.
	 */
	public Object duplicate(Map<Object, Object> crt) {
		Presentation p;
		if (crt.containsKey(this)) {
			p = (Presentation) crt.get(this);
		} else {
			p = (Presentation) clone();
			crt.put(this, p);
		}
		return p;
	}

	@Override
	public int getAlignment() {
		return alignment;
	}

	@Override
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
	
	@Override
	public int getErrorCode() {
		return errorCode;
	}

	
	public void computeErrorCode() {
		int helper = ERROR_NULL; // Niemand betritt mich also ist alles im
                                    // Orndung
      
        boolean cut = false;
        boolean patchy = false;
       boolean patchy2 = false;
        
        // Without a model the error code keeps its previous value.
        if (this.kompositum.getModel() == null) {
        	LOGGER.warn("computeErrorCode: kompositum.getModel() == null");
        	return;
        }
        Collection<Element> can = this.kompositum.getModel().getAllVisibleElements();
        for (Element el: can) {    // Iteriere alles durch was jetzt auf dem
                                // Model sichtbar ist.
            if (this.kompositum != el) { // Ignoriere mich selbst

                // Only basic elements and text containers are compared; every other visible
                // element is skipped.
                if ((ElementTypes.isBasicElement(el)) || ElementTypes.isTextContainer(el)) {
                    // check ob einer mich betritt
                	if (ElementTypes.isRole(el)) {
        				// When this element is smaller than the other in both width and height, a
        				// cut is an overlap that the other does not fully contain; otherwise it is
        				// an overlap that this element does not fully contain. Role elements run
        				// the intersection test on themselves, all others on this element.
        				if((this.getBounds().getWidth()<el.getBounds().getWidth()) && (this.getBounds().getHeight()<el.getBounds().getHeight())){
        					if(el.intersects(this.getBounds())&& el.contains(this.getBounds()) == false)
        						cut = true;
        				}else if(el.intersects(this.getBounds()) && this.kompositum.contains(el.getBounds()) == false)
        					cut = true;
                	} else {
        				if((this.getBounds().getWidth()<el.getBounds().getWidth()) && (this.getBounds().getHeight()<el.getBounds().getHeight())){
        					if(this.kompositum.intersects(el.getBounds()) && el.contains(this.getBounds()) == false)
        						cut = true;
        				}else if (this.kompositum.intersects(el.getBounds()) && this.kompositum.contains(el.getBounds()) == false)
        					cut = true;
                	}
                    		
    				// Prüfe ob ein Element vollständig in mir enthalten ist
                    if(this.getBounds().contains(el.getBounds()) && el.hasParent()){
                    	// The element's ancestors are walked up to the root; patchy stays true
                    	// only if this element is none of them, i.e. the element lies inside these
                    	// bounds without being a descendant.
                    	Element helpEl=el;
                    	patchy = true;
                    	do{
                    		helpEl = helpEl.getParent();
                    		patchy = patchy && (helpEl != this.kompositum);
                    	}while(helpEl.hasParent());
                    	// patchy is reset for each contained element, so patchy2 keeps any earlier
                    	// finding.
                    	patchy2 = patchy2 || patchy;
                    }

                }

            }
        }
        
        // The code is recomputed from scratch each call, so an earlier ERROR_LAYOUT is cleared
        // when no flag is set.
        if(cut || patchy || patchy2){
			helper=ERROR_LAYOUT;
		}
		this.errorCode = helper;
		
	}

    @Override
    public String toString() {
        return "Presentation[" + getX() + "class=" + ClassUtils.getShortClassName(this.getClass()) + ", x=" + getX() + ", y=" + getY()
                + ", width=" + getWidth() + ", height=" + getHeight() + ", visible=" + isVisible() + ", alignment=" + getAlignment()
                + ", foreground=" + getForegroundColor() + ", bg1=" + getBgColor1() + ", bg2=" + getBgColor2() + "]";
    }

	public void setHiddenAsChild(boolean hiddenAsChild) {
		this.hiddenAsChild = hiddenAsChild;
	}

	public boolean isHiddenAsChild() {
		return hiddenAsChild;
	}

	public void setHiddenByBacksnap(boolean hiddenByBacksnap) {
		this.hiddenByBacksnap = hiddenByBacksnap;
	}

	public boolean isHiddenByBacksnap() {
		return hiddenByBacksnap;
	}

	public void setHiddenExclusive(boolean hiddenExclusive) {
		this.hiddenExclusive = hiddenExclusive;
	}

	public boolean isHiddenExclusive() {
		return hiddenExclusive;
	}

	
	@Override
	public void setVisibleWithChilds(boolean visible) {
		this.setVisible(visible);
		// Children get the same visibility through their own setVisibleWithChilds, which reaches
		// the whole subtree.
		for (Element e : this.getKompositum().getChilds()) {
			e.setVisibleWithChilds(visible);
		}
	}

	public boolean isAutosizeActive() {
		// When the key is missing, false is stored in the extension and the field before
		// returning; when it is present, the stored value is returned and the field is left as it
		// was.
		ElementExtension ee = this.kompositum.getExtensibleComponent().getPersistentElementExtension("AutosizeActiveSomExtension");
		if (ee.containsKey("autosizeActive")) {
			return ee.getBoolean("autosizeActive");
		} else {
			boolean temp = false;
			ee.putBoolean("autosizeActive", temp);
			autosizeActive = temp;
			return autosizeActive;
		}
	}
	
	public void setAutosizeActive(boolean autosizeActive) {
		// The extension and the field are both updated, so later reads through isAutosizeActive
		// see the new value.
		ElementExtension ee = this.kompositum.getExtensibleComponent().getPersistentElementExtension("AutosizeActiveSomExtension");
		ee.putBoolean("autosizeActive", autosizeActive);
		this.autosizeActive = autosizeActive;
	}
	
}
