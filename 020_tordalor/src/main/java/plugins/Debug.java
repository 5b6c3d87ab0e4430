/*
 * Adds the consistency check to the host application and logs its results. init registers this
 * plug-in as a popup service and, when the host has a plug-in menu, adds two items. "Go!" runs one
 * check. "Hook!" makes every later change to the current model run the check. Each check builds a
 * fresh instance of every rule class listed in Settings, runs it over the current model and logs
 * every issue at warn level. The popup entry runs go, which only logs the link specifications of
 * text containers.
 */
package plugins;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

import seeme.canvas.editor.IPopupPlugIn;
import seeme.commons.model.event.ModelChangeListener;
import seeme.commons.model.event.ModelEvent;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.debug.consistency.Issue;
import tordalor.debug.consistency.Rule;
import tordalor.debug.consistency.Settings;

/**
 * Dieses Plugin dient dem integrierten Debuggen und prüft die Konsistenz
 * des Modells anhand eines Regelwerks.
 */
@PlugInDetail(plugInId = "plugins.Debug", icon = "plugins/tick.png", provider = "ExampleDev", description = "Überprüft die Konsistenz des Diagramms anhand eines Regelwerks.", displayName = "Debug", daemon = true)
public class Debug extends SimplePlugInImpl implements ModelChangeListener, IPopupPlugIn {
	/**
	 * Levels carry meaning: info marks the start and end of a check, warn carries each issue and
	 * each rule that could not be built, and debug carries the link details from go.
	 */
	private static final Logger LOGGER = Logger.getLogger(Debug.class);


    public void init() throws PlugInException {
    	// shutdown removes this same registration, so the two calls must stay paired.
    	getServiceManager().registerService(IPopupPlugIn.SERVICE_NAME, this, null);
        // Without a host plug-in menu, no menu items are built and only the popup entry remains.
        if (itsPlugInHost.getPlugInMenu()!=null) {
            JMenu m = new JMenu("Konsistenzprüfung");
            itsPlugInHost.getPlugInMenu().add(m);
            m.add(new JMenuItem(new AbstractAction() {
				private static final long serialVersionUID = 1680102754950547476L;

				{
                    putValue(NAME, "Go!");
                    putValue(SHORT_DESCRIPTION,
                             "Überprüft jetzt einmalig die Konsistenz des aktuellen Models.");
                }

                public void actionPerformed (ActionEvent ae) {
                    // A null event is fine here because modelChanged never reads its argument and
                    // fetches the current model itself.
                    modelChanged(null);
                }
            }));
            m.add(new JMenuItem(new AbstractAction() {
				private static final long serialVersionUID = -1360607641692018048L;

				{
                    putValue(NAME, "Hook!");
                    putValue(SHORT_DESCRIPTION,
                             "Überprüft von nun an die Konsistenz diesesModells nach jeder Veränderung." +
                             "Das ist nicht wieder abschaltbar und ggf." +
                             "etwas sehr langsam. Also Vorsicht!");
                }

                public void actionPerformed (ActionEvent ae) {
                	// Debug.this is the outer plug-in, not this anonymous action. It is attached
                	// to the model object that is current at click time, so switching to another
                	// model later does not move the listener.
                	SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().addChangeListener(Debug.this);
                }
            }));
        }
    }



    public void modelChanged (ModelEvent event) {
        // The event's source is ignored, so a change to any model this listener is attached to
        // checks the project's current model.
        Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
        LOGGER.info("Prüfung. (" + model.getName() + ")");
        List<Issue> notes = new Vector<Issue>();
        // RULES is a HashSet, so the order of the rules, and so of the logged issues, is not
        // fixed.
        for (Class<? extends Rule> cl : Settings.RULES) {
            try {
                // Needs an accessible no-argument constructor. If one rule fails to build, it is
                // logged and skipped, and the other rules still run.
                Rule rule = cl.newInstance();
                Issue[] items = rule.check(model);
                // A rule must return an array, even an empty one, because Arrays.asList on a null
                // array throws and aborts the whole check.
                notes.addAll(Arrays.asList(items));
            } catch (InstantiationException e) {
                LOGGER.warn(e, e);
            } catch (IllegalAccessException e) {
                LOGGER.warn(e, e);
            }
        }
        Issue[] items = notes.toArray(new Issue[0]);
        // Issues only reach the log through toString. Nothing is returned or shown to the user.
        for (Issue i : items) {
            LOGGER.warn(i.toString());
        }
        LOGGER.info("Prüfung abgeschlossen.");
    }

    public void shutdown () throws PlugInException {
    	getServiceManager().unregisterService(IPopupPlugIn.SERVICE_NAME, this);
    }

	/**
	 * One action instance is shared by every popup menu this plug-in builds.
	 */
	private Action goAction = new AbstractAction() {
        private static final long serialVersionUID = 8892639677151652712L;

		{
			putValue(NAME, "[]");
		}

		public void actionPerformed(ActionEvent e) {
			go();
		}
	};

	/* (non-Javadoc)
     * @see seeme.canvas.editor.IPopupPlugIn#buildCanvasPopupMenu(seeme.model.structure.Element, short, javax.swing.JComponent)
     */
    public void buildCanvasPopupMenu(Element element, short tool,
            JComponent popupMenu) {
    	// The entry is added whatever element or tool the popup was opened for.
    	popupMenu.add(new JMenuItem(goAction));
    }

	public void go () {
		Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
		Collection<Element> all = model.getAllElements();
		for (Element e : all) {
			// The casts below rely on these type checks: TextContainer only after isTextContainer,
			// and LinkSpecification only after isLink on a non-null specification.
			if (ElementTypes.isTextContainer(e)) {
				TextContainer tc = (TextContainer) e;
				Specifing spec = tc.getSpecification();
				if (spec!=null) {
					if (AttributeTypes.isLink(spec.getType())) {
						LinkSpecification link = (LinkSpecification) spec;
						LOGGER.debug("linkname:   "+link.getLinkname());
						LOGGER.debug("application:"+link.getApplication());
						LOGGER.debug("text       :"+link.getText());
						LOGGER.debug("destination:"+link.getDestination());
					}
				}
			}
		}
	}
}
