// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.client.servlet;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.BrainstormingSession;
import seeme.brainstorming.command.SyncResult;
import seeme.brainstorming.kernel.BrainstormingKernel;
import seeme.brainstorming.message.BrainstormingMessage;
import seeme.brainstorming.message.CardCreatedMessage;
import seeme.brainstorming.message.CardUpdatedMessage;
import seeme.brainstorming.util.BrainstormingUtils;
import seeme.brainstorming.util.CommandBuilderFactory;

/**
 * The AJAX service behind the participants' page; every request names the session by its key:
 * GET state answers {"messages": n}, the number of messages the session has had (the page reloads
 * when it grows); POST card (topic, type, text) adds a card; POST comment (card, text) comments on
 * the card under review. The changes go to the kernel as messages, like the editor's.
 */
public class ServiceServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(ServiceServlet.class);

    /** The card types participants can choose (element types of the editor). */
    public static final String[] CARD_TYPES = { "ROLE", "ACTIVITY", "ENTITY" };

    /** The instance the participants' messages come from. */
    public static final String WEB_CLIENT_INSTANCE = "webclient";

    private final transient BrainstormingKernel kernel;

    public ServiceServlet(BrainstormingKernel kernel) {
        this.kernel = kernel;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String sessionId = kernel.getSessionId(StringUtils.defaultString(request.getParameter("key")));
        if (sessionId == null || !"/state".equals(request.getPathInfo())) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType("application/json");
        response.getWriter().write("{\"messages\": " + kernel.getMessageCount(sessionId) + "}");
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        request.setCharacterEncoding("UTF-8");
        String sessionId = kernel.getSessionId(StringUtils.defaultString(request.getParameter("key")));
        String text = StringUtils.trimToNull(request.getParameter("text"));
        if (sessionId == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        if (text == null) {
            reject(response, HttpServletResponse.SC_BAD_REQUEST, "Please enter a text.");
            return;
        }
        BrainstormingMessage message;
        if ("/card".equals(request.getPathInfo())) {
            String type = request.getParameter("type");
            if (!Arrays.asList(CARD_TYPES).contains(type)) {
                reject(response, HttpServletResponse.SC_BAD_REQUEST, "Unknown card type " + type);
                return;
            }
            BrainstormingCard card = new BrainstormingCard();
            card.setId(UUID.randomUUID().toString());
            card.setTopic(request.getParameter("topic"));
            card.setCardType(type);
            card.setText(text);
            CardCreatedMessage created = new CardCreatedMessage();
            created.setCard(card);
            message = created;
        } else if ("/comment".equals(request.getPathInfo())) {
            BrainstormingSession session = kernel.getSession(sessionId);
            BrainstormingCard card = kernel.getCard(request.getParameter("card"));
            if (session.getState() != BrainstormingSession.SessionState.REVIEW || card == null
                    || !card.getId().equals(session.getReviewedCardId())) {
                reject(response, HttpServletResponse.SC_CONFLICT, "The card is no longer under review.");
                return;
            }
            card.setCommentText(text);
            CardUpdatedMessage updated = new CardUpdatedMessage();
            updated.setCard(card);
            message = updated;
        } else {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        message.setInstance(WEB_CLIENT_INSTANCE);
        message.setSessionId(sessionId);
        message.setTimestamp(System.currentTimeMillis());
        SyncResult result = kernel.sync(CommandBuilderFactory.syncCommand().with(Collections.singletonList(message)).build());
        if (BrainstormingUtils.hasFaults(result)) {
            reject(response, HttpServletResponse.SC_CONFLICT, result.getFaults().get(0));
            return;
        }
        LOGGER.debug("Participant message " + message.getClass().getSimpleName() + " applied to session " + sessionId);
        response.setStatus(HttpServletResponse.SC_NO_CONTENT);
    }

    private static void reject(HttpServletResponse response, int status, String reason) throws IOException {
        response.setStatus(status);
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().write(reason);
    }
}
