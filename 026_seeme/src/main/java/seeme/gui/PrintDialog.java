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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileProvider;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * Prints a model on one page, fitted to the printable area, with the header and border the print
 * settings ask for and the print profile the user chose; also sets up the page.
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
        // On cancel pageDialog returns the format it was given, so the earlier setup stays.
        pageFormat = job.pageDialog(getPageFormat(job));
    }

    /**
     * Shows the print dialog and prints the model if the user agrees.
     *
     * @param aModel the model
     * @param aJobName the name of the print job, also printed in the header
     */
    public void showPrintDialog(Model aModel, String aJobName) {
        // The profile must be chosen first, because ModelPrintable reads it when it is
        // constructed.
        if (!choosePrintProfile()) {
            return;
        }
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

    /**
     * Lets the user choose among the registered print profiles, if there are any; the choice is
     * kept in the settings.
     *
     * @return false if the user cancelled
     */
    private boolean choosePrintProfile() {
        List<String> names = new ArrayList<String>();
        names.add(SeeMeResourceGrabber.getText("print.noProfile"));
        for (IProfileProvider provider : getPrintProfileProviders()) {
            names.add(provider.getName());
        }
        // Only the "no profile" entry means no print provider is registered: nothing is asked and
        // the setting stays.
        if (names.size() == 1) {
            return true;
        }
        SeeMeSettings settings = SeeMeContextFactory.getContext().getSeeMeSettings();
        // Preselects the stored profile if it is still listed, otherwise "no profile".
        Object chosen = JOptionPane.showInputDialog(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame(),
                SeeMeResourceGrabber.getText("print.profile"), SeeMeResourceGrabber.getText("action.Print"),
                JOptionPane.QUESTION_MESSAGE, null, names.toArray(),
                names.contains(settings.getCurrentProfile()) ? settings.getCurrentProfile() : names.get(0));
        if (chosen == null) {
            return false;
        }
        // Compared by identity with the first entry, so a provider whose name equals the "no
        // profile" text is still stored by its name.
        settings.setCurrentProfile(chosen == names.get(0) ? SeeMeSettings.DEFAULT_currentProfile : (String) chosen);
        return true;
    }

    /** The registered providers of profiles for printing. */
    private static List<IProfileProvider> getPrintProfileProviders() {
        List<IProfileProvider> ret = new ArrayList<IProfileProvider>();
        for (IProfileProvider provider : SeeMeContextFactory.getContext().getServiceManager()
                .getServices(IProfileProvider.SERVICE_NAME, IProfileProvider.class)) {
            // The type is a bit mask; providers with the print bit set count, whatever other bits
            // they have.
            if ((provider.getType() & IProfile.TYPE_PRINT) != 0) {
                ret.add(provider);
            }
        }
        return ret;
    }

    /** @return the print profile chosen, the view profile if none is */
    private static IProfile getPrintProfile() {
        String name = SeeMeContextFactory.getContext().getSeeMeSettings().getCurrentProfile();
        for (IProfileProvider provider : getPrintProfileProviders()) {
            if (provider.getName().equals(name)) {
                return provider.create();
            }
        }
        // A stored name that no registered print provider has falls back to the view profile.
        return SeeMeContextFactory.getContext().getProfileManager().getViewProfile();
    }

    private PageFormat getPageFormat(PrinterJob aJob) {
        // The page set up once is reused by every later print from this object.
        if (pageFormat == null) {
            pageFormat = aJob.defaultPage();
        }
        return pageFormat;
    }

    /** Draws the model scaled into the printable area of the first page, with the print profile. */
    static class ModelPrintable implements Printable {

        private final Model itsModel;
        private final String itsName;
        private final IProfile itsProfile = getPrintProfile();

        ModelPrintable(Model aModel, String aName) {
            itsModel = aModel;
            itsName = aName;
        }

        @Override
        public int print(Graphics aGraphics, PageFormat aFormat, int aPageIndex) {
            // The whole model fits on one page; reporting any later page as missing ends the job
            // after one.
            if (aPageIndex > 0) {
                return NO_SUCH_PAGE;
            }
            SeeMeContext ctx = SeeMeContextFactory.getContext();
            SeeMeSettings settings = ctx.getSeeMeSettings();
            // A copy, so the translations below do not reach the caller's graphics; it is disposed
            // at the end.
            Graphics2D g2D = (Graphics2D) aGraphics.create();
            g2D.translate(aFormat.getImageableX(), aFormat.getImageableY());
            double width = aFormat.getImageableWidth();
            double height = aFormat.getImageableHeight();
            boolean header = settings.isPrintDate() || settings.isPrintFilename();
            if (header) {
                String text = (settings.isPrintFilename() ? itsName : "") + (settings.isPrintDate()
                        ? "  " + DateFormat.getDateTimeInstance().format(new Date()) : "");
                g2D.setColor(Color.BLACK);
                // The baseline sits 4 points above the header's lower edge to leave room for
                // descenders; trim drops the leading spaces when only the date is printed.
                g2D.drawString(text.trim(), 0, HEADER_HEIGHT - 4);
                g2D.translate(0, HEADER_HEIGHT);
                height -= HEADER_HEIGHT;
            }
            Rectangle2D.Double bounds = itsModel.getBounds();
            // Math.max(1, ...) avoids division by zero for an empty model. Example: area 500 x
            // 700, model 1000 x 500 gives min(0.5, 1.4) = 0.5.
            double zoom = Math.min(width / Math.max(1, bounds.width), height / Math.max(1, bounds.height));
            if (settings.isPrintCenter()) {
                // Shifts by half the unused space, e.g. height 700 with 500 x 0.5 = 250 used moves
                // down (700 - 250) / 2 = 225.
                g2D.translate((width - bounds.width * zoom) / 2, (height - bounds.height * zoom) / 2);
            }
            Transformation transformation = new Transformation();
            transformation.setZoom(zoom);
            // The origin at the model's top left puts the model's corner at the corner of the
            // printable area.
            transformation.setOrigin(new Point2D.Double(bounds.x, bounds.y));
            Rectangle view = transformation.toView(bounds);
            GUIHelper.adjustRenderingHints(g2D);
            // drawn without the selection's frames and knobs, which are no part of the page
            List<Element> selected = new ArrayList<Element>(itsModel.getAllSelectedElements());
            itsModel.deselectElements(false);
            try {
                itsModel.draw(g2D, transformation, itsProfile, view);
            } finally {
                itsModel.setSelectedElements(selected);
            }
            if (settings.isPrintModelborder()) {
                g2D.setColor(Color.GRAY);
                g2D.draw(view);
            }
            g2D.dispose();
            return PAGE_EXISTS;
        }
    }
}
