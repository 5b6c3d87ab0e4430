package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.geometric.GeometricComment;
import seeme.model.structure.identifiable.Identifiable;

public class ChangeCommentMessageWithPosition extends Message
{

    private static final long serialVersionUID = 4533120583696152553L;

    private Element element;
    private CommentContainer comment;
    private Divider divider;
    private double X;
    private double Y;
    private List<Element> elements;

    Point2D.Double noseTip = new Point2D.Double();

    public ChangeCommentMessageWithPosition(Element aParent,
        Divider aParentDivider, CommentContainer aComment, double aX, double aY,
        List<Element> elementsOnNoseTip)
    {
        setDescription(getResourceGrabber().getText("changeComment") + ": "
            + aComment);
        element = aParent;
        comment = aComment;

        // X and Y are the requested nose tip, distinct from the comment's own position read in
        // execute.
        X = aX; // Needed to get the position for the nosetip outside for
        // CanvasConnectors!
        Y = aY;
        divider = aParentDivider; // Needed to get the dividersegments for the
        // reEmbed!
        elements = elementsOnNoseTip; // Needed to check if comment is on a
        // comment, relationpoint or an
        // element!
    }

    @Override
    public boolean execute()
    {
        double tmp_x = comment.getX();
        double tmp_y = comment.getY();
        Point2D.Double nt = comment.getNoseTip();

        // Writes back the comment's own position unchanged before re-embedding.
        comment.setPosition(tmp_x, tmp_y);

        // first test if neccessary to embed to an element
        if (ElementTypes.isRelationPoint(element.getType()))
        {
            // Order matters: a relation point resolves to its relation before the mousehole and
            // text container checks, so a text container on a mousehole climbs two levels.
            element = ((RelationPoint) element).getRelation();
        }
        if (ElementTypes.isMousehole(element.getType()))
        {
            element = element.getParent();
        }
        if (ElementTypes.isTextContainer(element.getType()))
        {
            element = element.getParent();
        }
        comment.deembed();

        // look for a non-comment element at the nosetip
        if (!ElementTypes.isComment(element))
        {
            // found is computed but never read, so the element list does not change the embedding
            // target.
            boolean found = false;
            Iterator<Element> it = elements.iterator();
            while (!found && it.hasNext())
            {
                Element el = it.next();
                if (!ElementTypes.isComment(el))
                {
                    found = true;
                }
            }
        }

        comment.embed(element);

        // remove from old divider and dividersegment
        if (comment.getDivider() != null)
        {
            comment.getDivider().removeComment(comment);
            if (comment.getDividerSegment() != null)
            {
                comment.getDividerSegment().removeComment(comment);
            }
        }

        // assign to new divider and segment: link comment to new divider
        // segment
        if (divider != null)
        {
            divider.addComment(comment);
            comment.setDivider(divider);

            // Test if the position lies on a dividerSegment and move the
            // nosetip onto that segment
            for (DividerSegment i : comment.getDivider().getDividerSegments())
            {
                if (i.getGeometric().isHit(new Point2D.Double(X, Y)))
                {
                    comment.setDividerSegment(i);
                    i.addComment(comment);

                    if (i.isVertical())
                    {
                        // A vertical segment fixes x and keeps y; a horizontal one fixes y.
                        nt.setLocation(i.getX(), nt.getY());
                    }
                    else
                    {
                        nt.setLocation(nt.getX(), i.getY());
                    }

                    comment.setNoseTip(nt);
                }
            }
        }
        else if (ElementTypes.isCanvasConnector(element))
        { // embed to connector
            comment.setNoseTip(new Point2D.Double(X, Y));

        }
        else
        { // embed to element

            comment.setNoseTip(((GeometricComment) comment
                .getGeometricComponent()).calculateNoseTip(X, Y));
        }
        return true;
    }

    @Override
    public void replay()
    {
        Element oelement = element;
        Long id = ((Identifiable) oelement).getID();
        // Replay runs against the model's current instance with the same ID, then restores the
        // original reference.
        element = (Element) model.getIdentifiable(id.longValue());

        execute();

        element = oelement;
    }

    @Override
    public void markEffectedElementsAsNormal()
    {
        element.setTransparent(false);

    }
}
