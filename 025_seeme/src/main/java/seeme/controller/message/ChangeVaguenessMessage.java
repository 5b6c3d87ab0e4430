package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.Identifiable;
import seeme.model.structure.snapshotable.SnapshotComponentOfElementOnRemovableSegment;

public class ChangeVaguenessMessage extends Message
{

    private static final long serialVersionUID = 3501681814784686818L;
    private Element element;
    private String vtext;

    public ChangeVaguenessMessage(Element e, String vtext)
    {
        setDescription(getResourceGrabber().getText("changeVag.type") + " "
            + vtext);
        element = e;
        this.vtext = vtext;
    }

    @Override
    public boolean execute()
    {

        Specifing spec = element.getSpecification("VAGUENESS");

        // First use creates the specification and its display text container four units right of
        // the element.
        if (spec == null)
        {
            // create the vagueness specification and its display

            element.addSpecification("VAGUENESS", vtext);

            spec = element.getSpecification("VAGUENESS");

            TextContainer vagueText = TextContainer
                .createTextContainer(element, element.getX() + 4, element
                    .getY(), element.getSpecification("VAGUENESS"),
                    "FontOfVagness");
            // textcontainer im SnapShotComponent erstellen
            // Teste, ob die Elementean der Position bereits ein SnapShotComponent
            // hat. Wenn ja, definiere den Textcontainer auch in diesem Segment
            // neu!
            if ((element.hasSnapshotComponent())
                && (element.getSnapshotComponent() instanceof SnapshotComponentOfElementOnRemovableSegment))
            {
                vagueText
                    .setSnapshotComponent(new SnapshotComponentOfElementOnRemovableSegment(vagueText));
            }// end if

            spec.setDisplay(vagueText);
        }

        // Also reached right after creation; a deleted or missing display is rebuilt.
        if ((spec.getDisplay() == null) || (spec.getDisplay().isDeleted()))
        {
            // recreate the display if it is missing or deleted
            TextContainer vagueText = TextContainer
                .createTextContainer(element, element.getX() + 4, element
                    .getY(), element.getSpecification("VAGUENESS"),
                    "FontOfVagness");

            // textcontainer im SnapShotComponent erstellen
            // Teste, ob die Elementean der Position bereits ein SnapShotComponent
            // hat. Wenn ja, definiere den Textcontainer auch in diesem Segment
            // neu!
            if ((element.hasSnapshotComponent())
                && (element.getSnapshotComponent() instanceof SnapshotComponentOfElementOnRemovableSegment))
            {
                vagueText
                    .setSnapshotComponent(new SnapshotComponentOfElementOnRemovableSegment(vagueText));
            }// end if

            spec.setDisplay(vagueText);
        }

        spec.setValue(vtext);

        // A display showing old text is deleted and replaced instead of edited.
        if (!(spec.getDisplay().getText().equals(vtext)))
        {
            // Altes Displayfeld wechseln
            spec.getDisplay().delete();

            TextContainer vagueText = TextContainer
                .createTextContainer(element, element.getX() + 4, element
                    .getY(), element.getSpecification("VAGUENESS"),
                    "FontOfVagness");

            // textcontainer im SnapShotComponent erstellen
            // Teste, ob die Elementean der Position bereits ein SnapShotComponent
            // hat. Wenn ja, definiere den Textcontainer auch in diesem Segment
            // neu!
            if ((element.hasSnapshotComponent())
                && (element.getSnapshotComponent() instanceof SnapshotComponentOfElementOnRemovableSegment))
            {
                vagueText
                    .setSnapshotComponent(new SnapshotComponentOfElementOnRemovableSegment(vagueText));
            }// end if

            spec.setDisplay(vagueText);
        }

        // set position of the font for vagues!
        if (vtext.equals("+"))
        {
            spec.getDisplay().setX(spec.getDisplay().getParent().getX() + 11);
            spec.getDisplay().setY(spec.getDisplay().getParent().getY() + 10);

        }
        else if (vtext.equals("..."))
        {
            spec.getDisplay().setX(spec.getDisplay().getParent().getX() + 10);
            spec.getDisplay().setY(spec.getDisplay().getParent().getY() + 10);

        }
        else if (vtext.equals("?"))
        {
            spec.getDisplay().setX(spec.getDisplay().getParent().getX() + 9);
            spec.getDisplay().setY(spec.getDisplay().getParent().getY() + 10);

        }
        else if (vtext.equals("???"))
        {
            spec.getDisplay().setX(spec.getDisplay().getParent().getX() + 10);
            spec.getDisplay().setY(spec.getDisplay().getParent().getY() + 12);

        }
        else if (vtext.equals("OK"))
        {
            spec.getDisplay().setX(spec.getDisplay().getParent().getX() + 10);
            spec.getDisplay().setY(spec.getDisplay().getParent().getY() + 12);

        }
        else
        {
            // any other vagueness text
            spec.getDisplay().setX(spec.getDisplay().getParent().getX() + 11 - (vtext.length() / 2));
            spec.getDisplay().setY(spec.getDisplay().getParent().getY() + 12);

        }// end else
        // The 5 by 5 size is a start value; calculateStringDimension then sizes to the text.
        spec.getDisplay().setWidth(5);
        spec.getDisplay().setHeight(5);
        spec.getDisplay().calculateStringDimension();

        return true;
    }

    @Override
    public void replay()
    {
        Element oelement = element;
        Long id = ((Identifiable) oelement).getID();
        element = (Element) model.getIdentifiable(id.longValue());
        execute();
        element = oelement;
    }

    @Override
    public void markEffectedElementsAsNormal()
    {
        element.setTransparent(false);
    }
}
