/*
 * Marks the brainstorming card behind the single selected model element as the reviewed card,
 * passing the card's object id to the injected service. The action is created disabled and stays
 * so until something enables it.
 */
package tordalor.brainstorming.action;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.annotation.Resource;
import javax.swing.AbstractAction;

import org.apache.commons.collections.CollectionUtils;

import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.SeeMeBrainstormingCard;
import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.util.ResourceHelper;

public class RequestCommentAction extends AbstractAction {

    private static final long serialVersionUID = 5372944244579541070L;
    
    @Resource
    private SeeMeBrainstormingService service;
    
    public RequestCommentAction() {
        putValue(NAME, ResourceHelper.getMessage("card.comment.request.action.label"));
        setEnabled(false);
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        
        List<Element> elements = SeeMeContextFactory.getContext().getController().getModel().getAllSelectedElements();
        // The selection is read again from the model when the action fires rather than taken from
        // any earlier event, so empty or multiple selections are rechecked here and ignored.
        if (CollectionUtils.isEmpty(elements) || elements.size() > 1) {
            return;
        }
        
        Element element = elements.get(0);
        SeeMeBrainstormingCard card = service.getCardForElement(element);
        // An element that the service maps to no card is ignored, and nothing is marked.
        if (card == null) {
            return;
        }
        
        service.setReviewedCard(card.getObjectId());
    }
    
    public SeeMeBrainstormingService getService() {
        return service;
    }

}
