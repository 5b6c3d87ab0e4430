/*
 * Swing file chooser filter for a single extension, with shared instances for the formats the
 * program handles. Each constructor lower-cases the extension and looks up a description under a
 * key built from the upper-cased extension. If no text exists for that key, it falls back to a
 * generic text filled with the extension. accept turns the extension, which may hold ? and *
 * wildcards, into a regular expression matched against the full path. complete appends the
 * extension to a name that lacks it.
 */
package seeme.commons.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.plugin.PlugIn;

/**
 * Das kann man wohl auch woanders herbekommen.
 */
public class SeeMeFileFilter extends FileFilter {

  public static final SeeMeFileFilter CME = new SeeMeFileFilter( "cme" );

  public static final SeeMeFileFilter CMP = new SeeMeFileFilter( "cmp" );

  public static final SeeMeFileFilter CMR = new SeeMeFileFilter( "cmr" );

  public static final SeeMeFileFilter EXE = new SeeMeFileFilter( "exe" );

  public static final SeeMeFileFilter GIF = new SeeMeFileFilter( "gif" );

  public static final SeeMeFileFilter SVG = new SeeMeFileFilter( "svg" );

  public static final SeeMeFileFilter PNG = new SeeMeFileFilter( "png" );

  public static final SeeMeFileFilter EPS = new SeeMeFileFilter( "eps" );

  public static final SeeMeFileFilter TIF = new SeeMeFileFilter( "tif" );

  /**
   * This extension contains a dot, so it is matched as a whole suffix such as file.cme.xml, and
   * its resource key becomes FileFilterCME.XML.
   */
  public static final SeeMeFileFilter CME_XML = new SeeMeFileFilter( "cme.xml" );

  public static final SeeMeFileFilter JPG = new SeeMeFileFilter( "jpg" );

  public static final SeeMeFileFilter SOM = new SeeMeFileFilter( "som" );

  /**
   * accept maps old.som to som, so this filter shows the same files as SOM, while complete still
   * appends .old.som.
   */
  public static final SeeMeFileFilter SOM_OLD = new SeeMeFileFilter( "old.som" );

  public static final SeeMeFileFilter PRN = new SeeMeFileFilter( "prn" );

  public static final SeeMeFileFilter PL = new SeeMeFileFilter( "pl" );

  public static final SeeMeFileFilter UTS = new SeeMeFileFilter( "uts" );

  private final String itsExtension;

  private final String itsDescription;

  /**
   * Gib die Extension OHNE Punkt an!
   * 
   * @param anExtension
   */
  public SeeMeFileFilter( String anExtension ) {
    // anExtension must not be null; keeping it lower-cased lets accept and complete compare it
    // with lower-cased names without regard to case.
    itsExtension = anExtension.toLowerCase();
    if ( SeeMeResourceGrabber.hasValue( "FileFilter" + itsExtension
        .toUpperCase() ) ) {
      // For png the looked-up key is FileFilterPNG.
      itsDescription = SeeMeResourceGrabber.getText( "FileFilter"
          + itsExtension.toUpperCase() );
    } else {
      itsDescription = SeeMeResourceGrabber.getText( "FileFilter_DUMMY",
          itsExtension.toUpperCase() );
    }
  }

  /**
   * Gib die Extension OHNE Punkt an!
   * 
   * @param anId
   * @param anExtension
   */
  public SeeMeFileFilter( Class< ? extends PlugIn> anId,
      String anExtension ) {
    itsExtension = anExtension.toLowerCase();
    // The key is looked up in the resources of the given plug-in class, but the fallback text
    // still comes from the general resources.
    if ( SeeMeResourceGrabber.hasValue( anId, "FileFilter"
        + itsExtension.toUpperCase() ) ) {
      itsDescription = SeeMeResourceGrabber.getText( anId, "FileFilter"
          + itsExtension.toUpperCase() );
    } else {
      itsDescription = SeeMeResourceGrabber.getText( "FileFilter_DUMMY",
          itsExtension.toUpperCase() );
    }
  }

  /**
   * Wenn Dateiname diese Enderung nicht hat, wird sie angehaengt.<br>
   * Sind in der Erweiterung WildCards enthalten, dann wird die Endung NICHT
   * ergaenzt
   * 
   * @param aNameOrig
   * @return
   */
  public String complete( String aNameOrig ) {
    // An extension with wildcards cannot be appended as a literal suffix, so the name is returned
    // unchanged.
    if ( containsWildcards( itsExtension ) ) {
      return aNameOrig;
    }
    String name = aNameOrig;
    // With extension png, Map.PNG is kept as it is because the check ignores case, while Map
    // becomes Map.png.
    if ( !name.toLowerCase().endsWith( "." + itsExtension.toLowerCase() ) ) {
      name = name.concat( "." + itsExtension );
    }
    return name;
  }

  private boolean containsWildcards( String anExtension ) {
    return anExtension.contains( "?" ) || anExtension.contains( "*" );
  }

  public boolean containsWildcards() {
    return containsWildcards( itsExtension );
  }

  public String getExtension() {
    return itsExtension;
  }

  @Override
  public boolean accept( File f ) {
    String rex = ( itsExtension.equals( "old.som" ) ) ? "som" : itsExtension;
    // Directories are always accepted so the chooser can still navigate into them.
    if ( f.isDirectory() ) {
      return true;
    }
    // A bare * extension accepts every file without building a pattern.
    if ( "*".equals( rex ) ) {
      return true;
    }
    rex = rex.replaceAll( "\\?", "." );
    rex = rex.replaceAll( "\\*", ".*" );
    // For example, t?f becomes ^.*\.t.f$, which matches /data/a.tif against the lower-cased
    // absolute path.
    rex = "^.*\\." + rex + "$";
    // ersetze alle ? mit . (1 beliebieges zeichen)
    // ersetze alle * mit .* (mehrere beliebige zeichen)
    final boolean accept = f.getAbsolutePath().toLowerCase().matches( rex );
    return accept;
  }

  @Override
  public int hashCode() {
    // Hash and equality are computed by reflection over the instance fields, so two filters with
    // the same extension and description are equal whichever constructor built them.
    return HashCodeBuilder.reflectionHashCode( this );
  }

  @Override
  public boolean equals( Object obj ) {
    return EqualsBuilder.reflectionEquals( this, obj );
  }

  @Override
  public String getDescription() {
    return itsDescription;
  }

}
