package seeme.model.structure.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;

/**
 * Helpers for the model: geometry on elements, the user's text format defaults file, and the UI
 * scale.
 */
public final class Utils {

    private static final Logger LOGGER = Logger.getLogger(Utils.class);

    /** Points this close to an element's bounds still count as lying on it. */
    private static final double TOLERANCE = 1.0;

    /**
     * The prefixes of the Defaults keys that are text formats. Only keys with one of them are
     * written to the file.
     */
    private static final String[] TEXT_KEY_PREFIXES = {"FontOf", "FGColorOf", "BGColorOf", "PitchOf"};

    /** The file the text defaults were last read from; they are written back there. */
    private static File textDefaultsFile;

    /**
     * Computed on the first call and kept, so a later change of the screen resolution is not seen.
     */
    private static Double rem;

    private Utils() {
    }

    /**
     * The size of one rem, the unit that UI sizes are given in: 1.0 at 96 dpi, larger on screens
     * with a higher resolution.
     */
    public static double getRem() {
        if (rem == null) {
            double r = 1.0;
            // Headless, the toolkit is not asked for a resolution and rem stays 1.0.
            if (!GraphicsEnvironment.isHeadless()) {
                // For example, 144 dpi gives 1.5. Below 96 dpi the value stays at 1.0 and never
                // shrinks.
                r = Math.max(1.0, Toolkit.getDefaultToolkit().getScreenResolution() / 96.0);
            }
            rem = r;
        }
        return rem;
    }

