/*
 * Renders the copied area (the selection, or the whole model without one) into a white-backed RGB
 * image through the base class's paint. It wraps the image in a transferable that offers only the
 * image flavor.
 */
package tordalor.systemIO.impl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import seeme.model.structure.Model;

/**
 * Offers the copied area as a picture (image flavor), for word processors and mails.
 */
public class ImageTransferableProvider extends AbstractTransferableProvider {

    @Override
    public Transferable createTransferable(Model aModel) {
        Rectangle2D.Double area = getCopiedArea(aModel);
        // An area under one unit in either direction gives no picture; null makes the copy action
        // skip this format.
        if (area.width < 1 || area.height < 1) {
            return null;
        }
        // One pixel more than the rounded-up size keeps the edges drawn at x = width and y =
        // height inside the image: a width of 100.3 gives 102 pixels.
        BufferedImage image = new BufferedImage((int) Math.ceil(area.width) + 1, (int) Math.ceil(area.height) + 1,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // This image type has no alpha, so it is filled white before drawing.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        paint(g, aModel, area);
        g.dispose();
        return new ImageSelection(image);
    }

    /** A picture on the clipboard. */
    private static final class ImageSelection implements Transferable {
        private final Image itsImage;

        ImageSelection(Image aImage) {
            itsImage = aImage;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {DataFlavor.imageFlavor};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor aFlavor) {
            return DataFlavor.imageFlavor.equals(aFlavor);
        }

        @Override
        public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException {
            if (!isDataFlavorSupported(aFlavor)) {
                throw new UnsupportedFlavorException(aFlavor);
            }
            return itsImage;
        }
    }
}
