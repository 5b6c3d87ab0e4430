/*
 * Drawing contract in which fill, line and text calls carry the model element or text container
 * they belong to, plus a plain shape draw with no tag.
 */
package seeme.commons.io.export;

import java.awt.Shape;

import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;

public interface ITaggedGraphics2D {

  void fill( Shape aOutline, IElement aElement );

  void drawLine( Shape aLine, IElement aElement );

  void drawString( String aText, float aX, float aY, ITextContainer aTextContainer );

  void drawShape( Shape aShape );
}
