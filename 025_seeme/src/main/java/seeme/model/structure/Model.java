/*
 * Holds the root of a diagram model: its name, comment, recorded message tape and the message
 * controller through which changes are dispatched. A new model builds its controller from the
 * global model context and attaches a recorder, while the static factories build replay and copy
 * models with no recorder listener (the copy model has no controller). On deserialization,
 * readObject restores the fields and hands a patch to PatchCollector. That patch migrates data
 * stored under older serial versions, recreates the transient controller and its listeners,
 * re-enables embedding and rearrangement on all elements and removes stale elements from snapshot
 * hidesteps. The print methods only write diagnostic output to the logger.
 */
package seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.commons.io.serialization.IPatch;
import seeme.commons.io.serialization.PatchCollector;
import seeme.commons.message.IMessage;
import seeme.commons.model.message.IMessageController;
import seeme.commons.model.message.IMessageFactory;
import seeme.commons.model.message.IMessageRecorder;
import seeme.controller.message.PasteElementsMessage;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.model.ctx.IModelFactorySupport;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.positionable.PositionableComponentOfCardinality;
import seeme.model.structure.positionable.PositionableComponentOfTextContainer;
import seeme.model.structure.shrinkable.Sector;
import seeme.model.structure.shrinkable.SectorList;
import seeme.model.structure.shrinkable.ShrinkManager;
import seeme.model.structure.snapshotable.Snapshot;

/**
 * The class of the root model which contains and manages all content of a model
 */
public class Model extends BasicModel {

  /**
   * Fixed stream identifier; changing it makes Java serialization reject models written with the
   * current value.
   */
  private static final long serialVersionUID = -6010298829717067123L;

  private static final Logger LOGGER = Logger.getLogger(Model.class);

  /**
   * Current format version of this class. The load patch compares the stored serialVersion against
   * the thresholds 1.1, 1.2 and 1.3 to decide which migrations to run, then raises it to this
   * value.
   */
  private static final double VERSION = 1.3;

  /**
   * Serialized with the model, so after loading it holds the version the file was written with. A
   * model saved at 1.0, for example, runs every migration branch in the load patch once.
   */
  private double serialVersion = VERSION;

  /**
   * None of the deprecated fields below is read by any method in this class; readObject only
   * clears userManager.
   */
  @Deprecated
  private boolean writeEnabled;

  @Deprecated
  private boolean readEnabled;

  /* Modell kann Fortschritte aufzeichnen */
  private boolean ableToRecordProgress;

  /* der Name des Modells */
  private String name;

  /*
   * Modellkommentar, welcher gemeinsam mit dem Modell gespeichert und geladen werden kann.
   */
  private String modelComment;

  @Deprecated
  private boolean syntaxOk;

  @Deprecated
  private Vector<String> exportEntries;

  @Deprecated
  private Vector<Object> m_User;

  @Deprecated
  private Vector<Object> snapShotList;

  @Deprecated
  private Object userManager;

  /* Nachrichtencontroller */
  private transient IMessageController messageController;

  /* Modellaufzeichnung */
  private RecordedMessages tape;

  /* MessageRecorder */
  private transient IMessageRecorder mrec;

  /**
   * Die Methode setzt den Nachrichtencontroller.
   * 
   * @param aMessageController
   *          der zu setzende Nachrichtencontroller
   */
  public void setMessageController(IMessageController aMessageController) {
    messageController = aMessageController;
  }

  /**
   * Die Methode liefert den Nachrichtencontroller.
   * 
   * @return der Nachrichtencontroller
   */
  @Override
  public IMessageController getMessageController() {
    return messageController;
  }

  /**
   * Die Methode setzt die RecordedMessages.
   * 
   * @param tape
   *          die RecordedMessages
   */
  public void setTape(RecordedMessages tape) {
    this.tape = tape;
  }

  /**
   * Die Methode liefert die RecordedMessages.
   * 
   * @return RecordedMessages
   */
  public RecordedMessages getTape() {
    return tape;
  }

