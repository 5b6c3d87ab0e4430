/*
 * Converts an in-memory diagram model into an MModel tree, pairing each source element with its
 * exported object and a somID in a shared TripleStore. convert runs a fixed sequence: it builds
 * the base structure by recursive descent from the canvas connector, then adds element and
 * relation attributes and runs the divider extensions. After that it links anchor-point and
 * comment references, adds embed relations for nesting, runs the other extensions weighted by
 * complexity, and finally runs each extension's second pass. Later steps look up objects that
 * earlier steps registered, so the order cannot be changed freely. Duplicate somIDs are logged and
 * skipped, while structural problems raise SOMBadModelException naming the offending elements. The
 * source model's hide state is changed for the export and restored in every case.
 */
package tordalor.som.io;

import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.utils.IProgressListener;
import seeme.gui.SeeMeFrame;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Connector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.Segment;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.hideable.HideStatusOfModel;
import seeme.system.SeeMeContextFactory;

import tordalor.som.DuplicateSOMIDException;
import tordalor.som.SOMBadModelException;
import tordalor.som.SOMException;
import tordalor.som.io.extensions.DividerExportProcess;
import tordalor.som.model.core.MAnchorPoint;
import tordalor.som.model.core.MAnchorPointType;
import tordalor.som.model.core.MAttribute;
import tordalor.som.model.core.MBaseElement;
import tordalor.som.model.core.MBaseElementType;
import tordalor.som.model.core.MComment;
import tordalor.som.model.core.MConnector;
import tordalor.som.model.core.MConnectorType;
import tordalor.som.model.core.MEnvironment;
import tordalor.som.model.core.MModel;
import tordalor.som.model.core.MRelation;
import tordalor.som.model.core.MRelationType;
import tordalor.som.model.core.MSegment;
import tordalor.som.model.core.MSegmentType;
import tordalor.som.model.core.MSpecifyingElement;
import tordalor.som.model.core.MSpecifyingElementType;
import tordalor.som.model.core.MText;
import tordalor.som.model.core.MWayPoint;
import tordalor.som.model.core.ObjectFactory;

/**
 * Holds the state of one export run; convert fills the fields and extensions read them back
 * through the public getters once prepare has handed them this instance.
 */
public class ExportProcess {

  private static final Logger LOGGER = Logger.getLogger(ExportProcess.class);
  /**
   * Registry pairing source objects with exported objects and somIDs; every step after
   * createBaseStructure finds earlier results here, and extensions reach it through
   * getTripleStore.
   */
  private final TripleStore itsTripleStore = new TripleStore();
  /**
   * Objects whose show/hide state an extension has already written; being a list, lookups are
   * linear and equals-based, and the same object can be added twice.
   */
  private List<Object> Triple2somID_storedHideStates = new ArrayList<Object>();
  /**
   * Created with the instance and never reset, so a second convert on the same instance adds to
   * the same lists.
   */
  private MModel jModel = new MModel();
  private Model smsModel;
  private IProgressListener itsProgressListener;
  /**
   * One factory handed to every extension in prepare, so all exported objects come from the same
   * factory.
   */
  private final ObjectFactory itsFactory = new ObjectFactory();

  @SuppressWarnings("serial")
  MModel convert(Model sModel, IExportOptions options) throws SOMException, ExportException {
    smsModel = sModel;
    itsProgressListener = options.getProgressListener();
    // May be null; the frame is then neither disabled nor re-enabled.
    SeeMeFrame seeMeFrame = SeeMeContextFactory.getContext().getSeeMeFrame();
    // Stays false unless the whole pipeline ran, and is passed to finishProgress in finally.
    boolean successFully = false;
    HideStatusOfModel hideState = new HideStatusOfModel();
    try {
      // Ensures extensions have a container to add to; it is removed again at the end if nothing
      // was added.
      if (jModel.getExtensions() == null) {
        jModel.setExtensions(itsFactory.createExtensions());
      }

      List<IExtensionExport> extensions = getExportExtensions();
      // transform replaces each list entry in place with the result of its create(), so every loop
      // below works on the created instances rather than on the registered services.
      CollectionUtils.transform(extensions, new Transformer() {
        public Object transform(final Object input) {
          return ((IExtensionExport) input).create();
        }
      });

      // show the relations hidden by substitution relations (hidden again after the export)
      hideState.backupHideStateOfModel(smsModel);
      // Each substitution relation's hidden relations are made visible, so they are exported as
      // ordinary relations.
      for (Relation rel : smsModel.getAllRelations()) {
        if (ElementTypes.isSubstitutionRelation(rel)) {
          smsModel.makeShowStep(((SubstitutionRelation) rel).getHiddenRelationsHidestep());
        }
      }

      itsProgressListener.setProgressStep(0f, "Base Structure");
      if (seeMeFrame != null) {
        // Disabled for the duration of the export; finally re-enables it.
        seeMeFrame.setEnabled(false);
      }
      // Must run first: it registers every exported object in the TripleStore, and each later step
      // looks objects up there.
      createBaseStructure(smsModel.getCanvasConnector());
      itsProgressListener.setProgressStep(5f, "Attributes");
      // Both attribute passes iterate the lists filled by createBaseStructure, so they see base
      // elements and relations but not yet any embed relations.
      processElementAttributes();
      processRelationAttributes();
      // Divider extensions run before relations are linked and share the fixed band from 5 to 10
      // of the progress range.
      for (IExtensionExport de : extensions) {
        if (de instanceof DividerExportProcess) {
          itsProgressListener.setProgressStep(5f, de.getName());
          prepare(de, 5f, 10f).processExport0();
          itsProgressListener.setProgressStep(10f, de.getName());
        }
      }
      itsProgressListener.setProgressStep(10f, "Relations");
      // Sets anchor-point targets and comment references, which need the somIDs of all exported
      // elements.
      linkRelations();
      itsProgressListener.setProgressStep(15f, "Embeddings");
      // Runs after the attribute passes, so processRelationAttributes never meets the embed
      // relations created here.
      createEmbeddings();
      // The non-divider extensions share the span from the current step to 100 in proportion to
      // their complexity.
      float init = itsProgressListener.getProgressStep();
      float totalComplexity = 0;
      for (IExtensionExport de : extensions) {
        if (!(de instanceof DividerExportProcess)) {
          totalComplexity += Math.abs(de.getComplexity());
        }
      }
      // The floor of 1 prevents division by zero; with all complexities zero, every band collapses
      // to init.
      totalComplexity = Math.max(totalComplexity, 1);
      float currentComplexity = 0;
      for (IExtensionExport de : extensions) {
        if (!(de instanceof DividerExportProcess)) {
          // Example: init 15 and complexities 2 and 3 give a total of 5; the first extension gets
          // 15 to 49 (15 + 85*2/5) and the second 49 to 100.
          float from = init + ((100 - init) * currentComplexity) / totalComplexity;
          float to = init + ((100 - init) * (currentComplexity + de.getComplexity())) / totalComplexity;
          itsProgressListener.setProgressStep(from, de.getName());
          prepare(de, from, to).processExport0();
          itsProgressListener.setProgressStep(to, de.getName());
          currentComplexity += de.getComplexity();
        }
      }
      // Second pass over all extensions, dividers included, after every first pass has finished;
      // the range is pinned at 100.
      for (IExtensionExport de : extensions) {
        prepare(de, 100, 100).processExport1();
      }
      // An extensions container that stayed empty is dropped from the result.
      if (jModel.getExtensions().getAny().isEmpty()) {
        jModel.setExtensions(null);
      }
      successFully = true;
      return jModel;
    } catch (Exception e) {
      // The exception goes to rethrowChecked for SOMException and then for ExportException;
      // whatever passes both is wrapped in a new ExportException with the original as cause.
      Toolbox.rethrowChecked(e, SOMException.class);
      Toolbox.rethrowChecked(e, ExportException.class);
      throw new ExportException(e.toString(), e);    
    } finally {
      // Restores the backed-up hide state, undoing the substitution show steps, on success and
      // failure alike.
      hideState.restoreHideStateOfModel(smsModel);
      itsProgressListener.finishProgress(successFully);
      if (seeMeFrame != null) {
        seeMeFrame.setEnabled(true);
      }
    }
  }

