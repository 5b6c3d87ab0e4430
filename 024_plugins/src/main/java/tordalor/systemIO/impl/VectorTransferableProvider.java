/*
 * Renders the copied area into an in-memory EPS document, replacing each gradient paint with a
 * flat mean colour. It offers the finished bytes in EPS_FLAVOR as a fresh input stream on every
 * request.
 */
package tordalor.systemIO.impl;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.EPSDocumentGraphics2D;

import seeme.model.structure.Model;

/**
 * Offers the copied area as vector graphics: Encapsulated PostScript (application/postscript).
 */
public class VectorTransferableProvider extends AbstractTransferableProvider {

    /** The EPS format, handed out as a stream. */
    public static final DataFlavor EPS_FLAVOR = new DataFlavor("application/postscript; class=java.io.InputStream", "EPS");

    @Override
    public Transferable createTransferable(Model aModel) throws IOException {
        Rectangle2D.Double area = getCopiedArea(aModel);
        // As with the image, an area under one unit wide or high yields null, so no EPS is
        // offered.
        if (area.width < 1 || area.height < 1) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EPSDocumentGraphics2D g = new EPSDocumentGraphics2D(false) {
            // the EPS writer draws no gradients (element backgrounds): they get their mean colour
            @Override
            public void setPaint(Paint aPaint) {
                if (aPaint instanceof GradientPaint) {
                    Color c1 = ((GradientPaint) aPaint).getColor1();
                    Color c2 = ((GradientPaint) aPaint).getColor2();
                    // Each channel, alpha included, is the integer mean of the two end colours:
                    // red 255 and 0 give 127.
                    aPaint = new Color((c1.getRed() + c2.getRed()) / 2, (c1.getGreen() + c2.getGreen()) / 2,
                            (c1.getBlue() + c2.getBlue()) / 2, (c1.getAlpha() + c2.getAlpha()) / 2);
                }
                super.setPaint(aPaint);
            }
        };
        g.setGraphicContext(new GraphicContext());
        // The document is opened on out with the rounded-up area plus one, so the right and bottom
        // edges drawn at x = width and y = height still fit.
        g.setupDocument(out, (int) Math.ceil(area.width) + 1, (int) Math.ceil(area.height) + 1);
        paint(g, aModel, area);
        // The bytes are taken from out only after finish has completed the document.
        g.finish();
        final byte[] eps = out.toByteArray();
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {EPS_FLAVOR};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor aFlavor) {
                return EPS_FLAVOR.equals(aFlavor);
            }

            @Override
            public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(aFlavor)) {
                    throw new UnsupportedFlavorException(aFlavor);
                }
                // Each request gets a new stream over the same bytes, so the content can be read
                // more than once.
                return new ByteArrayInputStream(eps);
            }
        };
    }
}