  /**
   * Der jeweilige Konstruktor erzeugt ein Modell mit dem entsprechenden Namen.
   * 
   * @param name
   *          Modellname
   */
  public Model(String name) {
    // Order matters here: the controller is set first because the next statement adds the recorder
    // to whatever getMessageController returns. The recorder starts on a fresh, empty
    // RecordedMessages.
    IModelFactorySupport modelFactorySupport = ModelContextFactory.getContext()
        .getModelFactorySupport();
    this.name = name;
    setMessageController(modelFactorySupport.createMessageController(this));
    getMessageController().addListener(
        modelFactorySupport.createMessageRecorder(this, new RecordedMessages()));
    // ShrinkManager initialisieren
    getShrinkManager();
    // Only models built with this constructor record progress from the start. This flag is
    // serialized and later decides whether the load patch attaches a recorder again.
    ableToRecordProgress = true;
  }

  /**
   * Used by the replay and copy factories. It adds no recorder listener and does not initialise
   * the shrink manager. It leaves ableToRecordProgress at its default false.
   */
  public Model() {
    IModelFactorySupport modelFactorySupport = ModelContextFactory.getContext()
        .getModelFactorySupport();
    setMessageController(modelFactorySupport.createMessageController(this));
    this.name = "Replay-Model";
  }

  /**
   * Die Methode erzeugt ein Replay-Modell.
   * 
   * @return das Replay-Modell
   */
  public static Model createReplayModel(IMessageRecorder rec) {
    // The recorder is kept only in the transient mrec field, so it is not restored when a model is
    // read back from a stream.
    Model model = new Model();
    model.setMessageRecorder(rec);
    // realModel is false here, so the element migrations in the load patch, which are all guarded
    // by realModel, never run for this model.
    model.realModel = false;
    return model;
  }

  /**
   * Liefert das Kopie-Model. Es hat einen MessageContoller = null und realModel==false.
   * 
   * @return das Kopie-Model
   */
  public static Model createCopyModel() {
    // The constructor creates a controller, which is then dropped, so callers must not expect
    // getMessageController to return a value for a copy model.
    Model model = new Model();
    model.realModel = false;
    model.setMessageController(null);
    return model;
  }

  /**
   * Die Methode liefert den Modellkommentar des Modells.
   * 
   * @return der Modellkommentar
   */
  public String getModelComment() {
    return modelComment;
  }

  /**
   * Die Methode liefert den Namen des Modells.
   * 
   * @return der Modellname
   */
  public String getName() {
    return this.name;
  }

  /**
   * Die Methode liefert den Namen des Modells bis zum ersten Punkt.
   * 
   * @return der Modellname ohne Endung
   */
  public String getNativeName() {
    // Cuts at the first dot, so "plan.v2.xml" gives "plan". A name without a dot is returned
    // whole, and a null name gives null.
    return StringUtils.substringBefore(getName(), ".");
  }

  /**
   * Die Methode setzt den Namen des Modells.
   * 
   * @param name
   *          der Name des Modells
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Die Methode setzt den Modellkommentar des Modells.
   * 
   * @param modelComment
   *          der Modellkommentar des Modells
   */
  public void setModelComment(String modelComment) {
    this.modelComment = modelComment;
  }

