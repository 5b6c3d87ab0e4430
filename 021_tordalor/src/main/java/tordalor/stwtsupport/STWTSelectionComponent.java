/*
 * Paints the selection area held by SelectionManagement as a black outline with four
 * half-transparent gray bands, each randbreite pixels thick, along its edges. It also hit-tests a
 * model point against those bands. paint copies the selection rectangle into the inherited x, y,
 * width and height fields. checkCollisionWithSelectionHandle reads those same fields, so it tests
 * against the bounds from the last paint that got past the early return. Hit-testing also switches
 * off embedding changes and automatic rearrangements in the model.
 */
package tordalor.stwtsupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.event.Controller;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

public class STWTSelectionComponent extends LayerComponent {

    private static final long serialVersionUID = 5727873618105455795L;
    
    /**
     * SelectionManagement instance to be used
     */
    SelectionManagement selectionManagement;

    /**
     * breadth of selection area
     */
    private final int randbreite=20;


    public STWTSelectionComponent(SelectionManagement selectionManagement) {
        this.selectionManagement = selectionManagement;
    }

    @Override
    public boolean isPermeable() {
        return true;
    }


    @Override
    public void paint(Graphics2D g, Transformation trans) {

        // The selection rectangle is copied into the component's own bounds before
        // trans.toView(this) converts the component to a view rectangle. When the method returns
        // early, those bounds keep their previous values.
        Rectangle2D.Double selectionArea = selectionManagement.getSelectionArea();
        if (selectionArea == null || selectionManagement.isSelectionActive() == false) return; // if selection isn't active, cancel
            //Position and bounds for this component
            x = selectionArea.x;
            y = selectionArea.y;
            width = selectionArea.width;
            height = selectionArea.height;

            Rectangle tsb = trans.toView(this);

            g.setColor(Color.gray);

            // The alpha value of 128 makes the bands about half transparent, so content under the
            // frame stays visible.
            g.setColor(new Color(139, 137, 137, 128));

            // left, right, top and bottom handles
            int drawx=tsb.x;
            // Each band is shortened by one band width at both ends, so the four corner squares
            // stay unfilled. For example, a view rectangle of 100x60 at (0,0) gives a left band at
            // (0,20) of size 20x20 and a top band at (20,0) of size 60x20.
            int drawy=tsb.y+randbreite;
            int drawheight=tsb.height-2*randbreite;
            int drawwidth=randbreite;
            g.fillRect(drawx, drawy, drawwidth, drawheight);

            drawx=tsb.x+tsb.width-randbreite;
            drawy=tsb.y+randbreite;
            drawheight=tsb.height-2*randbreite;
            drawwidth=randbreite;
            g.fillRect(drawx, drawy, drawwidth, drawheight);

            
            drawx=tsb.x+randbreite;
            drawy=tsb.y;
            drawheight=randbreite;
            drawwidth=tsb.width-2*randbreite;
            g.fillRect(drawx, drawy, drawwidth, drawheight);

            drawx=tsb.x+randbreite;
            drawy=tsb.y+tsb.height-randbreite;
            drawheight=randbreite;
            drawwidth=tsb.width-2*randbreite;
            g.fillRect(drawx, drawy, drawwidth, drawheight);

            //Rahmen
            g.setColor(Color.black);
            g.setStroke(new BasicStroke(1));
            // The outline covers the full view rectangle, including the unfilled corners.
            g.drawRect(tsb.x, tsb.y, tsb.width, tsb.height);
            
            

    }   
        
    /**
     * determines if point p has collision with selection handle
     * @param p 
     */
    protected SelectionHandle checkCollisionWithSelectionHandle(Point2D.Double p) {
        
        //bounds of face and selecting are calc'd with current zoom factor
        Transformation trans = new seeme.canvas.tools.Transformation();
        Controller controller = SeeMeContextFactory.getContext().getController();
        // The fresh Transformation only receives the current view zoom, which is enough to convert
        // the pixel band width below.
        trans.setZoom(controller.getView().getZoom());

        /*
         * disables embedding changes and automatic rearrangements of the model
         */
        controller.getModel().setEmbeddingsChangeable(false);
        // Together with the previous call, this leaves embeddings unchangeable and automatic
        // rearrangements off after every hit test, and nothing in this class switches them back
        // on.
        controller.getModel().setAutomaticalRearrangements(false);

        // Converts the on-screen band thickness into model units so the hit areas match the
        // painted bands. At zoom 2, the 20-pixel bands are 10 model units thick.
        double transRandbreite=(double)randbreite/(double)trans.getZoom();
        
        double testx=x;
        double testy=y+transRandbreite;
        double testheight=height-2*transRandbreite;
        double testwidth=transRandbreite;
        Rectangle2D.Double leftHandle=new Rectangle2D.Double(testx,testy,testwidth,testheight);
        
        testx=x+width-transRandbreite;
        testy=y+transRandbreite;
        testheight=height-2*transRandbreite;
        testwidth=transRandbreite;
        Rectangle2D.Double rightHandle=new Rectangle2D.Double(testx,testy,testwidth,testheight);
        
        testx=x+transRandbreite;
        testy=y;
        testheight=transRandbreite;
        testwidth=width-2*transRandbreite;
        Rectangle2D.Double upperHandle=new Rectangle2D.Double(testx,testy,testwidth,testheight);
        
        testx=x+transRandbreite;
        testy=y+height-transRandbreite;
        testheight=transRandbreite;
        testwidth=width-2*transRandbreite;
        Rectangle2D.Double bottomHandle=new Rectangle2D.Double(testx,testy,testwidth,testheight);
        
        
        testx=x+transRandbreite;
        testy=y+transRandbreite;
        testheight=height-2*transRandbreite;
        testwidth=width-2*transRandbreite;
        Rectangle2D.Double selectionHandle=new Rectangle2D.Double(testx,testy,testwidth,testheight);
        
        // The bands are tested in the order left, right, top, bottom. Points in a corner square or
        // in the inner area match none of them and give HANDLE_NONE.
        if(leftHandle.contains(p)){
            return SelectionHandle.HANDLE_LEFT;
        }else if(rightHandle.contains(p)){
            return SelectionHandle.HANDLE_RIGHT;
        }else if(upperHandle.contains(p)){
            return SelectionHandle.HANDLE_TOP;
        }else if(bottomHandle.contains(p)){
            return SelectionHandle.HANDLE_BOTTOM;
        }else return SelectionHandle.HANDLE_NONE;
        
    }
    
    /**
     * enumeration to differe between different selection handles
     */
    public enum SelectionHandle{
        /**
         * HANDLE_NONE is the result whenever the point lies in none of the four edge bands.
         */
        HANDLE_LEFT,HANDLE_RIGHT,HANDLE_TOP,HANDLE_BOTTOM,HANDLE_NONE};

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // The classes must match exactly, so an instance of a subclass never equals an instance of
        // this class, even when super.equals agrees.
        if (getClass() != obj.getClass()) {
            return false;
        }

        return true;
    }

}
