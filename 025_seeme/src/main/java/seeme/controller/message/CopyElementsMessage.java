package seeme.controller.message;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.model.IModel;
import seeme.model.ctx.ICopyPasteManager_for_Model;
import seeme.model.ctx.ModelContext;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.identifiable.Identifiable;

public class CopyElementsMessage extends Message
{

    private static final long serialVersionUID = 8796466890540137682L;
    private final static Logger LOGGER = Logger
        .getLogger(CopyElementsMessage.class);

    private Vector<Element> elements;

    /**
     * Konstruktor
     */
    public CopyElementsMessage(List<Element> selectedelems)
    {
        List<Element> textContainersToRemove = new Vector<>();
        elements = new Vector<>(selectedelems);
        // remove TextContainer if the Parent is also one of the elements
        // TextContainer removen, wenn Parent auch mit in den zu kopierenden
        // Elementen enthalten ist
        for (Element el : elements)
        {
            if (el instanceof TextContainer)
            {
                for (Element el2 : elements)
                {
                    // A text container is dropped when any of its ancestors is also selected, so
                    // copying the ancestor brings it along; it may be added more than once, which
                    // removeAll tolerates.
                    for (Element el3 : el.getAllParents())
                    {
                        if (((Object) el3).equals(el2))
                        {
                            textContainersToRemove.add(el);
                        }
                    }
                }
            }
        }
        elements.removeAll(textContainersToRemove);

        setDescription(getResourceGrabber().getText("copyElements"));
    }

    /**
     * Methode erstellt den CopyContent
     */
    @Override
    public boolean execute()
    {
        ModelContext context = ModelContextFactory.getContext();
        ICopyPasteManager_for_Model copyPasteManager = context
            .getCopyPasteManager();

        // erstelle Copy Content
        ICopyPasteManager_for_Model.ICopyContent copyContent = copyPasteManager.createCopyContent(model,
            elements);

        // setzte CopyContent im copyPasteManager
        copyPasteManager.setCurrentCopyContent(copyContent);

        // Updates the enabled state of actions now that copy content exists.
        copyPasteManager.setStateOfSeeMeActions(model);

        return true;
    }

    @Override
    public void replay()
    {
        // Resolves each element by ID, copies the resolved elements and then restores the originals.
        Vector<Element> oelements = new Vector<>(elements);
        elements = new Vector<>();

        Element elem;

        for (Iterator<Element> oelementsIterator = oelements.iterator(); oelementsIterator
            .hasNext();)
        {
            Element oelement = oelementsIterator.next();
            Long id = ((Identifiable) oelement).getID();
            elem = (Element) model.getIdentifiable(id.longValue());
            elements.add(elem);
        }

        execute();

        elements = new Vector<>(oelements);
    }

    @Override
    public void markEffectedElementsAsNormal()
    {
        markAsNormal(elements);
    }

    /* Ist das Paste fertig? */
    protected boolean finished = false;

    /* Wird das Paste rueckgaengig gemacht? */
    protected boolean undostep = false;

    /* Model auf dem das Kopieren durchgefuehrt werden soll */
    protected Model model = null;

    /**
     * Identifiziert, ob Message schon abgeschickt wurde.
     */
    protected boolean allreadysend;

    /**
     * Abfrage auf das neue Remote Elementen erstellt wurden, die mit gepastet
     * werden sollen.
     */
    protected boolean newRemoteElements;

    @Override
    public boolean isFinished()
    {
        return finished;
    }

    @Override
    public void setFinished(boolean finished)
    {
        this.finished = finished;
    }

    @Override
    public void setModel(IModel model)
    {
        // Throws ClassCastException if the model is not a Model.
        this.model = (Model) model;
    }

    @Override
    public Model getModel()
    {
        return model;
    }

    private boolean shallBeRecorded = true;

    /**
     * set shallBeRecorded: If this flag is true the message is going to be
     * recorded otherwise the message is not recorded.
     */
    @Override
    public void setShallBeRecorded(boolean state)
    {
        shallBeRecorded = state;
    }

    /**
     * get shallBeRecorded: if this flag is true the message is going to be
     * recorded otherwise the message is not recorded.
     */
    @Override
    public boolean shallBeRecorded()
    {
        return shallBeRecorded;
    }

    @Deprecated
    private int messageIndex = -1;
}
