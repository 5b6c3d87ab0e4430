package seeme.commons.io.serialization;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.utils.IResourceGrabber;

/**
 * Diese Klasse sammelt auf Basis von Threads (man sollte am besten fuer jeden READ auf neuen Thread
 * spawnen) die Patches zusammen. Patches sind Objekte, die sich nach dem Erzeugen um so verhalten,
 * dass das gelesene Objekt valide ist. Dann wird versucht ohne Zugriff auf eine Singletonklasse und
 * ohne Magier (THIS usw.) die Objekte in sich selbst richtig wieder herzustellen.
 * 
 * Das ist wichtig bei MetaRelations, End zu Childs usw.
 * 
 * Patches sind dabei nichts weiter als Command Pattern.
 */
public class PatchCollector {

  private static final Logger LOGGER = Logger.getLogger( PatchCollector.class );

  /**
   * Holds the state of one read on one thread; itsReading decides whether add keeps a patch.
   */
  public static class ReadObjectContext {

    /**
     * Liste, die alle Patches enthaelt.
     */
    private List< IPatch> itsPatches = new ArrayList< IPatch>();

    /**
     * Je nachdem ob {@link #add} Wirkung haben soll oder nicht.
     */
    private boolean itsReading = false;

    /**
     * Das Window Objekt, das gerade reingelesen wird und aufrund dessen <br>
     * Objekte entstehen. <br>
     * Achtung! Das geht nicht bei Filter. Da muss im Filter der Patch manuell registriert werden.
     */
    private Object itsRoot;

    private List< Object> itsObjects = new ArrayList< Object>();

    /**
     * Objects are grouped by key in a set, so adding the same object twice under one key keeps one
     * entry.
     */
    private Map< String, Set< Object>> itsErratic = new TreeMap< String, Set< Object>>();

    public void setReading( boolean aReading ) {
      itsReading = aReading;
    }

    public boolean isReading() {
      return itsReading;
    }

    public List< IPatch> getPatchs() {
      return itsPatches;
    }

    public void setRootObject( Object aRoot ) {
      itsRoot = aRoot;
    }

    public Object getRootObject() {
      return itsRoot;
    }

    public void addErratic( String aString, Object aObject ) {
      if ( !itsErratic.containsKey( aString ) ) {
        itsErratic.put( aString, new HashSet< Object>() );
      }
      itsErratic.get( aString ).add( aObject );
    }

    public void registerObject( Object aObj ) {
      itsObjects.add( aObj );
    }

    public List< Object> getObjects() {
      return itsObjects;
    }

  }

  /**
   * Wenn diese Klasse in der {@link #readObjectPatched(ObjectInputStream, Class)} aufgerufen wurde.
   */
  private static final ThreadLocal< ReadObjectContext> threadLocalPatchList
      = new ThreadLocal< ReadObjectContext>() {

        @Override
        protected ReadObjectContext initialValue() {
          // Each thread gets its own context lazily, so getContext never returns null.
          return new ReadObjectContext();
        }
      };

  /**
   * Fuege einen Patch im Kontext eines Deserialisieungsvorgangs hinzu.
   * 
   * @param aPatch
   */
  public static synchronized void add( IPatch aPatch ) {
    ReadObjectContext context = getContext();
    // Outside readObjectPatched the patch is logged as fatal and dropped; nothing is thrown to the
    // caller.
    if ( context.isReading() ) {
      context.getPatchs().add( aPatch );
    } else {
      final String msg = "Cannot add patch, while not reading through " + PatchCollector.class.getName()
          + ". Patch will not be applied und this can be fatal!";
      LOGGER.fatal( msg , new IOException( msg ) );
    }
  }

  /**
   * Deregistriert, bzw. setzt die Liste auf Null. Kapselt insistenz.
   */
  private static void release() {
    // Removing the value makes the next get create a fresh context with reading switched off.
    threadLocalPatchList.remove();
  }

  /**
   * Alles reingelesene korregieren.
   * 
   * @throws IOException
   * @throws ClassNotFoundException
   */
  private static void work() throws IOException, ClassNotFoundException {
    // Patches run only after the whole graph is read, in the order they were added; an exception
    // stops the remaining patches.
    for ( IPatch patch : threadLocalPatchList.get().getPatchs() ) {
      if ( LOGGER.isDebugEnabled() ) {

        Class< ? > clazz = patch.getClass();
        // For nested patch classes, logging the outermost class names the type that declares the
        // patch.
        while ( clazz.getEnclosingClass() != null ) {
          clazz = clazz.getEnclosingClass();
        }

        LOGGER.debug( "los gehts! " + clazz );
      }
      patch.patch();
    }
  }

  /**
   * Deserialisiere ein Objekt in den Kontext des {@link PatchCollector}.<br>
   * 
   * @param aOis
   *          der Stream.
   * @param aReturnType
   *          der erwartete Rueckgabetyp.
   * @return das saubere TTI
   * @throws IOException
   * @throws ClassNotFoundException
   * @throws StackOverflowError
   * @throws UnexpectedTypeException
   */
  public static < T> T readObjectPatched( ObjectInputStream aOis, Class< T> aReturnType )
      throws IOException, ClassNotFoundException, StackOverflowError,
      UnexpectedTypeException {
    try {
      // Clears leftovers from an earlier read on this thread; it also drops an outer read's
      // patches if called from within a read on the same thread.
      release();
      getContext().setReading( true );
      Object readObject = aOis.readObject();
      if ( readObject == null ) {
        // A null object returns before any collected patch runs.
        return null;
      }
      // A wrong type throws before any patch runs. Equal short names from different packages are
      // reported with their full names.
      if ( !aReturnType.isInstance( readObject ) ) {
        String shortIs = ClassUtils.getShortClassName( readObject.getClass() );
        String shortShall = ClassUtils.getShortClassName( aReturnType );

        // Bei gleichen Kurznamen die voll qualifizierten Klassennamen verwenden
        if ( StringUtils.equals( shortIs, shortShall ) ) {
          shortIs = readObject.getClass().getName();
          shortShall = aReturnType.getName();
        }
        SystemContext context = (SystemContext) GenericContextFactory.getContext( SystemContext.class );
        IResourceGrabber resourceGrabber = context.getResourceGrabber();
        throw new UnexpectedTypeException( resourceGrabber.getText( "io.input.wrongType",
                                                                    new Object[] { shortIs, shortShall } ),
                                           aReturnType, readObject.getClass() );
      }
      T objectPatched = aReturnType.cast( readObject );
      // Patches run only once the type check has passed.
      work();
      return objectPatched;
    } finally {
      // Kontext immer freigeben, damit kein alter Zustand im Thread zurueckbleibt.
      release();
    }
  }

  /**
   * Falls man nur rein will, dann nutze diese Method.
   * 
   * @return die Liste.
   */
  public static ReadObjectContext getContext() {
    return threadLocalPatchList.get();
  }

}