  /**
   * Die Methode liest das Objekt aus dem Objekt-Stream.
   * 
   * @param ois
   *          der Objekt-Stream
   */
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {

    // Restores every non-transient field. messageController and mrec are transient and come back
    // null, which is why the patch builds a new controller.
    ois.defaultReadObject();
    userManager = null;
    // bis 1.0 waren alle Modelle real
    if (serialVersion < 1.1) {
      realModel = true;
    }

    // The migration is not done inside readObject itself; it is wrapped in a patch handed to
    // PatchCollector. The patch body uses Model.this to reach the model being loaded.
    PatchCollector.add(new IPatch() {
      public void patch() throws IOException, ClassNotFoundException {

        // patch elemente
        if (realModel) {
          List<Element> vecAllElements = getAllElements();
          Iterator<Element> allElements = vecAllElements.iterator();
          while (allElements.hasNext()) {
            Element el = allElements.next();

            // pruefen ob und ob cardinality-Container und wenn ja, richtigen type vergeben:
            if (ElementTypes.isTextContainer(el)) {
              TextContainer tc = (TextContainer) el;
              if (tc.getParent() instanceof BasicElement) {
                LOGGER.debug("TC:" + tc);
                LOGGER.debug("TC.spec:" + tc.getSpecification());
                if (tc.getSpecification() != null) {
                  LOGGER.debug("TC.spec.type:" + tc.getSpecification().getType());
                  if (tc.getSpecification().getType().equals("CARDINALITY")) {
                    tc.setType("CARDINALITYCONTAINEROFELEMENT");
                    // Only the plain text-container positionable is swapped. A container that
                    // already has a different positionable keeps it and, for element parents, also
                    // keeps its alignment.
                    if (tc.getPositionableComponent() instanceof PositionableComponentOfTextContainer) {
                      tc.setPositionable(new PositionableComponentOfCardinality(tc));
                      tc.setAlignment(3);
                    }
                  }
                }
                else {
                  // unschädlich machen
                  tc.delete();
                }

              }
              else if (tc.getParent() instanceof RelationPoint) {
                if (tc.getSpecification() != null
                    && tc.getSpecification().getType().equals("CARDINALITY")) {
                  tc.setType("CARDINALITYCONTAINEROFRELATION");
                  if (tc.getPositionableComponent() instanceof PositionableComponentOfTextContainer) {
                    tc.setPositionable(new PositionableComponentOfCardinality(tc));
                  }
                }
              }
            }

            // Everything below applies only to relation and element modifiers; other elements skip
            // to the next iteration here.
            if (!(ElementTypes.isRelationModifier(el) || ElementTypes.isElementModifier(el))) {
              continue;
            }

            Modifier mod = (Modifier) el;
            // For modifiers stored before version 2.0, the condition and uncertainty displays are
            // shifted by half the modifier's size. For example, with width 40 and height 20, a
            // display at (100, 50) moves to (120, 60). actualiseSerialVersion then marks the
            // modifier so the shift is not applied again on a later load.
            if (mod.getSerialVersion() < 2.0) {

              if (mod.hasCondition()) {
                TextContainer cond = mod.getCondition().getDisplay();
                cond.setX(cond.getX() + mod.getWidth() / 2);
                cond.setY(cond.getY() + mod.getHeight() / 2);
              }
              if (mod.hasUncertainty()) {
                TextContainer unce = mod.getUncertainty().getDisplay();
                unce.setX(unce.getX() + mod.getWidth() / 2);
                unce.setY(unce.getY() + mod.getHeight() / 2);
                // The vertical segment gets the horizontal gap between the shifted uncertainty
                // display and the modifier, minus 4. For example, a display at x 120 and a
                // modifier at x 80 give 36.
                VerticalSegment
                    .createVerticalSegmentLine(mod, unce.getX() - mod.getX() - 4);
              }
              mod.actualiseSerialVersion();
            }

          }
          getDividerList();
        }
        // Modelle vor 1.1 zeichnen keine Fortschritte auf
        if (serialVersion < 1.1) {
          ableToRecordProgress = false;
        }

        // computation of a new variable (the additional values of the anchorpoint realrelativeX/Y)
        if (serialVersion < 1.2 && realModel) {
          List<Element> vecAllElements = getAllElements();
          Iterator<Element> allElements = vecAllElements.iterator();
          while (allElements.hasNext()) {
            Element el = allElements.next();
            if (ElementTypes.isAnchorPoint(el)) {
              ((AnchorPoint) el).calcRealRelativeXOnParentCoordinate();
              ((AnchorPoint) el).calcRealRelativeYOnParentCoordinate();
            }
          }
        }

        // cleanup PasteElementsMessages in the recorded tape
        if (serialVersion < 1.3 && realModel && ableToRecordProgress) {
          RecordedMessages tape = getTape();
          if (tape != null && tape.getSize() > 0) {
            // Walks the tape from index 0 through getLastIndex inclusive. The getSize check above
            // skips an empty tape, and the null check skips a model with no tape.
            for (int i = 0; i <= tape.getLastIndex(); i++) {
              IMessage m = tape.getMessage(i);
              if (m instanceof PasteElementsMessage) {
                ((PasteElementsMessage) m).cleanPreviewContainerProblem();
              }
            }
          }
        }

        // Must come after every version comparison in this patch; setting it earlier would make
        // the 1.1, 1.2 and 1.3 branches see the current version and skip their migrations.
        serialVersion = VERSION;

        // start mit EmbeddingsChangeable
        setEmbeddingsChangeable(true);
        // Runs for every loaded model, real or not, and also sets the flag on every divider.
        setAutomaticalRearrangements(true);

        // MessageController instanziieren
        IModelFactorySupport modelFactorySupport = ModelContextFactory.getContext()
            .getModelFactorySupport();
        // Rebuilds the transient controller lost during deserialization. Listeners can only be
        // added after this line, because the lines below reach the controller through
        // getMessageController.
        setMessageController(modelFactorySupport.createMessageController(Model.this));
        // The recorder receives the tape read from the stream rather than a new one.
        if (ableToRecordProgress) {
          // MessageRecorder erzeugen
          getMessageController().addListener(
              modelFactorySupport.createMessageRecorder(Model.this, getTape()));
        }

        // ShrinkManager als Listener an den MessageController anmelden
        if (hasShrinkManager()) {
          getMessageController().addListener(getShrinkManager());
        }

        List<String> allSnapshotsSorted = getAllSnapshotsSorted();
        Iterator<String> sn_keys;
        // A null snapshot list becomes an empty iterator, so the cleanup loop below simply does
        // nothing.
        if (allSnapshotsSorted != null) {
          sn_keys = allSnapshotsSorted.iterator();
        }
        else {
          sn_keys = (new ArrayList<String>()).iterator();
        }
        while (sn_keys.hasNext()) {
          String sn_key = (String) sn_keys.next();
          // For every snapshot key, each element's snapshot under that key is checked. Null
          // elements are skipped, as are elements without a snapshot under the key.
          Iterator<Element> all_elements = getAllElements().iterator();
          while (all_elements.hasNext()) {
            Element tel = (Element) all_elements.next();

            if (tel == null) {
              continue;
            }

            Snapshot ss = tel.getSnapshot(sn_key);
            if (ss != null) {

              if (ss.getHidestepList() != null) {
                // Both the hidestep list and each hidestep's compositions are copied before
                // iterating. This keeps the loop unaffected if delete changes those lists.
                List<Hidestep> hss = new ArrayList<Hidestep>(ss.getHidestepList()
                    .getHidesteps());
                Iterator<Hidestep> hidestepIterator = hss.iterator();
                while (hidestepIterator.hasNext()) {

                  Hidestep hs = (Hidestep) hidestepIterator.next();

                  Iterator<Element> elementsOfHidestep = new ArrayList<Element>(hs
                      .getCompositionsOfPresentations()).iterator();
                  while (elementsOfHidestep.hasNext()) {
                    Element el = elementsOfHidestep.next();
                    // An element without a parent is only logged and kept. Deletion happens only
                    // when the parent is a Relation whose own parent is null.
                    if (el.getParent() == null) {
                      LOGGER.warn("Element in SS-HS, ohne Parent:" + el);
                      continue;
                    }
                    if (el.getParent() instanceof Relation
                        && el.getParent().getParent() == null) {
                      LOGGER.warn("Element in SS-HS, Relation hat keinen Parent:"
                          + el.getParent());
                      LOGGER.warn("Lösche Element:" + el);
                      el.delete();
                    }
                  }
                }
              }
              // The snapshot's single hidestep gets the same parent check as the hidesteps in its
              // list.
              if (ss.getHidestep() != null) {
                Hidestep omhs = ss.getHidestep();
                Iterator<Element> elementsOfHidestep = new ArrayList<Element>(omhs
                    .getCompositionsOfPresentations()).iterator();
                while (elementsOfHidestep.hasNext()) {
                  Element el = elementsOfHidestep.next();
                  if (el.getParent() == null) {
                    LOGGER.warn("Element in SS-HS, ohne Parent:" + el);
                    continue;
                  }
                  if (el.getParent() instanceof Relation
                      && el.getParent().getParent() == null) {
                    LOGGER.warn("Element in SS-HS, Relation hat keinen Parent:"
                        + el.getParent());
                    LOGGER.warn("Lösche Element:" + el);
                    el.delete();
                  }
                }
              }

            }
          }
        }
      }
    });

  }