  /**
   * Fetches every export extension registered under the extension service name from the
   * application context.
   */
  private List<IExtensionExport> getExportExtensions() {
    return SeeMeContextFactory.getContext().getServiceManager().getServices(IExtensionExport.SERVICE_NAME, IExtensionExport.class);
  }

  /**
   * Sets listener, range, factory and this process before calling initProcess, so the extension
   * sees all of them when it initialises; convert calls this before each pass, so initProcess runs
   * more than once per extension.
   */
  private IExtensionExport prepare(IExtensionExport anExtensionExport, float aFrom, float aTo) {
    anExtensionExport.setProgressListener(itsProgressListener);
    anExtensionExport.setRange(aFrom, aTo);
    anExtensionExport.setObjectFactory(itsFactory);
    anExtensionExport.setExportProcess(this);
    anExtensionExport.initProcess();
    return anExtensionExport;
  }

  /**
   * Adds attributes, specifying elements and vertical segments to each exported relation, read
   * from its relation-modifier and entity-on-relation children and from its two anchor points.
   * Each item is registered in the TripleStore before being attached; on a duplicate somID the
   * warning is logged, that item is left out and the rest continue.
   */
  private void processRelationAttributes() throws SOMBadModelException {
    for (MRelation jRelation : jModel.getMRelation()) {
      // Embed relations are skipped; none exist yet when convert calls this, since
      // createEmbeddings runs later.
      if (jRelation.getType() == MRelationType.EMBED) {
        continue;
      }
      // The relation was registered by createBaseStructure, so its source element is found from
      // the exported object.
      Element smsRelation = (Element) itsTripleStore.getByJaxbElement(jRelation).getSmsElement();
      for (Element child : smsRelation.getSpecialChilds("RELATIONMODIFIER")) {
        try {
          MSpecifyingElement mspecifyingElement = itsFactory.createMSpecifyingElement();
          mspecifyingElement.setType(MSpecifyingElementType.MODIFIER);
          // If association throws, the specifying element is never added to the relation.
          Triple spectr = itsTripleStore.associate(child, mspecifyingElement);
          mspecifyingElement.setSomID(spectr.getSomID());
          jRelation.getMSpecifyingElement().add(mspecifyingElement);
        } catch (DuplicateSOMIDException e) {
          LOGGER.warn(e);
        }
        // Condition and uncertainty of a modifier become attributes on the relation itself, not on
        // the modifier.
        Specifing spec = child.getSpecification("CONDITION");
        if (spec != null) {
          try {
            Triple triple = itsTripleStore.getBySmsElement(smsRelation);
            MAttribute attr = itsFactory.createMAttribute();
            Triple attTrip = itsTripleStore.associate(spec, attr);
            attr.setName("som.CONDITION");
            attr.setValue(spec.getText());
            attr.setSomID(attTrip.getSomID());
            ((MRelation) triple.getJElement()).getMAttribute().add(attr);
          } catch (DuplicateSOMIDException e) {
            LOGGER.warn(e);
          }
        }
        spec = child.getSpecification("UNCERTAINTY");
        if (spec != null) {
          try {
            Triple triple = itsTripleStore.getBySmsElement(smsRelation);
            MAttribute attr = itsFactory.createMAttribute();
            Triple attTrip = itsTripleStore.associate(spec, attr);
            attr.setName("som.UNCERTAINTY");
            attr.setValue(spec.getText());
            attr.setSomID(attTrip.getSomID());
            ((MRelation) triple.getJElement()).getMAttribute().add(attr);
          } catch (DuplicateSOMIDException e) {
            LOGGER.warn(e);
          }
        }
        List<VerticalSegment> verticalSegs = child.getVerticalSegmentChilds();
        for (VerticalSegment verticalSeg : verticalSegs) {
          // Segments with zero distance are not exported.
          if (verticalSeg.getDistance() != 0) {
            try {
              Triple triple = itsTripleStore.getBySmsElement(smsRelation);
              MSegment jSeg = itsFactory.createMSegment();
              Triple segT = itsTripleStore.associate(verticalSeg, jSeg);
              jSeg.setSomID(segT.getSomID());
              jSeg.setType(MSegmentType.VERTICAL);
              ((MRelation) triple.getJElement()).getMSegment().add(jSeg);
            } catch (DuplicateSOMIDException e) {
              LOGGER.warn(e);
            }
          }
        }
      }
      // anchorpoint specifiers
      for (AnchorPoint ap : new AnchorPoint[] {((Relation) smsRelation).getAnchorPoint1(), ((Relation) smsRelation).getAnchorPoint2()}) {
        Specifing spec = ap.getSpecification("CARDINALITY");
        if (spec != null) {
          Triple aTrip = itsTripleStore.getBySmsElement(ap);
          MAnchorPoint mAp = ((MAnchorPoint) aTrip.getJElement());

          String type;
          // Identity comparison with the head's anchor point picks the attribute name;
          // createBaseStructure built the head from the source's second anchor point, so that one
          // yields the head name.
          if (jRelation.getMHead().getMAnchorPoint() == mAp) {
            type = "som.RELATION_HEAD_CARDINALITY";
          } else {
            type = "som.RELATION_TAIL_CARDINALITY";
          }

          try {
            MAttribute attr = itsFactory.createMAttribute();
            Triple attriple = itsTripleStore.associate(spec, attr);
            attr.setSomID(attriple.getSomID());
            attr.setName(type);
            attr.setValue(spec.getText());
            jRelation.getMAttribute().add(attr);
          } catch (DuplicateSOMIDException e) {
            LOGGER.warn(e);
          }
        }
      }
      // Entity attributes/EOR attributes
      for (Element child : smsRelation.getSpecialChilds("ENTITY_ON_RELATION")) {
        try {
          EntityOnRelation smsEOR = (EntityOnRelation) child;
          MSpecifyingElement mspecifyingElement = itsFactory.createMSpecifyingElement();
          mspecifyingElement.setType(MSpecifyingElementType.ENTITY);
          Triple spectr = itsTripleStore.associate(smsEOR, mspecifyingElement);
          mspecifyingElement.setSomID(spectr.getSomID());
          jRelation.getMSpecifyingElement().add(mspecifyingElement);
        } catch (DuplicateSOMIDException e) {
          LOGGER.warn(e);
        }
        // Every specification type must be matched below; an unlisted type aborts the export with
        // the relation marked as the bad element.
        for (Specifing spec : child.getAllSpecifications()) {
          if ("ELEMENTTYPE".equals(spec.getType()) || "COMMENT".equals(spec.getType())) {
            continue;
          }
          if ("NAME".equals(spec.getType())) {
            try {
              MAttribute attr = itsFactory.createMAttribute();
              Triple attTrip = itsTripleStore.associate(spec, attr);
              attr.setName("som.NAME");
              attr.setValue(((Specifing) spec).getText());
              attr.setSomID(attTrip.getSomID());
              jRelation.getMAttribute().add(attr);
            } catch (DuplicateSOMIDException e) {
              LOGGER.warn(e);
            }
            continue;
          }
          if ("LINK".equals(spec.getType())) {
            try {
              MAttribute attr = itsFactory.createMAttribute();
              Triple attTrip = itsTripleStore.associate(spec, attr);
              attr.setName("som.LINK");
              attr.setValue(((Specifing) spec).getText());
              attr.setSomID(attTrip.getSomID());
              jRelation.getMAttribute().add(attr);
            } catch (DuplicateSOMIDException e) {
              LOGGER.warn(e);
            }
            continue;
          }
          if ("SEEMEATTRIBUTE".equals(spec.getType())) {
            try {
              MAttribute attr = itsFactory.createMAttribute();
              Triple attTrip = itsTripleStore.associate(spec, attr);
              attr.setName(spec.getKey());
              // Only for a non-empty value: the text is cut after the key plus one separator
              // character, so a key of length 4 yields the text from index 5 on.
              if (!spec.getValue().equals("")) {
                attr.setValue(spec.getText().substring(spec.getKey().length() + 1));
              }
              attr.setSomID(attTrip.getSomID());
              jRelation.getMAttribute().add(attr);
            } catch (DuplicateSOMIDException e) {
              LOGGER.warn(e);
            }
            continue;
          }
          // Vagueness is not read from the specification list but from the mousehole children
          // handled below.
          if ("VAGUENESS".equals(spec.getType())) {
            continue;
          }
          SOMBadModelException ex = new SOMBadModelException("seltsamer Attribut-typ: " + spec.getType());
          ex.setBadElements(new TreeSet<Element>(Collections.singleton(smsRelation)));
          throw ex; // bad model
        }

        // Each vagueness mousehole of the entity adds a VAGUENESS specifying element and, when its
        // text is not empty, a som.VAGUENESS attribute, both on the relation.
        for (Element eorChild : child.getChilds()) {
          if (ElementTypes.isVaguenessMousehole(eorChild)) {
            String value;
            Specifing spec;
            // Vagueness
            try {
              MSpecifyingElement mSpecifyingElement = itsFactory.createMSpecifyingElement();
              mSpecifyingElement.setType(MSpecifyingElementType.VAGUENESS);
              Triple spectr_ = itsTripleStore.associate(eorChild, mSpecifyingElement);
              mSpecifyingElement.setSomID(spectr_.getSomID());
              jRelation.getMSpecifyingElement().add(mSpecifyingElement);
            } catch (DuplicateSOMIDException e) {
              LOGGER.warn(e);
            }
            spec = eorChild.getSpecification("VAGUENESS");
            value = "";
            // An empty text skips the attribute, but the specifying element above has already been
            // added.
            value = ((VaguenessMousehole) eorChild).getSpecification("VAGUENESS").getText();
            if (!value.equals("")) {
              try {
                MAttribute attr = itsFactory.createMAttribute();
                Triple attTrip = itsTripleStore.associate(spec, attr);
                attr.setName("som.VAGUENESS");
                attr.setValue(value);
                attr.setSomID(attTrip.getSomID());
                jRelation.getMAttribute().add(attr);
              } catch (DuplicateSOMIDException e) {
                LOGGER.warn(e);
              }
            }
          }
        }
      }
    }
  }

