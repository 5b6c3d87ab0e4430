package tordalor.rating.proxies;

import java.awt.geom.Point2D;

import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.Element;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

/**
 * Proxy of the plug-in "plugins.UserdistinctionRating", which tells the users of a vote apart. The
 * plug-in is not part of this editor; while it is not running the plug-in manager hands out no
 * proxy.
 */
@PlugInDetail(plugInId = "plugins.UserdistinctionRating")
public interface plugins_UserdistinctionRating extends PlugInProxy {

    /**
     * Lets the user who gives the vote be chosen and stores the vote.
     *
     * @param aEvent the click that gives the vote
     * @param aPoint the place of the vote, in fractions of the element's width and height
     * @param aElement the element voted for
     */
    void showClockFace(IDocMouseEvent aEvent, Point2D.Double aPoint, Element aElement);
}