  /**
   * Die Methode setzt den Messagerecorder des Modells.
   * 
   * @param rec
   *          IMessageRecorder
   */
  public void setMessageRecorder(IMessageRecorder rec) {
    // Stored in a transient field, so it is lost on serialization and must be set again after
    // loading.
    mrec = rec;
  }

  /**
   * Die Methode liefert den Messagerecorder des Modells.
   * 
   * @return IMessageRecorder
   */
  public IMessageRecorder getMessageRecorder() {
    return mrec;
  }

  /**
   * Always logs the model header, serialVersion, realModel and the superclass info. Each further
   * block is switched by a local flag that is set to false, so none of those blocks runs unless
   * the flag is edited.
   */
  @Override
  public void printInfo() {

    LOGGER.info("Model:" + this);
    LOGGER.info("Model.serialVersion:" + this.serialVersion);
    LOGGER.info("Model.realModel:" + this.realModel);
    LOGGER.info("__________________________________");
    super.printInfo();
    LOGGER.info("__________________________________");
    boolean showElements = false;
    boolean showIDManager = false;
    boolean cleanup = false;
    boolean testsort = false;
    boolean printInitInfo = false;
    if (showElements) {
      List<Element> vecAllElements = getAllElements();
      Iterator<Element> elems = vecAllElements.iterator();
      while (elems.hasNext()) {
        Element elem = (Element) elems.next();
        elem.printInfo();
      }
    }
    if (showIDManager) {
      identifiableManager.printElements();
    }

    // Despite being part of an info printer, this block deletes elements: the ones in snapshot
    // hidesteps whose parent Relation has no parent. Unlike the load patch, it also logs elements
    // whose snapshot is missing.
    if (cleanup) {
      List<Element> elems_raus = new ArrayList<Element>();
      List<Element> elems_test = new ArrayList<Element>();
      Iterator<Element> elements = getAllElements().iterator();

      while (elements.hasNext()) {
        Element element = elements.next();
        if (element.getParent() == null && !elems_raus.contains(element)) {
          LOGGER.info("Element-ohne-Parent:" + element);
          elems_test.add(element);
        }
        HidestepList hsl = element.getHidestepList();
        if (hsl == null) {
          LOGGER.info("Element:" + element + " hat keine hsl");
          LOGGER.info("HC?:" + element.getHideableComponent());
          continue;
        }
        Iterator<Hidestep> hsenu = hsl.getHidesteps().iterator();
        while (hsenu.hasNext()) {
          Hidestep hs = hsenu.next();

          Iterator<Element> elementsOfHidestep = hs.getCompositionsOfPresentations()
              .iterator();
          while (elementsOfHidestep.hasNext()) {
            Element el = elementsOfHidestep.next();
            if (el.getParent() == null) {
              LOGGER.info("Element in HS, ohne Parent:" + el);
            }
          }
        }
      }

      List<String> allSnapshotsSorted = getAllSnapshotsSorted();
      if (allSnapshotsSorted == null) {
        allSnapshotsSorted = new ArrayList<String>();
      }
      Iterator<String> sn_keys = allSnapshotsSorted.iterator();
      while (sn_keys.hasNext()) {
        String sn_key = sn_keys.next();
        LOGGER.info("Snapshot:" + sn_key);
        Iterator<Element> all_elements = getAllElements().iterator();
        while (all_elements.hasNext()) {
          Element tel = all_elements.next();

          Snapshot ss = tel.getSnapshot(sn_key);
          if (ss != null) {

            if (ss.getHidestepList() != null) {
              List<Hidestep> hss = ss.getHidestepList().getHidesteps();
              Iterator<Hidestep> hidestepIterator = hss.iterator();
              while (hidestepIterator.hasNext()) {
                Hidestep hs = hidestepIterator.next();
                Iterator<Element> elementsOfHidestep = hs
                    .getCompositionsOfPresentations().iterator();
                while (elementsOfHidestep.hasNext()) {
                  Element el = elementsOfHidestep.next();
                  if (el.getParent() == null) {
                    LOGGER.info("Element in SS-HS, ohne Parent:" + el);
                    continue;
                  }
                  if (el.getParent() instanceof Relation
                      && el.getParent().getParent() == null) {
                    LOGGER.info("Element in SS-HS, Relation hat keinen Parent:"
                        + el.getParent());
                    LOGGER.info("Lösche Element:" + el);
                    el.delete();
                  }
                }
              }
            }
            if (ss.getHidestep() != null) {
              Hidestep omhs = ss.getHidestep();
              Iterator<Element> elementsOfHidestep = omhs
                  .getCompositionsOfPresentations().iterator();
              while (elementsOfHidestep.hasNext()) {
                Element el = elementsOfHidestep.next();
                if (el.getParent() == null) {
                  LOGGER.info("Element in SS-HS, ohne Parent:" + el);
                  continue;
                }
                if (el.getParent() instanceof Relation
                    && el.getParent().getParent() == null) {
                  LOGGER.info("Element in SS-HS, Relation hat keinen Parent:"
                      + el.getParent());
                  LOGGER.info("Lösche Element:" + el);
                  el.delete();
                }
              }
            }
          }
          else {
            LOGGER.info("SS == null für:" + tel + " tel.id:" + tel.getID());
          }
        }
      }
    }

    if (testsort) {
      LOGGER.info("________________________TestSort");
      Iterator<Element> modelelems = this.getAllElements().iterator();
      ArrayList<Element> modelbasicelemsvec = new ArrayList<Element>();

      while (modelelems.hasNext()) {
        Element elem = modelelems.next();
        if (ElementTypes.isBasicElement(elem)) {
          modelbasicelemsvec.add(elem);
        }
      }
      ArrayList<Element> sorted = ShrinkManager.sortElementsByStartPos(modelbasicelemsvec,
          true);
      for (Object sortedelems : sorted) {
        Element el = (Element) sortedelems;
        LOGGER.info(el.getName().getValue() + " Startpos-vertical:" + el.getX()
            + " EndPos-vertikal:" + (el.getX() + el.getWidth()));
      }
      LOGGER.info("________________________TestSort-Ende");
    }
    if (printInitInfo) {
      LOGGER.info("________________________PrintInitInfo");
      LOGGER.info("_____________Veritkal");
      // Reads the shrink manager's sector lists directly. Vertical sectors are logged with each
      // element's X span (x to x plus width), and horizontal sectors with its Y span.
      SectorList sl = shrinkManager.getVerticalSectorList();
      for (Object secs : sl.sectors) {
        Sector s = (Sector) secs;
        LOGGER.info(s + " Startpos:" + s.getStartPos() + " Endpos:" + s.getEndPos());
        List<Element> elv = s.getElementsVec();
        for (Object elems : elv) {
          Element el = (Element) elems;
          LOGGER.info("Element:" + el + " Startpos-vertical:" + el.getX()
              + " EndPos-vertikal:" + (el.getX() + el.getWidth()));
        }
      }
      LOGGER.info("_____________Veritkal-Ende");
      LOGGER.info("_____________Horizontal");
      sl = shrinkManager.getHorizontalSectorList();
      for (Object secs : sl.sectors) {
        Sector s = (Sector) secs;
        LOGGER.info(s + " Startpos:" + s.getStartPos() + " Endpos:" + s.getEndPos());
        List<Element> elv = s.getElementsVec();
        for (Object elems : elv) {
          Element el = (Element) elems;
          LOGGER.info("Element:" + el + " Startpos-horizontal:" + el.getY()
              + " EndPos-horizontal:" + (el.getY() + el.getHeight()));
        }
      }
      LOGGER.info("_____________Horizontal-Ende");
      LOGGER.info("________________________PrintInitInfo-Ende");
    }
    LOGGER.info("PrintInfo-Ende");
  }