  /**
   * For each exported base element, handles its modifier and vagueness children first and then
   * maps every specification to an attribute on that element. A duplicate somID skips only the
   * current specification; an unknown type aborts with the element marked as bad.
   */
  private void processElementAttributes() throws SOMBadModelException {
    for (MBaseElement jElement : jModel.getMBaseElement()) {
      Element smsElement = (Element) itsTripleStore.getByJaxbElement(jElement).getSmsElement();
      processElementModifier(smsElement);
      processVaguenessMousehole(smsElement);
      for (Specifing spec : smsElement.getAllSpecifications()) {
        try {
          if ("CARDINALITY".equals(spec.getType())) {
            // Cardinality takes getValue where the other attribute types take getText.
            MBaseElement jayElement = (MBaseElement) itsTripleStore.getBySmsElement(smsElement).getJElement();
            MAttribute jAttribute = itsFactory.createMAttribute();
            Triple attT = itsTripleStore.associate(spec, jAttribute);
            jAttribute.setSomID(attT.getSomID());
            jAttribute.setName("som.ELEMENTCARDINALITY");
            jAttribute.setValue(spec.getValue());
            jayElement.getMAttribute().add(jAttribute);
            continue;
          }
          // Comments, free text and element types produce no attribute here.
          if ("COMMENT".equals(spec.getType()) || "FREECOMMENT".equals(spec.getType())) {
            continue;
          }
          if ("ELEMENTTYPE".equals(spec.getType())) {
            continue;
          }
          if ("FREETEXT".equals(spec.getType())) {
            continue;
          }
          if ("LINK".equals(spec.getType())) {
            Triple triple = itsTripleStore.getBySmsElement(smsElement);
            MAttribute attr = itsFactory.createMAttribute();
            Triple attTrip = itsTripleStore.associate(spec, attr);
            attr.setName("som.LINK");
            attr.setValue(((Specifing) spec).getText());
            attr.setSomID(attTrip.getSomID());
            ((MBaseElement) triple.getJElement()).getMAttribute().add(attr);
            continue;
          }
          if ("NAME".equals(spec.getType())) {
            Triple triple = itsTripleStore.getBySmsElement(smsElement);
            MAttribute attr = itsFactory.createMAttribute();
            Triple attTrip = itsTripleStore.associate(spec, attr);
            attr.setName("som.NAME");
            attr.setValue(((Specifing) spec).getText());
            attr.setSomID(attTrip.getSomID());
            ((MBaseElement) triple.getJElement()).getMAttribute().add(attr);
            continue;
          }
          if ("CONDITION".equals(spec.getType())) {
            Triple triple = itsTripleStore.getBySmsElement(smsElement);
            MAttribute attr = itsFactory.createMAttribute();
            Triple attTrip = itsTripleStore.associate(spec, attr);
            attr.setName("som.CONDITION");
            attr.setValue(((Specifing) spec).getText());
            attr.setSomID(attTrip.getSomID());
            ((MBaseElement) triple.getJElement()).getMAttribute().add(attr);
            continue;
          }
          if ("UNCERTAINTY".equals(spec.getType())) {
            Triple triple = itsTripleStore.getBySmsElement(smsElement);
            MAttribute attr = itsFactory.createMAttribute();
            Triple attTrip = itsTripleStore.associate(spec, attr);
            attr.setName("som.UNCERTAINTY");
            attr.setValue(((Specifing) spec).getText());
            attr.setSomID(attTrip.getSomID());
            ((MBaseElement) triple.getJElement()).getMAttribute().add(attr);
            continue;
          }
          // Named by the key itself, without the som. prefix; with an empty value the attribute
          // carries a name only.
          if ("SEEMEATTRIBUTE".equals(spec.getType())) {
            Triple triple = itsTripleStore.getBySmsElement(smsElement);
            MAttribute attr = itsFactory.createMAttribute();
            Triple attTrip = itsTripleStore.associate(spec, attr);
            attr.setName(spec.getKey());
            if (!spec.getValue().equals("")) {
              attr.setValue(((Specifing) spec).getText().substring(spec.getKey().length() + 1));
            }
            attr.setSomID(attTrip.getSomID());
            ((MBaseElement) triple.getJElement()).getMAttribute().add(attr);
            continue;
          }
          // Vagueness comes from the mousehole children through processVaguenessMousehole instead.
          if ("VAGUENESS".equals(spec.getType())) {
            continue;
          }
          SOMBadModelException ex = new SOMBadModelException("seltsamer Attribut-typ: " + spec.getType());
          ex.setBadElements(new TreeSet<Element>(Collections.singleton(smsElement)));
          throw ex; // bad model
        } catch (DuplicateSOMIDException e) {
          LOGGER.warn(e);
        }
      }
    }
  }

