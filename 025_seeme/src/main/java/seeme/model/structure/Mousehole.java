package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.identifiable.IdentifiableManagable;

/**
 * Die allgemeine Klasse für alle Mouseholes: OuterMousehole und InnerMousehole.
 */
public abstract class Mousehole extends Element {

  private static final long serialVersionUID = 381029699787158242L;

  private static final Logger LOGGER = Logger.getLogger(Mousehole.class);

  /**
   * abstrakte Methode, muss in den abgeleiteten Klassen implementiert werden.
   */
  public abstract void makeShowStep();

  /**
   * Der Konstruktor erzeugt das Mousehole.
   * 
   * @param idManager
   *          der ID-Manager
   */
  public Mousehole(IdentifiableManagable idManager) {
    // The mousehole registers with the given ID manager through the Element constructor.
    super(idManager);
    LOGGER.debug("created.");
  }

  @Override
  public String print() {
    // Needs a non-null parent, because the parent's print() is called unconditionally.
    return "[" + getParent().print() + "]" + super.print();
  }

}
