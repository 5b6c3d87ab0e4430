/*
 * Listens to model changes and enables the injected request-comment action only while the editor's
 * session is in review and exactly one selected element has a brainstorming card. Any other
 * selection disables the action, and events that are not selections leave it as it is.
 */
package tordalor.brainstorming.action;

import java.util.List;

import javax.annotation.Resource;
import javax.swing.Action;

import org.apache.commons.collections.CollectionUtils;

import seeme.brainstorming.BrainstormingSession;
import seeme.commons.model.IElement;
import seeme.commons.model.event.ModelEvent;
import seeme.commons.model.event.SelectionEvent;
import seeme.gui.event.FocusTracer;
import seeme.model.structure.Element;

import tordalor.brainstorming.SeeMeBrainstormingCard;
import tordalor.brainstorming.SeeMeBrainstormingService;

public class RequestButtonActivator implements FocusTracer.TracingModelChangeListener {
    
    @Resource(name="request-comment-action")
    private Action requestCommentAction;
    
    @Resource
    private SeeMeBrainstormingService service;
    
    @Override
    public void modelChanged(ModelEvent event) {
        
        if (!(event instanceof SelectionEvent)) {
            return;
        }
        
        SelectionEvent selEvent = (SelectionEvent)event;
        List<IElement> selection = selEvent.getSelection();
        
        // The review state is read at each selection change from the editor session, whose data
        // the cast assumes is a BrainstormingSession. An empty, null or multi-element selection
        // disables the action just as being outside review does.
        boolean reviewing = ((BrainstormingSession)service.getEditorBrainstormingSession().getData()).getState() == BrainstormingSession.SessionState.REVIEW;
        if (!reviewing || CollectionUtils.isEmpty(selection) || selection.size() > 1) {
            requestCommentAction.setEnabled(false);
            return;
        }
        
        // The cast assumes the single selected IElement is an Element. The action is enabled only
        // if the service maps that element to a card.
        Element element = (Element)selection.get(0);
        SeeMeBrainstormingCard cardForElement = service.getCardForElement(element);
        requestCommentAction.setEnabled(cardForElement != null);

    }

}