  /**
   * For each vagueness mousehole child, adds a som.VAGUENESS attribute and a VAGUENESS specifying
   * element to the parent's exported base element. Unlike the relation case, the attribute is
   * added even when the text is empty. Both share one try, so if associating the attribute fails,
   * the specifying element is skipped too.
   */
  private void processVaguenessMousehole(Element smsElement) throws SOMBadModelException {
    for (Element child : smsElement.getSpecialChilds("VAGUENESSMOUSEHOLE")) {
      try {
        String value;
        Specifing spec;
        // Vagueness
        spec = child.getSpecification("VAGUENESS");
        Triple parentT = itsTripleStore.getBySmsElement(smsElement);
        value = "";
        value = ((VaguenessMousehole) child).getSpecification("VAGUENESS").getText();
        MAttribute attr = itsFactory.createMAttribute();
        Triple attTrip = itsTripleStore.associate(spec, attr);
        attr.setName("som.VAGUENESS");
        attr.setValue(value);
        attr.setSomID(attTrip.getSomID());
        ((MBaseElement) parentT.getJElement()).getMAttribute().add(attr);
        
        MSpecifyingElement mspecifyingElement = itsFactory.createMSpecifyingElement();
        mspecifyingElement.setType(MSpecifyingElementType.VAGUENESS);
        Triple spectr = itsTripleStore.associate(child, mspecifyingElement);
        mspecifyingElement.setSomID(spectr.getSomID());
        ((MBaseElement) itsTripleStore.getBySmsElement(smsElement).getJElement()).getMSpecifyingElement().add(mspecifyingElement);
      } catch (DuplicateSOMIDException e) {
        LOGGER.warn(e);
      }
    }
  }

