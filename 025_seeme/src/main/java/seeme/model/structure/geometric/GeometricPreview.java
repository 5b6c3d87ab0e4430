/*
 * Draws a preview element as a comment balloon with an image laid over it. While the element is
 * selected and not transparent, it also shows close and zoom buttons on the shared feedback layer.
 * The three button components stay null until initMenu creates them. Each draw first takes them
 * off the layer through hideMenu and puts them back only when they should show, and delete removes
 * them as well. The image comes from the image cache by URL. Before the balloon is drawn, the
 * element's model size is reset from the image size times the presentation's zoom factor.
 */
package seeme.model.structure.geometric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.layer.ILayer;
import seeme.commons.canvas.layer.ILayerComponent;
import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.profile.IProfile;
import seeme.commons.swing.SwingTools;
import seeme.model.ctx.IFeedbackButtonFactory;
import seeme.model.ctx.ModelContext;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.TextContainer;

public class GeometricPreview extends GeometricComment {
  private static final long serialVersionUID = 3623008519098803777L;
  
  @Deprecated
  private final String CLOSE_IMG = "close-preview.png";
  
  @Deprecated
  private final String BIGGER_IMG = "oo7_bigger24x24dark.gif";
  
  @Deprecated
  private final String SMALLER_IMG = "oo7_smaller24x24dark.gif";
  
  /**
   * Static, so the fallback icon is loaded once on the first missing image and then shared by
   * every preview.
   */
  private static transient ImageIcon errorIcon;

  // Fenster-Leiste
  ILayerComponent closeButtonComponent;
  ILayerComponent zoomBiggerButtonComponent;
  ILayerComponent zoomSmallerButtonComponent;
  
  public GeometricPreview(Element container) {
    super(container);
  }
  
  public void initMenu() {
    IFeedbackButtonFactory fbbfact = ModelContextFactory.getContext().getFeedbackButtonFactory();
    
    closeButtonComponent = fbbfact.createCloseButton(kompositum);
    
    zoomBiggerButtonComponent = fbbfact.createZoomBiggerButton(kompositum);
    
    zoomSmallerButtonComponent = fbbfact.createZoomSmallerButton(kompositum);
    
  }
  
  @Override
  public void drawTransparent(Transformation aTransformation
      , java.awt.Graphics2D aG2d
      , IProfile aProfile
      , int aAlphacomposite) {
    PreviewContainer pc = (PreviewContainer) kompositum;
    // Removed on every draw, so the buttons vanish once the element is deselected or becomes
    // transparent.
    hideMenu();
    
    double zoomfactor = pc.getPresentation().getZoomfactor();
    Point2D pointnew = aTransformation.toView(new Point2D.Double(kompositum.getX(), kompositum.getY()));
    
    
    // Bild
    ModelContext context = ModelContextFactory.getContext();
    ImageIcon imgIcon = context.getImageCache().getFromImageCache(pc.getImageUrl());
    if (imgIcon == null) {
      if (errorIcon == null) errorIcon = context.getResourceGrabber().getAnyIcon("fnf.jpg");
      imgIcon = errorIcon;
    }
    // Bildgröße anpassen: Bild hat immer diese Größe!
    kompositum.setWidth(imgIcon.getIconWidth() * zoomfactor);
    kompositum.setHeight(imgIcon.getIconHeight() * zoomfactor);
    
    double imagewidth = imgIcon.getIconWidth()
      * aTransformation.getZoom()
      * zoomfactor;
    double imageheight = imgIcon.getIconHeight()
      * aTransformation.getZoom()
      * zoomfactor;
    super.drawTransparent(aTransformation, aG2d, aProfile, aAlphacomposite);

    // The int casts truncate the position and size. The frame drawn just below uses the same
    // truncated values, so it lines up exactly with the image.
    aG2d.drawImage(imgIcon.getImage()
        , (int) pointnew.getX()
        , (int) pointnew.getY()
        , (int) imagewidth
        , (int) imageheight
        , imgIcon.getImageObserver()
        );
    
    // Rahmen darum malen
    aG2d.drawRect((int) pointnew.getX()
        , (int) pointnew.getY()
        , (int) imagewidth
        , (int) imageheight);
    
    if (getKompositum().getModel().isInSelection(kompositum)
        && !kompositum.isTransparent()) {
      drawMenu(aTransformation, aG2d, aProfile, aAlphacomposite);
    }
    
  }
  

  
  /**
   * Adds the three buttons and then paints the whole feedback layer, so anything else already on
   * that layer is painted here too.
   */
  protected void drawMenu(Transformation transformation, Graphics2D g2D, IProfile profile, int alphaComposite) {
    ILayer fblayer = ModelContextFactory.getContext().getFeedbackLayerProvider().getFeedbackLayer();
 
    // closePreviewButton
    fblayer.addLayerComponent(closeButtonComponent);
    
    // zoomBiggerButton
    fblayer.addLayerComponent(zoomBiggerButtonComponent);
    
    // zoomSmallerButton
    fblayer.addLayerComponent(zoomSmallerButtonComponent);
    
    fblayer.paint(g2D, transformation);
  }
  

  @Override
  protected void drawBalloon(Transformation transformation, Graphics2D g2D
    , IProfile profile
    , int alphaComposite) {
    TextContainer tc = (TextContainer) getKompositum();
    g2D.setStroke(getStandardStroke(transformation, profile));
    Color backgroundColor = tc.getBackgroundColor();
    g2D.setPaint(profile.getElementPaint(makeTransparent(backgroundColor, alphaComposite)
        , transformation
        , kompositum
        ));
    g2D.setColor(Color.LIGHT_GRAY);
    Shape s = getShape(transformation);
    // A tagged graphics receives the element along with the shape being filled. Plain graphics
    // just fill the shape.
    if (g2D instanceof ITaggedGraphics2D) {
      ITaggedGraphics2D tagged = (ITaggedGraphics2D) g2D;
      tagged.fill(s, kompositum);
    } else {
      g2D.fill(s);
    }
    // The border colour starts from a darker form of the background, made transparent, and the
    // profile may replace it.
    g2D.setPaint(profile.getElementBorderColor(makeTransparent(SwingTools.darker(backgroundColor, 90), alphaComposite), kompositum));
    g2D.draw(s);
    
  }
  
  
  /**
  * Entfernt vor dem Löschen die Menü-Komponenten wieder aus der
  * Feedback-Ebene (siehe hideMenu()).
  */
  @Override
  public void delete() {
    hideMenu();
    super.delete();
  }
  
  /**
   * Counterpart to drawMenu, removing each of the three buttons it adds from the same feedback
   * layer.
   */
  public void hideMenu() {
    ILayer fblayer = ModelContextFactory.getContext().getFeedbackLayerProvider().getFeedbackLayer();
    
    // closeButton wieder entfernen
    fblayer.removeLayerComponent(closeButtonComponent);
    
    // zoomBiggerButton wieder entfernen
    fblayer.removeLayerComponent(zoomBiggerButtonComponent);
    
    // zoomSmallerButton wieder entfernen
    fblayer.removeLayerComponent(zoomSmallerButtonComponent);
    
  }
}
