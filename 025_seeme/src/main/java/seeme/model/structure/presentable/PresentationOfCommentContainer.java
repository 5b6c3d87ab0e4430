package seeme.model.structure.presentable;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;

public class PresentationOfCommentContainer extends PresentationOfTextContainer {
    
    
    /**Versionsnummer fuer Serialisierung
     * 
     */
    private static final long serialVersionUID = 5395291930650545027L;

    public PresentationOfCommentContainer(Element element) {
        super(element);
    }
    
    /**
     * berechnet das minimale umfassende Rechteck, in dem nun auch die Nase einbezogen wird
     * 
     * @return minimal umfassendes Rechteck: CommentContainer + Nase
     */
    @Override
    public Rectangle2D.Double getVisibleBounds(){
        Rectangle2D.Double r = super.getVisibleBounds();

        if(this.getKompositum() instanceof CommentContainer){
            // Widens the bounds by 16 on each side before adding the nose tip, so the nose is
            // inside the returned rectangle.
            r.x-=16;
            r.width+=2*16;
            CommentContainer c = (CommentContainer)this.kompositum;
            Point2D.Double n = c.getNoseTip();
            r.add(n);

        }


        return r;
    }


}