  /**
   * Returns silently when there is no shrink manager or the shrinker is inactive. The local doit
   * flag is always true, so it never causes the return on its own.
   */
  public void printShrinkInfo() {

    boolean doit = true;
    if (!doit || shrinkManager == null || !shrinkManager.isShrinkerActive()) {
      return;
    }
    LOGGER.info("________________________PrintShrinkInfo");
    LOGGER.info("_____________Vertikal");
    SectorList sl = shrinkManager.getVerticalSectorList();
    for (Object secs : sl.sectors) {
      Sector s = (Sector) secs;
      LOGGER.info(s + " Startpos:" + s.getStartPos() + " Endpos:" + s.getEndPos());
      List<Element> elv = s.getElementsVec();
      for (Object elems : elv) {
        Element el = (Element) elems;
        LOGGER.info("Element:" + el + " Startpos-vertical:" + el.getX()
            + " EndPos-vertikal:" + (el.getX() + el.getWidth()));
      }
    }
    LOGGER.info("_____________Vertikal-Ende");
    LOGGER.info("_____________Horizontal");
    sl = shrinkManager.getHorizontalSectorList();
    for (Object secs : sl.sectors) {
      Sector s = (Sector) secs;
      LOGGER.info(s + " Startpos:" + s.getStartPos() + " Endpos:" + s.getEndPos());
      List<Element> elv = s.getElementsVec();
      for (Object elems : elv) {
        Element el = (Element) elems;
        LOGGER.info("Element:" + el + " Startpos-horizontal:" + el.getY()
            + " EndPos-horizontal:" + (el.getY() + el.getHeight()));
      }
    }
    LOGGER.info("_____________Horizontal-Ende");
    LOGGER.info("________________________PrintShrinkInfo-Ende");
  }