    /**
     * @return a copy of the image in which every pixel has the colour, keeping its transparency
     */
    public static BufferedImage colorImage(Color color, BufferedImage image) {
        BufferedImage erg = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // The colour's own alpha is masked off here and applied per pixel below.
        int rgb = color.getRGB() & 0x00FFFFFF;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The source alpha is scaled by the colour's alpha. For example, an opaque pixel
                // with colour alpha 128 gives 128, and a transparent pixel stays transparent.
                int alpha = (image.getRGB(x, y) >>> 24) * color.getAlpha() / 255;
                erg.setRGB(x, y, (alpha << 24) | rgb);
            }
        }
        return erg;
    }

    /**
     * @see #colorImage(Color, BufferedImage)
     */
    public static Image colorImage(Color color, Image image) {
        // An image that is not loaded or has failed reports a size of -1. BufferedImage rejects
        // sizes below 1, hence the 1x1 minimum.
        ImageIcon loaded = new ImageIcon(image);
        BufferedImage bi = new BufferedImage(Math.max(1, loaded.getIconWidth()), Math.max(1, loaded.getIconHeight()),
                BufferedImage.TYPE_INT_ARGB);
        bi.getGraphics().drawImage(loaded.getImage(), 0, 0, null);
        return colorImage(color, bi);
    }

    /**
     * @return true if the point lies on or inside the element's bounds
     */
    public static boolean contains(Element element, Point2D point) {
        Rectangle2D b = element.getBounds();
        // For example, bounds from 0 to 10 accept x from -1 to 11.
        return point.getX() >= b.getMinX() - TOLERANCE && point.getX() <= b.getMaxX() + TOLERANCE
                && point.getY() >= b.getMinY() - TOLERANCE && point.getY() <= b.getMaxY() + TOLERANCE;
    }

    /**
     * @return where the line from (x1, y1) to (x2, y2) crosses the element's outline, or null
     */
    public static Point2D.Double getIntersection(Element element, double x1, double y1, double x2, double y2) {
        Point2D.Double p = element.getPointOnOutline(new Point2D.Double(x1, y1), new Point2D.Double(x2, y2));
        // The outline point must also lie within the bounds and within TOLERANCE of the segment.
        // Otherwise null is returned.
        if (p != null && contains(element, p)
                && new Line2D.Double(x1, y1, x2, y2).ptSegDist(p) <= TOLERANCE) {
            return p;
        }
        return null;
    }

    /**
     * @return the point on the border of the element's bounds nearest to the anchor point
     */
    public static Point2D.Double getClosestPointOnBorder(Element element, AnchorPoint ap) {
        Rectangle2D b = element.getBounds();
        // The anchor point is clamped into the bounds first, so a point outside ends on the side
        // it lies beyond.
        double x = Math.max(b.getMinX(), Math.min(b.getMaxX(), ap.getX()));
        double y = Math.max(b.getMinY(), Math.min(b.getMaxY(), ap.getY()));
        double dl = x - b.getMinX();
        double dr = b.getMaxX() - x;
        double dt = y - b.getMinY();
        double db = b.getMaxY() - y;
        // Ties go to left, then right, then top, then bottom. For example, bounds (0,0,100,50) and
        // point (10,30) give dl 10, dr 90, dt 30, db 20, so the result is (0,30).
        double min = Math.min(Math.min(dl, dr), Math.min(dt, db));
        if (min == dl) {
            x = b.getMinX();
        } else if (min == dr) {
            x = b.getMaxX();
        } else if (min == dt) {
            y = b.getMinY();
        } else {
            y = b.getMaxY();
        }
        return new Point2D.Double(x, y);
    }

    /**
     * @return the points where the outline of the shape crosses the edges of the rectangle
     */
    public static List<Point2D.Double> getIntersectionPoints(Shape shape, Rectangle rect) {
        List<Point2D.Double> erg = new ArrayList<Point2D.Double>();
        if (shape == null) {
            return erg;
        }
        Line2D.Double[] edges = {
            new Line2D.Double(rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMinY()),
            new Line2D.Double(rect.getMaxX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY()),
            new Line2D.Double(rect.getMaxX(), rect.getMaxY(), rect.getMinX(), rect.getMaxY()),
            new Line2D.Double(rect.getMinX(), rect.getMaxY(), rect.getMinX(), rect.getMinY())};
        double[] c = new double[6];
        double startX = 0, startY = 0, lastX = 0, lastY = 0;
        // Curves are flattened to line segments that stray at most 0.5 from the curve.
        for (PathIterator it = shape.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
            int seg = it.currentSegment(c);
            if (seg == PathIterator.SEG_MOVETO) {
                startX = lastX = c[0];
                startY = lastY = c[1];
                continue;
            }
            // SEG_CLOSE carries no coordinates. It draws back to the start of the subpath.
            double x = seg == PathIterator.SEG_CLOSE ? startX : c[0];
            double y = seg == PathIterator.SEG_CLOSE ? startY : c[1];
            Line2D.Double line = new Line2D.Double(lastX, lastY, x, y);
            for (Line2D.Double edge : edges) {
                Point2D.Double p = intersection(line, edge);
                // Points are compared by exact coordinates. A corner that touches an edge from two
                // segments is listed once.
                if (p != null && !erg.contains(p)) {
                    erg.add(p);
                }
            }
            lastX = x;
            lastY = y;
        }
        return erg;
    }

    /** Crossing point of two line segments, or null. */
    private static Point2D.Double intersection(Line2D.Double a, Line2D.Double b) {
        double d = (a.x2 - a.x1) * (b.y2 - b.y1) - (a.y2 - a.y1) * (b.x2 - b.x1);
        // Parallel, collinear or zero-length segments give no point, even if they overlap.
        if (d == 0) {
            return null;
        }
        double t = ((b.x1 - a.x1) * (b.y2 - b.y1) - (b.y1 - a.y1) * (b.x2 - b.x1)) / d;
        double u = ((b.x1 - a.x1) * (a.y2 - a.y1) - (b.y1 - a.y1) * (a.x2 - a.x1)) / d;
        // t and u are the positions along a and b. Endpoints (0 or 1) count as crossings.
        if (t < 0 || t > 1 || u < 0 || u > 1) {
            return null;
        }
        return new Point2D.Double(a.x1 + t * (a.x2 - a.x1), a.y1 + t * (a.y2 - a.y1));
    }

    /**
     * Reads the user's text formats (fonts, colours, pitches) from the file and puts them over the
     * built-in defaults. Later {@link #writeTextDefaultsToFile(Defaults)} writes to the same file.
     *
     * @return the defaults, or null if the file does not exist or cannot be read
     */
    public static Defaults readTextDefaultsFromFile(String fileName) {
        // The file is remembered before it is checked. A later write then creates it even if
        // reading returned null.
        textDefaultsFile = new File(fileName);
        if (!textDefaultsFile.isFile()) {
            return null;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(textDefaultsFile)) {
            props.loadFromXML(in);
        } catch (IOException e) {
            LOGGER.warn("Cannot read text defaults from " + textDefaultsFile, e);
            return null;
        }
        Defaults d = new Defaults();
        for (String key : props.stringPropertyNames()) {
            String v = props.getProperty(key);
            try {
                if (key.startsWith("FontOf")) {
                    // The format is "name|style|size", for example "Dialog|1|12". A value with
                    // fewer parts throws and the key is skipped.
                    String[] f = v.split("\\|");
                    d.set(key, new Font(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2])));
                } else if (key.startsWith("PitchOf")) {
                    d.set(key, Float.valueOf(v));
                } else {
                    // The value is ARGB in hex, as written below. Opaque colours such as
                    // "ff336699" exceed the int range, hence parseLong and the cast.
                    d.set(key, new Color((int) Long.parseLong(v, 16), true));
                }
            } catch (RuntimeException e) {
                LOGGER.warn("Ignoring bad text default " + key + "=" + v, e);
            }
        }
        return d;
    }

    /**
     * Writes the text formats of the defaults to the file they were read from at start.
     */
    public static void writeTextDefaultsToFile(Defaults defaults) {
        if (textDefaultsFile == null) {
            LOGGER.warn("No text defaults file known; the text defaults are not saved.");
            return;
        }
        Properties props = new Properties();
        for (String key : defaults.getKeys()) {
            // The prefixes do not overlap, so each key is written at most once. Pitches and other
            // values go through toString, which Float.valueOf reads back.
            for (String prefix : TEXT_KEY_PREFIXES) {
                if (key.startsWith(prefix)) {
                    Object v = defaults.get(key);
                    if (v instanceof Font) {
                        Font f = (Font) v;
                        props.setProperty(key, f.getName() + "|" + f.getStyle() + "|" + f.getSize());
                    } else if (v instanceof Color) {
                        props.setProperty(key, Integer.toHexString(((Color) v).getRGB()));
                    } else if (v != null) {
                        props.setProperty(key, v.toString());
                    }
                }
            }
        }
        // The whole file is replaced, so only the text keys remain. A failure is logged, not
        // thrown.
        try (OutputStream out = new FileOutputStream(textDefaultsFile)) {
            props.storeToXML(out, "text defaults");
        } catch (IOException e) {
            LOGGER.error("Cannot write text defaults to " + textDefaultsFile, e);
        }
    }
}
