package seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfOuterMousehole;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricMousehole;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.positionable.PositionableComponentOfInnerMousehole;
import seeme.model.structure.presentable.PresentationOfOuterMousehole;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * The class of the outer mouseholes
 */
public class OuterMousehole extends Mousehole {

  private static final long serialVersionUID = -3273654922647205620L;
  private static final Logger LOGGER = Logger.getLogger(OuterMousehole.class);

  private static final double VERSION = 1.1;

  private double serialVersion = VERSION;

  /**
   * der Hidestep des Mouseholes
   */
  private Hidestep hidestep;

  /**
   * Der Konstruktor erzeugt einen neuen Outer-Mousehole mit den Komponenten.
   * 
   * @param parent
   *          das Elternelement
   */
  public OuterMousehole(Element parent) {

    // The mousehole joins the parent's model. Components are set before embed(parent), and the
    // type is set before the defaults are read.
    super(parent.getModel());
    setEmbedableComponent(new EmbedableComponent(this));
    setAnchorableComponent(new AnchorableComponent(this));
    setAttributeComponent(new AttributeComponent(this));
    setDeleteableComponent(new DeleteableComponent(this));
    setGeometricComponent(new GeometricMousehole(this));
    setHideableComponent(new HideableComponent(this));
    // The mousehole is always hidden together with its parent.
    setAlwaysHideWithParent(true);
    setPositionable(new PositionableComponentOfInnerMousehole(this));
    setPresentation(new PresentationOfOuterMousehole(this));
    embed(parent);
    setType("OUTERMOUSEHOLE");

    setSnapshotComponent(new SnapshotComponent(this));
    // Snapshots of the mousehole are based on the parent's model.
    setSnapshotBase(parent.getModel());

    setCopyComponent(new CopyComponentOfOuterMousehole(this));

    // Defaults
    String type = this.getType();
    // Default keys are built from the type, for example "WidthOfOUTERMOUSEHOLE". This is why
    // setType must come first.
    Defaults d = this.getModel().getDefaults();
    this.setWidth(d.getDouble("WidthOf" + type));
    this.setHeight(d.getDouble("HeightOf" + type));
    this.setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
    this.setMinimalHeight(d.getDouble("MinimalHeightOf" + type));
    this.setBgColor1(d.getColor("BackgroundColorOf" + type));
    // Both background colours use the same key, so the mousehole starts with a single uniform
    // background.
    this.setBgColor2(d.getColor("BackgroundColorOf" + type));
    this.setForegroundColor(d.getColor("ForegroundColorOf" + type));
    LOGGER.debug("created.");
  }

  /**
   * Liefert den Hidestep des Mouseholes. Falls er nicht gesetzt ist, wird er nicht erzeugt.
   * 
   * @return der Hidestep
   */
  public Hidestep getHidestep() {
    // Returns null until setHidestep has been called. makeShowStep does nothing in that case.
    return hidestep;
  }

  public boolean hasHidestep() {
    return hidestep != null;
  }

  /**
   * Setzt den Hidestep des Mouseholes
   * 
   * @param hidestep
   *          der Hidestep
   */
  public void setHidestep(Hidestep hidestep) {
    this.hidestep = hidestep;
  }

  /**
   * Erzeugt über den Hidestep einen Showstep, falls ein Hidestep gesetzt ist.
   */
  @Override
  public void makeShowStep() {
    if (hasHidestep()) {
      getHidestep().makeShowStep();
    }
  }

  /**
   * Die Methode ließt das Objekt aus dem Objekt-Stream.
   * 
   * @param ois
   *          der Objekt-Stream
   */
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    // A stream without serialVersion reads as 0.0, so it gets both migrations. Colours are taken
    // from a new Defaults instance rather than the model's.
    if (this.serialVersion < 1.0) {
      // Defaults
      Defaults d = new Defaults();
      String type = "OUTERMOUSEHOLE";
      this.setBgColor1(d.getColor("BackgroundColorOf" + type));
      this.setBgColor2(d.getColor("BackgroundColorOf" + type));
      this.setForegroundColor(d.getColor("ForegroundColorOf" + type));
    }
    // Positionable umstellen
    if (this.serialVersion < 1.1) {
      // Models stored before 1.1 get the inner-mousehole positionable in place of their stored
      // one.
      setPositionable(new PositionableComponentOfInnerMousehole(this));
    }
    // After this, the next save records the current version, so the migrations above do not run
    // again.
    this.serialVersion = VERSION;
  }
}
