/*
 * Opens an in-place text editor for the first selected element and picks what to edit by element
 * kind. Basic elements and entities on relations edit their name, element and relation modifiers
 * edit their condition, and cardinality and text containers edit their own text. When a name or
 * condition does not exist yet, an unrecorded message first creates a default one so the editor
 * has text to open on. performOperation takes the selection from the button set, while the two
 * public display methods can also be called directly with an element list or a single element.
 */
package tordalor.smartbuttons.buttons;

import java.util.List;
import java.util.Vector;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.message.IMessage;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.gui.SeeMeActions;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.utils.builder.BuilderUtil;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class EditTextContainerButton extends BasicSmartButton {
  private static final long serialVersionUID = 1L;
  Element element;
  /**
   * Set by the three-argument constructor and replaced on each call to
   * displayEditDialogforMultipleElements.
   */
  List<Element> editElements;

  public EditTextContainerButton(ButtonSet threeWayButton, int type) {
    this(threeWayButton);
  }

  public EditTextContainerButton(ButtonSet threeWayButton, int type, List<Element> editElements) {
    this(threeWayButton, type);
    this.editElements = editElements;
  }

  private EditTextContainerButton(ButtonSet threeWayButton) {
    super(threeWayButton);
    setCaption("E");
    setImage(SeeMeActions.getIcon(SeeMeActions.IconType.TEXT_EDIT).glyph);
  }


  public boolean isPermeable() {
    return false;
  }

  @Override
  public void performOperation(IDocMouseEvent e) {
    // With an empty selection nothing happens and the button set stays active; otherwise only the
    // first selected element is edited.
    if (!buttonSet.getSelectedElements().isEmpty()) {
      element = (Element) buttonSet.getSelectedElements().get(0);
      displayEditDialogforMultipleElements(buttonSet.getSelectedElements(), e);
      buttonSet.deactivateCurrentButtonSet();
    }
  }

  public void displayEditDialogforMultipleElements(List<Element> elements, IDocMouseEvent e) {
    editElements = elements;
    displayEditDialogForElementOnDoubleClick(elements.get(0), e);
  }

  public void displayEditDialogForElementOnDoubleClick(Element element, IDocMouseEvent e) {
    if (ElementTypes.isBasicElement(element) || ElementTypes.isEntityOnRelation(element)) {
      if (element.hasName()) {
        InPlaceEditor.createInPlaceEditor(element.getName().getDisplay());
      } else {
        // The default name created before editing gets alignment 1 for roles and 0 for every other
        // element.
        int alignment = 0;
        if (ElementTypes.isRole(element)) {
          alignment = 1;
        }
        SetNameMessageWithAlignment message =
            new SetNameMessageWithAlignment(element, true, BuilderUtil.getDefaultName(element), alignment,
                null, false);
        // The placeholder name is processed unrecorded, and the editor is then opened in
        // new-element mode on the name it produced.
        message.setShallBeRecorded(false);
        element.getModel().getMessageController().process(message);
        InPlaceEditor.createInPlaceEditorForNewElement(element.getName().getDisplay());
      }
    } else {
      if (ElementTypes.isElementModifier(element) || ElementTypes.isRelationModifier(element)) {
        if (element.getSpecification("CONDITION") != null) {
          InPlaceEditor.createInPlaceEditor(element.getSpecification("CONDITION").getDisplay());
        } else {
          // The placeholder condition text comes from the resource bundle and is placed at the
          // event's coordinates.
          String newCond = SeeMeResourceGrabber.getText("attributeDialog.newCondition");
          IElementCreationMessage message =
              e.getModel().getMessageFactory()
                  .createSetConditionMessage(element, newCond, null, e.getX(), e.getY(), 0);
          message.setShallBeRecorded(false);
          element.getModel().getMessageController().process(message);
          InPlaceEditor.createInPlaceEditorForNewElement(element.getSpecification("CONDITION").getDisplay());
          // Once the condition exists, every text container child of the modifier gets alignment
          // 9.
          Vector<Element> children = element.getAllChilds();
          for (Element child : children) {
            if (ElementTypes.isTextContainer(child)) {
              child.setAlignment(9);
            }
          }
        }
      } else if (ElementTypes.isCardinalityContainerOfElement(element)
          || ElementTypes.isCardinalityContainerOfRelation(element)) {
        TextContainer el = (TextContainer) element;
        // Only a container whose specification key is CARDINALITY opens the editor; other keys
        // fall through to the text-container check below.
        if (el.getSpecification().getKey().equals("CARDINALITY")) {
          InPlaceEditor.createInPlaceEditor(el);
        }
      }
    }

    // This runs independently of the branches above. A text container keyed LINK shows its link
    // instead of being edited, and preview containers are left untouched.
    if (ElementTypes.isTextContainer(element)) {
      TextContainer el = (TextContainer) element;
      if (el.getSpecification().getKey().equals("LINK")) {
        IMessage message = e.getModel().getMessageFactory().createShowLinkMessage(el);
        e.getModel().getMessageController().process(message);
      } else if (!ElementTypes.isPreviewContainer(element)) {
        InPlaceEditor.createInPlaceEditor((TextContainer) element);
      }
    }
  }

}
