/*
 * Paints a stored background image inside each element that has one, and lightens the fill and
 * border of such elements. One shared instance is used: getInstance and createCopy both return it,
 * and equals is identity. Each rendering callback first calls ImageProfileUtils.reload for the
 * element and then looks it up in the image cache. Only elements found there get the image
 * treatment; all others fall back to the Default behaviour.
 */
package tordalor.profiles.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.profile.DecorationStep;
import seeme.commons.profile.IProfile;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.profiles.Default;

/**
 * Profile that draws a background image into elements
 * 
 */
public class ImageProfileImpl extends Default
{
  /** Logging */
  private static final Logger LOGGER = Logger.getLogger(ImageProfileImpl.class);

  /** TemplateID */
  private static final String TEMPLATE_ID = "tordalor.profiles.image.ImageProfileImpl";

  /** Konstanten */
  public static final Color TRANSLUCENT_000 = new Color(0, 0, 0, 0);
  /**
   * Black with alpha 8 of 255, returned as the element fill when an image is present so the
   * picture stays visible.
   */
  public static final Color TRANSLUCENT_008 = new Color(0, 0, 0, 8);
  /**
   * Black with alpha 16 of 255, returned as the border colour of elements that carry an image.
   */
  public static final Color TRANSLUCENT_016 = new Color(0, 0, 0, 16);

  /**
   * Return the instance of the image-profile.
   *
   * @return the instance of the image-profile.
   */
  public static ImageProfileImpl getInstance()
  {
    // Returns the instance built eagerly when the class is initialised.
    return singleton;
  }

  /** Instance */
  private static ImageProfileImpl singleton = new ImageProfileImpl();

  /**
   * The protected constructor. The creation of instances from outside will be realized with 'getInstance()', because this is a singelton.
   */
  protected ImageProfileImpl()
  {
    super();
    // Name and description come from resource bundle keys, not from fixed text.
    itsName = SeeMeResourceGrabber.getText("imageProfile.overfade");
    itsDescription = SeeMeResourceGrabber.getText("imageProfile.description");

    LOGGER.debug("created.");
  }

  /**
   * Creates a copy of this profile object.
   *
   * @see seeme.commons.profile.IProfile#createCopy()
   */
  @Override
  public IProfile createCopy()
  {
    // Returns the singleton rather than a new object, so every copy shares the same state.
    return singleton;
  }

  /*
   * (non-Javadoc)
   *
   * @see seeme.profiles.Default#getElementBorderColor(java.awt.Color, seeme.commons.model.IElement)
   */
  @Override
  public Color getElementBorderColor(final Color aDefaultColor, IElement aElement)
  {
    // Reload runs before the lookup so the containsKey check below sees whatever reload puts in
    // the cache for this element.
    ImageProfileUtils.reload(aElement);
    if (ImageProfileUtils.getImageCache().containsKey(aElement))
    {
      return TRANSLUCENT_016;
    }
    else
    {
      return super.getElementBorderColor(aDefaultColor, aElement);
    }
  }


  /*
   * (non-Javadoc)
   *
   * @see seeme.profiles.Default#getTemplateID()
   */
  @Override
  public String getTemplateID()
  {
    return TEMPLATE_ID;
  }


  /*
   * (non-Javadoc)
   * 
   * @see seeme.profiles.Default#drawDecoration(java.awt.Graphics2D, seeme.commons.model.IElement, seeme.canvas.tools.Transformation, seeme.commons.profile.DecorationStep)
   */
  @Override
  public void drawDecoration(final Graphics2D g2D, final IElement aElement, final Transformation transformation, final DecorationStep step)
  {
    // The cast requires callers to pass Element instances; any other IElement raises
    // ClassCastException.
    Element element = (Element) aElement;
    ImageProfileUtils.reload(element);

    if (ImageProfileUtils.getImageCache().containsKey(element))
    {
      final DecorationStep e = step;

      switch (e)
      {
        // Only the BEFORE step paints the image; every other step reaches default and draws
        // nothing here.
        case BEFORE:
        {
          final BufferedImage image = ImageProfileUtils.getImageCache().get(element);

          // prepare graphics2D
          final Rectangle rect = transformation.toView(element.getBounds());
          // g2Dx is a copy clipped to the element's outline in view coordinates, so the image
          // cannot spill past non-rectangular shapes and the caller's g2D keeps its state.
          final Graphics2D g2Dx = (Graphics2D) g2D.create();
          g2Dx.clip(element.getShape(transformation));
          // g2D2 has its origin at the element's top-left in view space; scaling by zoom then lets
          // the following steps work in model units.
          final Graphics2D g2D2 = (Graphics2D) g2Dx.create(rect.x, rect.y, rect.width, rect.height);
          g2D2.scale(transformation.getZoom(), transformation.getZoom());

          // scale image to element's size
          double factorH = (element.getHeight()) / image.getHeight();
          double factorW = (element.getWidth()) / image.getWidth();
          // The smaller factor is used on both axes to keep the aspect ratio and fit inside the
          // element: an element of 200x100 with an image of 100x100 gives factorW 2 and factorH 1,
          // so z is 1 and the image is drawn at 100x100.
          final double z = Math.min(factorH, factorW);
          factorW = z;
          factorH = z;
          g2D2.scale(factorW, factorH);

          // rotate if necessary
          int rotation = ImageProfileUtils.getRotation(element);
          if (rotation != 0)
          {
            // Degrees are turned into radians as 2π·deg/360 and the pivot is the image centre in
            // image pixels; for example, 90 becomes π/2 around (w/2, h/2).
            g2D2.transform(AffineTransform.getRotateInstance(2d * Math.PI * (double) rotation / 360d, image.getWidth() / 2f, image.getHeight() / 2f));
          }

          // draw background image
          g2D2.drawImage(image, 0, 0, null);

          // Both derived contexts are disposed in reverse order of creation; the g2D passed in is
          // left for the caller.
          g2D2.dispose();
          g2Dx.dispose();
          break;
        }

        default:
          break;
      }
    }
  }
  
  @Override
  public Paint getElementPaint(Paint defaultPaint, Transformation transformation, IElement element)
  {
    // Unlike drawDecoration, this takes the IElement as given without casting.
    ImageProfileUtils.reload(element);
    
    if (ImageProfileUtils.getImageCache().containsKey(element))
    {
      return TRANSLUCENT_008;
    }
    else
    {
      return super.getElementPaint(defaultPaint, transformation, element);
    }
  }

  /**
   * Checks for equality.
   *
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(final Object aObj)
  {
    // Identity equality matches the single shared instance.
    return (aObj == this);
  }

  /**
   * Hash code.
   *
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    // A fixed per-class value, so the one instance always hashes the same.
    return ImageProfileImpl.class.hashCode() * 27;
  }
}
