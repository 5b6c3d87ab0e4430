package seeme.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * Prints a model on one page, fitted to the printable area, with the header and border the print
 * settings ask for; also sets up the page.
 */
public class PrintDialog {

    private static final Logger LOGGER = Logger.getLogger(PrintDialog.class);

    /** Space for the header line, in points. */
    private static final int HEADER_HEIGHT = 14;

    private PageFormat pageFormat;

    /**
     * Lets the user set up the page used for printing.
     */
    public void showPageDialog() {
        PrinterJob job = PrinterJob.getPrinterJob();
        pageFormat = job.pageDialog(getPageFormat(job));
    }

    /**
     * Shows the print dialog and prints the model if the user agrees.
     *
     * @param aModel the model
     * @param aJobName the name of the print job, also printed in the header
     */
    public void showPrintDialog(Model aModel, String aJobName) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(aJobName);
        job.setPrintable(new ModelPrintable(aModel, aJobName), getPageFormat(job));
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                LOGGER.warn(e, e);
                SeeMeMessage.displayError(e.getLocalizedMessage());
            }
        }
    }

    private PageFormat getPageFormat(PrinterJob aJob) {
        if (pageFormat == null) {
            pageFormat = aJob.defaultPage();
        }
        return pageFormat;
    }

    /** Draws the model scaled into the printable area of the first page. */
    private static class ModelPrintable implements Printable {

        private final Model itsModel;
        private final String itsName;

        ModelPrintable(Model aModel, String aName) {
            itsModel = aModel;
            itsName = aName;
        }

        @Override
        public int print(Graphics aGraphics, PageFormat aFormat, int aPageIndex) {
            if (aPageIndex > 0) {
                return NO_SUCH_PAGE;
            }
            SeeMeContext ctx = SeeMeContextFactory.getContext();
            SeeMeSettings settings = ctx.getSeeMeSettings();
            Graphics2D g2D = (Graphics2D) aGraphics.create();
            g2D.translate(aFormat.getImageableX(), aFormat.getImageableY());
            double width = aFormat.getImageableWidth();
            double height = aFormat.getImageableHeight();
            boolean header = settings.isPrintDate() || settings.isPrintFilename();
            if (header) {
                String text = (settings.isPrintFilename() ? itsName : "") + (settings.isPrintDate()
                        ? "  " + DateFormat.getDateTimeInstance().format(new Date()) : "");
                g2D.setColor(Color.BLACK);
                g2D.drawString(text.trim(), 0, HEADER_HEIGHT - 4);
                g2D.translate(0, HEADER_HEIGHT);
                height -= HEADER_HEIGHT;
            }
            Rectangle2D.Double bounds = itsModel.getBounds();
            double zoom = Math.min(width / Math.max(1, bounds.width), height / Math.max(1, bounds.height));
            if (settings.isPrintCenter()) {
                g2D.translate((width - bounds.width * zoom) / 2, (height - bounds.height * zoom) / 2);
            }
            Transformation transformation = new Transformation();
            transformation.setZoom(zoom);
            transformation.setOrigin(new Point2D.Double(bounds.x, bounds.y));
            Rectangle view = transformation.toView(bounds);
            GUIHelper.adjustRenderingHints(g2D);
            itsModel.draw(g2D, transformation, ctx.getProfileManager().getViewProfile(), view);
            if (settings.isPrintModelborder()) {
                g2D.setColor(Color.GRAY);
                g2D.draw(view);
            }
            g2D.dispose();
            return PAGE_EXISTS;
        }
    }
}