  /**
   * For each element modifier child, adds condition and uncertainty as attributes on the parent
   * element, a MODIFIER specifying element, and the modifier's vertical segments with non-zero
   * distance. Each part has its own try, so a duplicate somID drops only that part.
   */
  private void processElementModifier(Element smsElement) throws SOMBadModelException {
    for (Element child : smsElement.getSpecialChilds("ELEMENTMODIFIER")) {
      Specifing spec = child.getSpecification("CONDITION");
      if (spec != null) {
        try {
          Triple triple = itsTripleStore.getBySmsElement(smsElement);
          MAttribute attr = itsFactory.createMAttribute();
          Triple attTrip = itsTripleStore.associate(spec, attr);
          attr.setName("som.CONDITION");
          attr.setValue(spec.getText());
          attr.setSomID(attTrip.getSomID());
          ((MBaseElement) triple.getJElement()).getMAttribute().add(attr);
        } catch (DuplicateSOMIDException e) {
          LOGGER.warn(e);
        }
      }
      spec = child.getSpecification("UNCERTAINTY");
      if (spec != null) {
        try {
          Triple triple = itsTripleStore.getBySmsElement(smsElement);
          MAttribute attr = itsFactory.createMAttribute();
          Triple attTrip = itsTripleStore.associate(spec, attr);
          attr.setName("som.UNCERTAINTY");
          attr.setValue(spec.getText());
          attr.setSomID(attTrip.getSomID());
          ((MBaseElement) triple.getJElement()).getMAttribute().add(attr);
        } catch (DuplicateSOMIDException e) {
          LOGGER.warn(e);
        }
      }
      try {
        MSpecifyingElement mspecifyingElement = itsFactory.createMSpecifyingElement();
        mspecifyingElement.setType(MSpecifyingElementType.MODIFIER);
        Triple spectr = itsTripleStore.associate(child, mspecifyingElement);
        mspecifyingElement.setSomID(spectr.getSomID());
        ((MBaseElement) itsTripleStore.getBySmsElement(smsElement).getJElement()).getMSpecifyingElement().add(mspecifyingElement);
      } catch (DuplicateSOMIDException e) {
        LOGGER.warn(e);
      }

      List<VerticalSegment> verticalSegs = child.getVerticalSegmentChilds();
      for (VerticalSegment verticalSeg : verticalSegs) {
        if (verticalSeg.getDistance() != 0) {
          try {
            Triple triple = itsTripleStore.getBySmsElement(smsElement);
            MSegment jSeg = itsFactory.createMSegment();
            Triple segT = itsTripleStore.associate(verticalSeg, jSeg);
            jSeg.setSomID(segT.getSomID());
            jSeg.setType(MSegmentType.VERTICAL);
            ((MBaseElement) triple.getJElement()).getMSegment().add(jSeg);
          } catch (DuplicateSOMIDException e) {
            LOGGER.warn(e);
          }
        }
      }
    }
  }

  /**
   * Adds one EMBED relation per basic element, basic modifier or connector, whose head targets the
   * parent's somID and whose tail targets the element's own; the canvas and scribble containers
   * get none.
   */
  private void createEmbeddings() throws SOMBadModelException {
    Collection<Element> elems = smsModel.getCanvasConnector().getAllChilds();
    for (Element el : elems) {
      if (ElementTypes.isCanvasConnector(el)) {
        continue;
      }

      // (3) Embed-Relation
      if (ElementTypes.isBasicElement(el) || ElementTypes.isBasicModifier(el) || ElementTypes.isConnector(el)) {
        if (ElementTypes.isScribbleContainer(el)) {
          continue;
        }
        // Both lookups rely on entries from createBaseStructure; a missing somID is treated as a
        // bad model.
        String somIDel = itsTripleStore.getBySmsElement(el).getSomID();
        Element parent = el.getParent();
        String somIDparent = itsTripleStore.getBySmsElement(parent).getSomID();
        if (somIDel == null) {
          throw new SOMBadModelException("Element hat keine registrierte somID, sollte es aber haben. " + el);
        }
        if (somIDparent == null) {
          throw new SOMBadModelException("Parent-Element hat keine registrierte somID, sollte es aber haben. parent: " + parent + "; element: " + el + " (somID:" + somIDel + ")");
        }
        MRelation jEmbedRel = itsFactory.createMRelation(); // Embeds
        jEmbedRel.setType(MRelationType.EMBED);
        try {
          MRelation.MHead head = itsFactory.createMRelationMHead();
          MAnchorPoint ap1 = itsFactory.createMAnchorPoint();
          ap1.setType(MAnchorPointType.NORMAL);
          ap1.setTarget(somIDparent); // der parent
          head.setMAnchorPoint(ap1);
          jEmbedRel.setMHead(head);
          MRelation.MTail tail = itsFactory.createMRelationMTail();
          MAnchorPoint ap2 = itsFactory.createMAnchorPoint();
          ap2.setType(MAnchorPointType.NORMAL);
          ap2.setTarget(somIDel); // das dingens
          tail.setMAnchorPoint(ap2);
          jEmbedRel.setMTail(tail);
          // The relation joins the model before association, so on a duplicate somID it stays in
          // the model with some of its somIDs unset.
          jModel.getMRelation().add(jEmbedRel);

          // The element is found again through the tail target; its volatile embed-relation
          // extension then serves as the single key under which head, tail and relation are all
          // associated.
          Element smsEl = (Element) itsTripleStore.getBySomID(ap2.getTarget()).getSmsElement();
          ElementExtension smsElEx = smsEl.getExtensibleComponent().getVolatileElementExtension("tordalor.som.io.EmbedRelation");
          Triple ap1t = itsTripleStore.associate(smsElEx, head);
          ap1.setSomID(ap1t.getSomID());
          Triple ap2t = itsTripleStore.associate(smsElEx, tail);
          ap2.setSomID(ap2t.getSomID());
          Triple embeT = itsTripleStore.associate(smsElEx, jEmbedRel);
          jEmbedRel.setSomID(embeT.getSomID());
        } catch (DuplicateSOMIDException e) {
          LOGGER.warn(e);
        }
      }

      // Folgende werden nicht vergessen, es wird aber keine Embed-Relation erzeugt
      else if (ElementTypes.isEntityOnRelation(el)) {}
      else if (ElementTypes.isElementModifier(el)) {}
      else if (ElementTypes.isRelationModifier(el)) {}

    }
  }