  /**
   * Die Methode setzt die Eigenschaft "embeddings can change" für alle Modell-Elemente. Sie wird
   * gesetzt, damit Elemente ineinander embeddet werden können. Sie wird gelöscht, damit Relationen
   * nicht embeddet werden können.
   * 
   * @param changeable
   *          embeddings can change ja/nein
   */
  public void setEmbeddingsChangeable(boolean changeable) {
    // Applied to every element the model currently returns, so elements added later do not get
    // this setting automatically. The load patch calls it with true.
    for (Element e : getAllElements()) {
      e.setEmbeddingsCanChangeAutomatically(changeable);
    }
  }

  /**
   * Die Methode setzt die Eigenschaft "automatical rearrangements" für alle Modell-Elemente und
   * Divider. Sie wird gesetzt, damit die Containerelemente und Anker- Punkte automatisch
   * angeordnet werden können.
   * 
   * @param automaticrearrangements
   *          automatischee Anordnung ja/nein
   */
  public void setAutomaticalRearrangements(boolean automaticrearrangements) {
    for (Element e : getAllElements()) {
      e.setRearrangementsCanOccurAutomatically(automaticrearrangements);
    }
    // Dividers are not part of getAllElements, so they are updated in a separate loop.
    for (Divider d : getDividerList()) {
      d.setRearrangementsCanOccurAutomatically(automaticrearrangements);
    }
  }

  /**
   * Die Methode liefert die MessageFactory.
   * 
   * @return die MessageFactory
   */
  public IMessageFactory getMessageFactory() {
    // Looked up from the global context on every call; the model does not keep its own factory.
    return ModelContextFactory.getContext().getMessageFactory();
  }
}
