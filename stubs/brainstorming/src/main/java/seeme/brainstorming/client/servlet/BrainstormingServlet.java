// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.client.servlet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import seeme.brainstorming.BrainstormingSession;
import seeme.brainstorming.BrainstormingTopic;
import seeme.brainstorming.kernel.BrainstormingKernel;

/**
 * The participants' page (FreeMarker template index.ftl): without a valid key a form asking for
 * it, else the session's topics with their prompts and cards, a form per open topic to add a card
 * and, during a review, a form to comment on the reviewed card. The forms go to ServiceServlet.
 */
public class BrainstormingServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /** Attribute of the participant's HTTP session holding the key (see BrainstormingRedirectFilter). */
    public static final String KEY_ATTRIBUTE = "seeme.brainstorming.key";

    private final transient BrainstormingKernel kernel;
    private transient Configuration configuration;

    public BrainstormingServlet(BrainstormingKernel kernel) {
        this.kernel = kernel;
    }

    /**
     * @param configuration FreeMarker configuration that finds the template index.ftl
     */
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Map<String, Object> model = new HashMap<>();
        model.put("contextPath", request.getContextPath());
        HttpSession httpSession = request.getSession(false);
        String key = httpSession == null ? null : (String) httpSession.getAttribute(KEY_ATTRIBUTE);
        String sessionId = key == null ? null : kernel.getSessionId(key);
        if (key != null && sessionId == null) {
            httpSession.removeAttribute(KEY_ATTRIBUTE);
            model.put("error", "Unknown key " + key);
        }
        if (sessionId != null) {
            BrainstormingSession session = kernel.getSession(sessionId);
            model.put("key", key);
            model.put("session", session);
            model.put("messages", kernel.getMessageCount(sessionId));
            model.put("cardTypes", Arrays.asList(ServiceServlet.CARD_TYPES));
            if (session.getState() == BrainstormingSession.SessionState.REVIEW && session.getReviewedCardId() != null) {
                model.put("reviewedCard", kernel.getCard(session.getReviewedCardId()));
            }
            List<Map<String, Object>> topics = new ArrayList<>();
            for (BrainstormingTopic topic : kernel.getTopics(sessionId)) {
                Map<String, Object> entry = new HashMap<>();
                entry.put("topic", topic);
                entry.put("prompts", kernel.getPrompts(topic.getId()));
                entry.put("cards", kernel.getCards(topic.getId()));
                topics.add(entry);
            }
            model.put("topics", topics);
        }
        response.setContentType("text/html;charset=UTF-8");
        try {
            configuration.getTemplate("index.ftl").process(model, response.getWriter());
        } catch (TemplateException e) {
            throw new IOException(e);
        }
    }
}