  /**
   * Second linking pass once every object exists: points each relation's anchor points at the
   * somID of the element they attach to, and each comment at the object it annotates.
   */
  private void linkRelations() {
    Collection<Relation> rels = smsModel.getCanvasConnector().getAllRelations();
    for (Relation rel : rels) {
      if (ElementTypes.isSubstitutionRelation(rel)) {
        continue; // not exported: it stands for the relations shown before the export
      }
      linkAPTarget(rel.getAnchorPoint1());
      linkAPTarget(rel.getAnchorPoint2());
    }
    // link comments to the element they belong to
    List<Element> texts = smsModel.getCanvasConnector().getAllSpecialChilds("TEXTCONTAINER");
    for (Element el : texts) {
      TextContainer text = (TextContainer) el;
      if (ElementTypes.isComment(el)) {
        // Comments were registered under their specification, not the container, so the lookup
        // goes through it.
        Triple triple = itsTripleStore.getBySmsElement(text.getSpecification());
        Triple parentTriple;
        if (ElementTypes.isTextContainer(text.getParent())) {
          parentTriple = itsTripleStore.getBySmsElement(((TextContainer) text.getParent()).getSpecification());
        } else if (text instanceof CommentContainer) {
          CommentContainer cc = (CommentContainer) text;
          if (cc.getDivider() != null) {
            // With a divider, the reference is the divider's own somID; this Triple only carries
            // that ID and is not stored.
            parentTriple = new Triple(cc.getDivider().getSomId(), text, null);
          } else {
            parentTriple = itsTripleStore.getBySmsElement(text.getParent());
          }
        } else {
          parentTriple = itsTripleStore.getBySmsElement(text.getParent());
        }
        ((MComment) triple.getJElement()).setReference(parentTriple.getSomID());
      }
    }
  }

  /**
   * Finds the exported anchor point through its somID and sets its target to the somID of the
   * element it hangs on, stepping over one specifier level.
   */
  private void linkAPTarget(AnchorPoint ap) {
    String somIDAP1 = itsTripleStore.getBySmsElement(ap).getSomID();
    MAnchorPoint jAp1 = ((MAnchorPoint) itsTripleStore.getBySomID(somIDAP1).getJElement());
    Element parent = ap.getParent();
    if (ElementTypes.isSpecifier(parent)) {
      parent = parent.getParent();
    }
    String somIDParent = itsTripleStore.getBySmsElement(parent).getSomID();
    jAp1.setTarget(somIDParent);
  }

  // (1) create Basic structure; put elements in memory (recursive)
  private void createBaseStructure(Element parent) throws SOMBadModelException {
    // Since && binds before ||, this branch takes anything that is neither a basic element nor a
    // basic modifier, plus scribble containers; the else branch gets the remaining basic elements
    // and modifiers.
    if ((!ElementTypes.isBasicElement(parent)) && (!ElementTypes.isBasicModifier(parent)) || ElementTypes.isScribbleContainer(parent)) {
      // The canvas becomes the environment; it is the root from which convert starts the descent.
      if (ElementTypes.isCanvasConnector(parent)) {
        try {
          MEnvironment env = itsFactory.createMEnvironment();
          Triple triple = itsTripleStore.associate(parent, env);
          env.setSomID(triple.getSomID());
          jModel.setMEnvironment(env);
        } catch (DuplicateSOMIDException e) {
          LOGGER.warn(e);
        }
      }
      else if (ElementTypes.isConnector(parent)) {
        MConnector jConnector = itsFactory.createMConnector();
        // bastelt noch den Connectortyp
        if (ElementTypes.isAndConnector(parent)) {
          jConnector.setType(MConnectorType.AND);
        } else if (ElementTypes.isOrConnector(parent)) {
          jConnector.setType(MConnectorType.OR);
        } else if (ElementTypes.isXorConnector(parent)) {
          jConnector.setType(MConnectorType.XOR);
        } else if (ElementTypes.isSyncConnector(parent)) {
          jConnector.setType(MConnectorType.SYNC);
        } else if (ElementTypes.isOptionalConnector(parent)) {
          jConnector.setType(MConnectorType.OPTIONAL);
        } else if (ElementTypes.isEmptyConnector(parent)) {
          jConnector.setType(MConnectorType.EMPTY);
        } else {
          throw new SOMBadModelException("Unbekannter Connectortyp: " + parent.getType() + "; " + parent);
        }
        try {
          Triple triple = itsTripleStore.associate(parent, jConnector);
          jConnector.setSomID(triple.getSomID());
          jModel.getMConnector().add(jConnector);
        } catch (DuplicateSOMIDException e) {
          LOGGER.warn(e);
        }
      }
      else if (ElementTypes.isRelation(parent) && !ElementTypes.isSubstitutionRelation(parent)) {
        MRelation jRelation = itsFactory.createMRelation();
        Relation rel = (Relation) parent;
        // bastelt noch den Relationstyp
        if (ElementTypes.isMetaRelation(parent)) {
          if (rel.getAnchorPoint1().isHead()) {
            jRelation.setType(MRelationType.REVERSED_META);
          } else {
            jRelation.setType(MRelationType.META);
          }
        } else if (ElementTypes.isInheritanceRelation(parent)) {
          if (rel.getAnchorPoint1().isHead()) {
            jRelation.setType(MRelationType.REVERSED_INHERITANCE);
          } else {
            jRelation.setType(MRelationType.INHERITANCE);
          }
        } else if (ElementTypes.isAggregationRelation(parent)) {
          if (rel.getAnchorPoint1().isHead()) {
            jRelation.setType(MRelationType.REVERSED_AGGREGATION);
          } else {
            jRelation.setType(MRelationType.AGGREGATION);
          }
        } else if (ElementTypes.isStandardRelation(parent)) {
          if (rel.getAnchorPoint1().isHead() && rel.getAnchorPoint2().isHead()) {
            jRelation.setType(MRelationType.DOUBLE);
          } else if (!rel.getAnchorPoint1().isHead() && !rel.getAnchorPoint2().isHead()) {
            jRelation.setType(MRelationType.UNSPEC);
          } else {
            if (rel.getAnchorPoint1().isHead()) {
              jRelation.setType(MRelationType.REVERSED_NORMAL);
            } else {
              jRelation.setType(MRelationType.NORMAL);
            }
          }
        } else {
          throw new SOMBadModelException("Unbekannter Relationstyp: " + parent.getType() + "; " + parent);
        }
        // Umdrehen der Elemente
        AnchorPoint smsHead = rel.getAnchorPoint2();
        AnchorPoint smsTail = rel.getOtherAnchorPoint(smsHead);
        // -> JaXB
        try {
          // If the relation itself cannot be associated, it is not added to the model, yet its way
          // points below are still processed.
          Triple relt = itsTripleStore.associate(parent, jRelation);
          jRelation.setSomID(relt.getSomID());
          // (1.1) Anchorpoint HEAD
          MRelation.MHead head = itsFactory.createMRelationMHead();
          MAnchorPoint ap1 = itsFactory.createMAnchorPoint();
          Triple ap1t = itsTripleStore.associate(smsHead, ap1);
          ap1.setSomID(ap1t.getSomID());
          createAPDetails(smsHead, ap1);
          head.setMAnchorPoint(ap1);
          jRelation.setMHead(head);
          // (1.2) Anchorpoint TAIL
          MRelation.MTail tail = itsFactory.createMRelationMTail();
          MAnchorPoint ap2 = itsFactory.createMAnchorPoint();
          Triple ap2t = itsTripleStore.associate(smsTail, ap2);
          ap2.setSomID(ap2t.getSomID());
          tail.setMAnchorPoint(ap2);
          createAPDetails(smsTail, ap2);
          jRelation.setMTail(tail);
          jModel.getMRelation().add(jRelation);
        } catch (DuplicateSOMIDException e) {
          LOGGER.warn(e);
        }

        for (WayPoint wp : rel.getWayPoints()) {
          try {
            MWayPoint jWp = itsFactory.createMWayPoint();
            Triple wpt = itsTripleStore.associate(wp, jWp);
            jWp.setSomID(wpt.getSomID());
            jRelation.getMWayPoint().add(jWp);
          } catch (DuplicateSOMIDException e) {
            LOGGER.warn(e);
          }
        }
      }
      else if (ElementTypes.isRelationPoint(parent) || ElementTypes.isSegmentLine(parent)) {
      }
      else if (ElementTypes.isComment(parent)) {
        try {
          CommentContainer smsComment = (CommentContainer) parent;
          MComment jComment = itsFactory.createMComment();
          // Registered under its specification; linkRelations relies on this to find the comment
          // again.
          Triple commT = itsTripleStore.associate(smsComment.getSpecification(), jComment);
          jComment.setSomID(commT.getSomID());
          jComment.setBody(smsComment.getText());
          MComment.Nosetip nt = new MComment.Nosetip();
          nt.setSomID(smsComment.getNoseTipSomId());
          jComment.setNosetip(nt);
          jModel.getMComment().add(jComment);
        } catch (DuplicateSOMIDException e) {
          LOGGER.warn(e);
        }
      }
      else if (ElementTypes.isTextContainer(parent) && "FREETEXT".equals(((TextContainer) parent).getSpecification().getType())) {
        // Only text containers whose specification is FREETEXT become MText; other text containers
        // reach the ignored list below.
        try {
          TextContainer smsText = (TextContainer) parent;
          MText jText = itsFactory.createMText();
          Triple commT = itsTripleStore.associate(smsText.getSpecification(), jText);
          jText.setBody(smsText.getText());
          jText.setSomID(commT.getSomID());
          jModel.getMText().add(jText);
          // das ist der dicke Kommentar (Longcomment, freetext)
        } catch (DuplicateSOMIDException e) {
          LOGGER.warn(e);
        }
      } else if (ElementTypes.isEntityOnRelation(parent)
              || ElementTypes.isRelationModifier(parent)
              || ElementTypes.isElementModifier(parent)
              || ElementTypes.isInnerMousehole(parent)
              || ElementTypes.isOuterMousehole(parent)
              || ElementTypes.isInnerMouseholeOfAnchorPoint(parent)
              || ElementTypes.isTextContainer(parent)
              || ElementTypes.isScribbleContainer(parent)
              || ElementTypes.isMousehole(parent)
              || ElementTypes.isNavigationMousehole(parent)
              || ElementTypes.isSpecifier(parent)
              || ElementTypes.isSubstitutionRelation(parent)) {
        // bewusst ignoriert!
      } else {
        // Unlisted types are only logged; their children are still visited below.
        LOGGER.warn("unbekanntes Element: " + parent);
      }
    } else {
      Element grandParent = parent.getParent();
      // A basic element may sit only in an allowed parent type or directly on the canvas;
      // otherwise the export stops with this element marked.
      if (!ElementSet.getElementSet_ParentsOfBasicElement().contains(grandParent.getType()) && !ElementTypes.isCanvasConnector(grandParent)) {
        String txt = "Basis Element " + parent + " (UUID: " + parent.getUUID() + ") darf nicht in " + grandParent + " (UUID: " + grandParent.getUUID() + ") eingebettet werden.";
        SOMBadModelException ex = new SOMBadModelException(txt);
        Set<Element> set = new HashSet<Element>();
        set.add(parent);
        ex.setBadElements(set);
        throw ex; // bad model
      }

      MBaseElement jBaseElement = itsFactory.createMBaseElement();
      // bastelt noch den Elementtyp
      if (ElementTypes.isActivity(parent)) {
        jBaseElement.setType(MBaseElementType.ACTIVITY);
      } else if (ElementTypes.isRole(parent)) {
        jBaseElement.setType(MBaseElementType.ROLE);
      } else if (ElementTypes.isEntity(parent)) {
        jBaseElement.setType(MBaseElementType.ENTITY);
      } else if (ElementTypes.isMetaBasicElement(parent)) {
        jBaseElement.setType(MBaseElementType.MBE);
      } else if (ElementTypes.isBasicModifier(parent)) {
        jBaseElement.setType(MBaseElementType.MODIFIER);
      } else {
        throw new SOMBadModelException("Unbekannter Basistyp: " + parent.getType() + "; " + parent);
      }
      // (1.3 / 1.4) save horizontal and vertical segments
      List<Segment> horizontalSegs = parent.getSegmentChilds();
      for (Segment horizontalSeg : horizontalSegs) {
        if (horizontalSeg.getDistance() != 0) {
          try {
            MSegment jSeg = itsFactory.createMSegment();
            Triple segT = itsTripleStore.associate(horizontalSeg, jSeg);
            jSeg.setSomID(segT.getSomID());
            jSeg.setType(MSegmentType.HORIZONTAL);
            jBaseElement.getMSegment().add(jSeg);
          } catch (DuplicateSOMIDException e) {
            LOGGER.warn(e);
          }
        }
      }
      List<VerticalSegment> verticalSegs = parent.getVerticalSegmentChilds();
      for (VerticalSegment verticalSeg : verticalSegs) {
        if (verticalSeg.getDistance() != 0) {
          try {
            MSegment jSeg = itsFactory.createMSegment();
            Triple segT = itsTripleStore.associate(verticalSeg, jSeg);
            jSeg.setSomID(segT.getSomID());
            jSeg.setType(MSegmentType.VERTICAL);
            jBaseElement.getMSegment().add(jSeg);
          } catch (DuplicateSOMIDException e) {
            LOGGER.warn(e);
          }
        }
      }
      // (1) je Node ein Jaxb-Objekt
      try {
        // The segments were associated before this; if the element's association fails, it is left
        // out of the model while its segments keep their entries.
        Triple triple = itsTripleStore.associate(parent, jBaseElement);
        jBaseElement.setSomID(triple.getSomID());
        jModel.getMBaseElement().add(jBaseElement);
      } catch (DuplicateSOMIDException e) {
        LOGGER.warn(e);
      }
    }
    
    // The recursion visits the children of every node, ignored ones included, so nested elements
    // are reached wherever they sit; each parent is handled before its children.
    List<Element> elements = parent.getChilds();
    for (int i = 0; i <= elements.size() - 1; i++) {
      Element el = elements.get(i);
      createBaseStructure(el); // Rekursiv
    }
  }

  /**
   * Sets the anchor point type from the element it attaches to, looking past one specifier level.
   */
  private void createAPDetails(AnchorPoint smsAP, MAnchorPoint somAP) throws SOMBadModelException {
    Element parent = smsAP.getParent();
    if (ElementTypes.isSpecifier(parent)) {
      parent = parent.getParent();
    }
    if (ElementTypes.isCanvasConnector(parent)) {
      somAP.setType(MAnchorPointType.NORMAL);
    } else if (ElementTypes.isOptionalConnector(parent)) {
      if (isForce(smsAP)) {
        somAP.setType(MAnchorPointType.FORCE);
      } else {
        somAP.setType(MAnchorPointType.NORMAL);
      }
    } else if (ElementTypes.isConnector(parent)) {
      somAP.setType(MAnchorPointType.NORMAL);
    } else if (ElementTypes.isRelation(parent.getType())) {
      somAP.setType(MAnchorPointType.NORMAL);
    } else if (ElementTypes.isBasicElement(parent) || ElementTypes.isBasicModifier(parent)) {
      if (smsAP.isSpecified()) {
        somAP.setType(MAnchorPointType.SPEC);
      } else {
        somAP.setType(MAnchorPointType.UNSPEC);
      }
    } else {
      // Any other parent aborts the export, naming the relation, the anchor point and the parent.
      String txt = "Ankerpunkt ''{0}'' in nicht erwartetem Element ''{1}'' eingebettet.";
      SOMBadModelException ex = new SOMBadModelException(MessageFormat.format(txt, smsAP, parent));
      Set<Element> set = new HashSet<Element>();
      set.add(smsAP.getRelation());
      ((Set) set).add(smsAP);
      set.add(parent);
      ex.setBadElements(set);
      throw ex; // bad model
    }
  }

  /**
   * Returns true when the next relation point lies closer to the connector than to the anchor
   * point. Example: relation point at (0,0), connector at (3,4) and anchor point at (6,8) give
   * distances 5 and 10, so it is a force point. The anchor point's direct parent must be a
   * Connector for the cast.
   */
  private boolean isForce(AnchorPoint aPoint) {
    // is AP force? aP mit einem Relationpoint verbinden und diesen Relationpoint mit Parent verbinden?
    // falls der Abstand RP - Parent < Abstand RP - AP, ist der AP ein Force
    Point2D.Double ap = aPoint.getPosition();
    Point2D.Double nextRP = aPoint.getNextRelationPoint().getPosition();
    Point2D.Double con = ((Connector) aPoint.getParent()).getPosition();
    double distRP2Con = Point2D.distance(nextRP.x, nextRP.y, con.x, con.y);
    double distRP2AP = Point2D.distance(nextRP.x, nextRP.y, ap.x, ap.y);
    return distRP2Con < distRP2AP;
  }

  /**
   * Has show-/hidestate of SMS/som element allready been exported?
   */
  public boolean isAllreadyStoredHidestate(Object smsElement) {
    // Null is rejected with IllegalArgumentException rather than answered with false.
    if (smsElement != null) {
      if (Triple2somID_storedHideStates.contains(smsElement)) {
        return true;
      }

      return false;
    }

    throw new IllegalArgumentException("smsElement == null");
  }

  /**
   * set flag that show/hidestate of SMS/som element has been exported.
   */
  public void rememberHidestateAsStored(Object smsElement) {
    // No duplicate check; clearHidestateStorageMarkers empties the list again.
    Triple2somID_storedHideStates.add(smsElement);
  }

  /**
   * remove flags (used to check if show-/hidestate of specific SMS/som element has been exported/saved before)
   */
  public void clearHidestateStorageMarkers() {
    Triple2somID_storedHideStates.clear();
  }

  /**
   * Returns the same tree that convert filled, not a copy.
   */
  public MModel getExportedJModel() {
    return jModel;
  }

  public Model getSmsModel() {
    return smsModel;
  }

  /**
   * Gives extensions access to the registry that links source objects, exported objects and
   * somIDs.
   */
  public TripleStore getTripleStore() {
    return itsTripleStore;
  }

}
