package seeme.gui.tasks;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

import javafx.application.Platform;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.canvas.InPlaceEditor;
import seeme.canvas.MainView;
import seeme.canvas.event.Controller;
import seeme.canvas.event.GridController;
import seeme.canvas.event.MoveTracker;
import seeme.canvas.renderer.AlignmentHelper;
import seeme.commons.io.update.IUpdateManager;
import seeme.commons.message.IMessage;
import seeme.commons.model.IModel;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.IOController;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.copypaste.CopyPasteManager;
import seeme.gui.undoredo.UndoRedoManager;
import seeme.help.IHelpManager;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.util.ModelException;
import seeme.plugin.proxies.plugins_RadialMenu;
import seeme.system.SeeMeContextFactory;

/**
 * Class containing all task implementations
 */
public class Tasks
{
   static plugins_RadialMenu      rmProxy;
	/**
	 * Class implementing UnDo task
	 */
	public static class UnDoTask extends BaseTask
	{
		private static final Logger LOGGER = Logger.getLogger(UnDoTask.class);

		@Resource
		private UndoRedoManager itsUndoRedoManager;
		@Resource(name = "view")
		private Canvas view;

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			// Zoom is flagged dirty while the model is swapped, and the finally block always
			// clears the flag, even when undo throws.
			try
			{
				SeeMeContextFactory.getContext().getMainView().setZoomIsDirty(true);
				// The view center and zoom are saved before the model is replaced and restored
				// afterwards, so undo keeps the user's viewport instead of whatever the replaced
				// model brings.
				Point2D.Double viewCenter = view.getViewCenter();
				double zoom = view.getZoom();
				IModel undo = itsUndoRedoManager.undo(itsProjectManager.getCurrentModel());
				itsProjectManager.replaceModelInCurrentModel(undo);
				view.setViewCenter(viewCenter);
				view.setZoom(zoom);
			}
			catch (ModelException e)
			{
				// Failed undo steps are only logged at debug level; the current model is left
				// unchanged and nothing is shown to the user.
				LOGGER.debug(e, e);
				return;
			}
			catch (IllegalStateException e)
			{
				LOGGER.debug(e, e);
				return;
			}
			finally
			{
				SeeMeContextFactory.getContext().getMainView().setZoomIsDirty(false);
			}
		}
	}

	public static class CopyTask extends BaseTask
	{
		@Resource
		private CopyPasteManager itsCopyPasteManager;

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			itsCopyPasteManager.copy(getCurrentModel());
		}
	}

	public static class CutTask extends BaseTask
	{
		@Resource
		private CopyPasteManager itsCopyPasteManager;

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			itsCopyPasteManager.cut(getCurrentModel());
		}
	}

	public static class PasteTask extends BaseTask
	{
		@Resource
		private CopyPasteManager itsCopyPasteManager;
		@Resource(name = "view")
		private Canvas view;
		@Override
		public void execute(ITaskContext aTaskContext)
		{
			// paste ONLY, if there's no edit operation on a text container
			// running
			//
			if (null == InPlaceEditor.getCurrentIPE())
			{
				double x;
				double y;
				Canvas focusedView = view;
				// With no mouse over the canvas, the paste point falls back to the radial menu's
				// last mouse position, but only when that proxy exists and reports the mouse on
				// its FX panel. Otherwise the view center is used.
				if (null == focusedView.getMousePosition())
				{
               testProxy();
					if (null != rmProxy && null != rmProxy.getLastMousePosition() && null!= rmProxy.getMouseOnFXPanel())
					{
                  // The radial menu position is mapped through the view transformation, while the
                  // canvas mouse branch below only divides by zoom.
                  Point2D.Double p2 = view.getTransformation().toDocument(rmProxy.getLastMousePosition());
                  x = p2.getX();
                  y = p2.getY();
					}
					else
					{
					  x = focusedView.getViewCenter().getX();
					  y = focusedView.getViewCenter().getY();
					}
				}
				else
				{
					x = focusedView.getMousePosition().getX()
							/ focusedView.getTransformation().getZoom();
					y = focusedView.getMousePosition().getY()
							/ focusedView.getTransformation().getZoom();
				}
				
				itsCopyPasteManager.paste(getCurrentModel(), x, y);
				itsProjectManager.currentModelChanged();
				getCurrentModel().repaint();
				
			}
		}
	}

	/**
	 * Base class containing common members for all tasks
	 */
	static abstract class BaseTask implements ITask
	{
		@Resource
		protected SeeMeProjectManager itsProjectManager;

		/**
		 * Returns the structure model wrapped by the project manager's current model; each call
		 * reads it fresh, so it follows model replacement by undo or redo.
		 */
		protected Model getCurrentModel()
		{
			return itsProjectManager.getCurrentModel().getModel();
		}

		@Override
		public abstract void execute(ITaskContext aTaskContext);
	}

	/**
	 * Task for creating a duplicate of the selected element
	 */
	public static class DuplicateTask extends BaseTask
	{
		@Resource
		private CopyPasteManager itsCopyPasteManager;
		@Resource(name = "view")
		private Canvas view;		
		
		@Override
		public void execute(ITaskContext aTaskContext)
		{
		  	// context tab is reselected after duplicating ONLY, if it was selected before
            //
			final boolean tabSelected = 
			        (SeeMeFrame.getRibbon().getSelectedRibbonTab() == SeeMeFrame.getRibbonTab(
                 "ribbon.context")) ? true : false;			     			
		   
                        
            double x;
            double y;
            Canvas focusedView = view;
	        // While a move is being tracked, the copy goes exactly under the mouse with no
	        // free-space search. This branch assumes a mouse position exists; getMousePosition()
	        // is not checked for null here.
	        if (SeeMeContextFactory.getContext().getController()
	                .getCurrentTracker() instanceof MoveTracker)
	        {
		        // The mouse position is in view pixels; dividing by the zoom gives document
		        // coordinates. At zoom 2.0 a mouse x of 300 becomes 150.
		        x = focusedView.getMousePosition().getX()
	                   / focusedView.getTransformation()
		                   .getZoom();
		        y = focusedView.getMousePosition().getY()
	                   / focusedView.getTransformation()
	                      .getZoom();
            }
	        else
	        {
	           // position for duplicated items: 
	           //     - if there is no mouse positon available
	           //        view center is used
	           //     - if there is a mouse position available
	           //        position at mouse position is identified
            if (null == focusedView.getMousePosition())
            {
                x = focusedView.getViewCenter().getX();
                y = focusedView.getViewCenter().getY();
            }
            else
            {
              x = focusedView.getMousePosition().getX()
                   / focusedView.getTransformation()
                      .getZoom();
              y = focusedView.getMousePosition().getY()
                   / focusedView.getTransformation()
                      .getZoom();
            }    
            
            // shift the position diagonally until it is free of other elements
            while (null != SeeMeContextFactory.getContext()
                               .getSeeMeProjectManager().getCurrentModel().getModel()
                                   .getElementOnTarget(x + 10, y  + 10))
            {
               x += 20;
               y += 20;
            }
            }

			itsCopyPasteManager.duplicate(getCurrentModel(), x, y);
			itsProjectManager.currentModelChanged();
			getCurrentModel().repaint();
			// The context ribbon tab is re-added on the JavaFX thread after the model change; it
			// is reselected only when it was the selected tab before the duplicate ran, so
			// duplicating from another tab does not switch the user to the context tab.
			Platform.runLater(() ->
            {
               if (!SeeMeFrame.getRibbon()
                     .getTabs()
                     .contains(SeeMeFrame.getRibbonTab("ribbon.context")))
               {
                  SeeMeFrame.getRibbon()
                        .getTabs()
                        .add(SeeMeFrame.getRibbonTab("ribbon.context"));
                  if (tabSelected)
                  {
                     SeeMeFrame.getRibbon()
                                .setSelectedRibbonTab(
                                    SeeMeFrame.getRibbonTab("ribbon.context"));
                  }
               }
            });			
		}
	}
	
   /**
    * Task for adding a new free text element
    */
   public static class TextTask extends BaseTask
   {
      //
      // constructors
      //
      public TextTask()
      {                   
      }

      @Override
      public void execute(ITaskContext aTaskContext)
      {
         final IElementCreationMessage message = getCurrentModel().getMessageFactory()
         .createCreateFreeTextMessageWithAlignment(
            getCurrentModel().getCanvasConnector(),
            SeeMeResourceGrabber.getText("attributeDialog.newFreetext"),
            ((MainView)getCurrentModel().getView(MainView.class)).getViewCenter().getX(),
            ((MainView)getCurrentModel().getView(MainView.class)).getViewCenter().getY(),            
            0, null);		       		
         // Creating the element is not recorded as its own step. The in-place editor is opened on
         // the element the message created, so processing must happen before the cast to
         // TextContainer.
         message.setShallBeRecorded(false);			
		   getCurrentModel().getMessageController().process(message);
		   InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());				
		}
		

   }   
   
   /**
    * Task for showing the next snapshot
    */
   public static class NextSnapTask extends BaseTask
   {
      //
      // constructors
      //
      public NextSnapTask()
      {                    
      }

      @Override
      public void execute(ITaskContext aTaskContext)
      {
         IMessage message = getCurrentModel().getMessageFactory()
               .createShowNextSnapshotMessage();
         // An undo step is created after the snapshot change, so undo returns to the previous
         // snapshot.
         getCurrentModel().getMessageController().process(message); 
         SeeMeContextFactory.getContext().getUndoRedoManager()
               .createUndoStep(getCurrentModel());
      }
   }
    
    /**
     * Task for showing the previous snapshot
     */
    public static class PrevSnapTask extends BaseTask
    {
       //
       // constructors
       //
       public PrevSnapTask()
       {                    
       }

       @Override
       public void execute(ITaskContext aTaskContext)
          {
          IMessage message = getCurrentModel().getMessageFactory()
                .createShowPreviousSnapshotMessage();
          getCurrentModel().getMessageController().process(message); 
          SeeMeContextFactory.getContext().getUndoRedoManager()
                .createUndoStep(getCurrentModel());
          }
    }   
   
	/**
	 * Task for element alignment
	 */
	public static class AlignTask extends BaseTask
	{
		protected String itsAlign;

		public void setAlign(String aAlign)
		{
			itsAlign = aAlign;
		}

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			List<Element> selectedElements = getCurrentModel()
					.getAllSelectedElements();
			
			// elements of type text container, which are 'on' entity relation elements
			// on relations (e.g. explicitText) don't have 'absolute' coordinates, so any
			// moving operations like aligning would cause problems; they have to be 
			// filtered from set of elements to be aligned
			
			final List<Element> filterElements = new Vector<>();
			
			// if only one element is selected, an alignment can't be achieved.
			// So, if selected element is entity on relation, selectedElements are zeroed
			// in order to break execution of alignment
			if ((selectedElements.size() == 1) && (ElementTypes.isEntityOnRelation(selectedElements.get(0))))
			{
				selectedElements = new Vector<>();
			}
			// else if any selected element is a textcontainer, filter it from the 
			// list of elements to be aligned
			else if (selectedElements.size() > 0)				
			{
			  // Text containers are gathered first and removed afterwards, because removing from
			  // selectedElements while iterating over it would break the for-each loop.
			  for (Element el : selectedElements)
			  {
				  if (ElementTypes.isTextContainer(el))
				  {
					  filterElements.add(el);
				  }
			  }
			  if (filterElements.size() > 0)
			  {			  
			     for (Element el : filterElements)
			     {
				     selectedElements.remove(el);		  
		        }
			  }
			
				AlignmentHelper.alignElements(selectedElements, itsAlign);
				getCurrentModel().fireModelChanged();
			}
		}
	}

	/**
	 * Task for connecting dividers to elements
	 */
	public static class RefreshTask extends BaseTask
	{		
		@Resource
		private Controller itsController;

		public Controller getController()
		{
			return itsController;
		}
		
		@Override
		public void execute(ITaskContext aTaskContext)
		{
			// The controller action is set before linking the selected divider and element; the
			// meaning of the value 3 is defined by Controller.
			getController().setCurrentAction((short) 3);
			getCurrentModel().connectSelectedDividerAndElement();	
		}		
	}
	
	/**
	 * Task for creating new comment
	 */
	public static class CommentTask extends BaseTask
	{

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			// if there is at least one selected element, this element holds the new
			// comment
			//
			final List<Element> sel = getCurrentModel().getAllSelectedElements();
			// Only the first selected element gets the comment. Segment lines and waypoints get
			// nothing, and no comment is created at the view center in that case.
			if (!sel.isEmpty())
			{
				final Element el = sel.get(0);
				// comments can't be added to segmentlines and waypoints
				//
				if (!ElementTypes.isSegmentLine(el) && !ElementTypes.isWayPoint(el))
				{
					// comments are placed on top left of element's position
					//
					// relations have no bounding box --> comment is placed on top left of
					// the first anchor point
					//
					String newComment;
					IElementCreationMessage message;

					if (ElementTypes.isRelation(el))
					{
						newComment = SeeMeResourceGrabber.getText("attributeDialog.newComment");
						// Relations have no bounding box, so the comment sits 30 units up and left
						// of the first anchor point. Other elements use their own x and y minus
						// 30.
						message = getCurrentModel().getMessageFactory()
						.createCreateNewCommentMessageWithAlignment(
								el, 
								newComment,
								((Relation) el).getAnchorPoint1().getX() - 30,
								((Relation)el).getAnchorPoint1().getY() - 30,
								0, null);
						
						message.setShallBeRecorded(false);							
						// The message goes to the controller of the element's own model, while the
						// factory comes from the current model.
						el.getModel().getMessageController().process(message);	
						
						InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
					}
					else
					{
						newComment = SeeMeResourceGrabber.getText("attributeDialog.newComment");
						message = getCurrentModel().getMessageFactory()
						.createCreateNewCommentMessageWithAlignment(
								el, 
								newComment,
								el.getX() - 30,
								el.getY() - 30,
								0, null);
						
						message.setShallBeRecorded(false);							
						el.getModel().getMessageController().process(message);	
						
						InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
					}
				}
			}		
			else
			{			
				// comment is placed at center of current view
				//
				final String newComment = SeeMeResourceGrabber
						.getText("attributeDialog.newComment");
				final IElementCreationMessage message = getCurrentModel()
						.getMessageFactory()
						.createCreateNewCommentMessageWithAlignment(
							getCurrentModel().getCanvasConnector(), 
							newComment,
							((MainView)getCurrentModel().getView(MainView.class)).getViewCenter().getX(),
							((MainView)getCurrentModel().getView(MainView.class)).getViewCenter().getY(),
							0, null);

				message.setShallBeRecorded(false);
				getCurrentModel().getMessageController().process(message);
				InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message
						.getCreatedElement());
			}						
		}
	}

	/**
	 * Class implementing ReDo task
	 */
	public static class ReDoTask extends BaseTask
	{
		private static final Logger LOGGER = Logger.getLogger(ReDoTask.class);

		@Resource
		private UndoRedoManager itsUndoRedoManager;
		@Resource(name = "view")
		private Canvas view;

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			try
			{
				// Same ordering as undo: mark zoom dirty, save the viewport, replace the model,
				// restore the viewport, and always clear the flag in finally.
				SeeMeContextFactory.getContext().getMainView().setZoomIsDirty(true);
				Point2D.Double viewCenter = view.getViewCenter();
				double zoom = view.getZoom();
				IModel redo = itsUndoRedoManager.redo(itsProjectManager.getCurrentModel());
				itsProjectManager.replaceModelInCurrentModel(redo);
				view.setViewCenter(viewCenter);
				view.setZoom(zoom);
			}
			catch (ModelException e)
			{
				LOGGER.debug(e, e);
				return;
			}
			catch (IllegalStateException e)
			{
				LOGGER.debug(e, e);
				return;
			}
			finally
			{
				SeeMeContextFactory.getContext().getMainView().setZoomIsDirty(false);
			}
		}
	}

	/**
	 * Class implementing ZoomIn task
	 */
	public static class ZoomInTask implements ITask
	{
		@Resource(name = "seeMeFrame")
		private SeeMeFrame seeMeFrame;

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			// Zoom is stepped in percent: +10 below 100%, +25 below 200%, +100 below 600%. At 600%
			// or above it stays unchanged. Example: 1.9 becomes 190, then 215, then 2.15.
			double z = seeMeFrame.getZoom() * 100;
			
			if (z < 100)
			{
				z = z + 10;
			}
			else
				if (z < 200)
				{
					z = z + 25;
				}
				else
					if (z < 600)
					{
						z = z + 100;
					}
			// The main view center is read before setZoom and put back after it, so zooming
			// happens about the current center.
			Point2D.Double currentViewCenter = 
 				SeeMeContextFactory.getContext().getMainView().getViewCenter();

			seeMeFrame.setZoom(z / 100);
						
			SeeMeContextFactory.getContext()
				.getMainView().setViewCenter(currentViewCenter);
		}
	}

	/**
	 * Class implementing ZoomOut task
	 */
	public static class ZoomOutTask implements ITask
	{
		@Resource(name = "seeMeFrame")
		private SeeMeFrame seeMeFrame;

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			// Uses <= so that a zoom exactly on a boundary steps down with the smaller step: 200%
			// becomes 175%, 100% becomes 90%. Above 600% zoom does not change, and below 100%
			// there is no lower bound here.
			double z = seeMeFrame.getZoom() * 100;
			
			if (z <= 100)
			{
				z = z - 10;
			}
			else
				if (z <= 200)
				{
					z = z - 25;
				}
				else
					if (z <= 600)
					{
						z = z - 100;
					}
			Point2D.Double currentViewCenter = 
				SeeMeContextFactory.getContext().getMainView().getViewCenter();
			seeMeFrame.setZoom(z / 100);
			SeeMeContextFactory.getContext()
				.getMainView().setViewCenter(currentViewCenter);
		}
	}

	/**
	 * Inc. size of grid
	 */
	@SuppressWarnings(
	{ "synthetic-access", "unused" })
	public static class GridInTask implements ITask
	{
		@Resource
		private GridController itsGridController;

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			int grid = itsGridController.getGrid();
			// The grid value is passed on with no bound check here; any limits are left to
			// GridController.
			grid++;
			itsGridController.setGrid(grid);			
		}
	}

	/**
	 * Dec. size of grid
	 */
	@SuppressWarnings(
	{ "synthetic-access", "unused" })
	public static class GridOutTask implements ITask
	{
		@Resource
		private GridController itsGridController;

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			int grid = itsGridController.getGrid();
			grid--;
			itsGridController.setGrid(grid);			
		}
	}

	/**
	 * Inc. grid color percentage
	 */
	@SuppressWarnings(
	{ "synthetic-access", "unused" })
	public static class GridColorUpTask implements ITask
	{
		@Resource
		private GridController itsGridController;

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			int colorPercent = itsGridController.getGridColorPercent();
			// Changed by one percent per call with no clamping here; any range limit is left to
			// GridController.
			colorPercent++;
			itsGridController.setGridColorPercent(colorPercent);
		}
	}

	/**
	 * Dec. grid color percentage
	 */
	@SuppressWarnings(
	{ "synthetic-access", "unused" })
	public static class GridColorDownTask implements ITask
	{
		@Resource
		private GridController itsGridController;

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			int colorPercent = itsGridController.getGridColorPercent();
			colorPercent--;
			itsGridController.setGridColorPercent(colorPercent);
		}
	}
	
	/**
	 * Class for showing the help
	 */
	public static class HelpTask implements ITask
	{
		@Resource(name = "seeMeFrame")
		private SeeMeFrame seeMeFrame;
		@Resource
		private IHelpManager itsHelpManager;
		private String itsDefaultTopic;

		public void setDefaultTopic(String aDefaultTopic)
		{
			itsDefaultTopic = aDefaultTopic;
		}

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			itsHelpManager.showHelp(seeMeFrame.getFrame(), itsDefaultTopic);
		}
	}

	/**
	 * Class for checking updates
	 */
	public static class UpdateTask implements ITask
	{
		@Resource
		private IUpdateManager itsUpdateManager;

		@Override
		public void execute(ITaskContext aTaskContext)
		{
			itsUpdateManager.checkForUpdate();
		}
	}

	/**
	 * Base class for IO operations (export, open, save, restore etc.)
	 */
	public static abstract class IOTask extends BaseTask
	{
		@Resource
		protected IOController itsController;

		@Override
		public abstract void execute(ITaskContext aTaskContext);
	}

	/**
	 * Class implementing Open task
	 */
	public static class OpenTask extends IOTask
	{
		@Override
		public void execute(ITaskContext aTaskContext)
		{
			itsController.performOpen();
			
			// After opening, the start tab of the ribbon is selected.
			SeeMeFrame.getRibbon().setSelectedRibbonTab(SeeMeFrame.getRibbonTab("ribbon.start"));			
		}
	}

	/**
	 * Class implementing restore task
	 */
	public static class RestoreTask extends IOTask
	{
		@Override
		public void execute(ITaskContext aTaskContext)
		{
			itsController.performRestore();
			SeeMeFrame.getRibbon().setSelectedRibbonTab(SeeMeFrame.getRibbonTab("ribbon.start"));
		}
	}

	/**
	 * Class implementing save all task
	 */
	public static class SaveAllTask extends IOTask
	{
		@Override
		public void execute(ITaskContext aTaskContext)
		{
			itsController.performSaveAll();
		}
	}

	/**
	 * Class implementing close task
	 */
	public static class CloseTask extends IOTask
	{
		@Override
		public void execute(ITaskContext aTaskContext)
		{
			itsController.performClose();
		}
	}

	/**
	 * Class implementing closeall task
	 */
	public static class CloseAllTask extends IOTask
	{
		@Override
		public void execute(ITaskContext aTaskContext)
		{
			itsController.performCloseAll();
		}
	}

	/**
	 * Class implementing save task
	 */
	public static class SaveTask extends IOTask
	{
		@Override
		public void execute(ITaskContext aTaskContext)
		{
			itsController.performSave();
		}
	}

	/**
	 * Class implementing savenow task
	 */
	public static class SaveNowTask extends IOTask
	{
		@Override
		public void execute(ITaskContext aTaskContext)
		{
			itsController.performSaveNow();
		}
	}

	/**
	 * Class implementing export task
	 */
	public static class ExportTask extends IOTask
	{
		@Override
		public void execute(ITaskContext aTaskContext)
		{
			itsController.performExport();
		}
	}	
   // looks up the radial menu plugin proxy; stays null if unavailable
   private static void testProxy()
   {
      // The lookup runs while rmProxy is null or its plug-in was stopped (the old proxy then fails
      // every call). If it throws, the exception is ignored, so callers must check for null and the
      // lookup is tried again on the next call.
      if (null == rmProxy || !rmProxy.isStarted())
      {
         try
         {
            rmProxy = (plugins_RadialMenu)SeeMeContextFactory.getContext().getPlugInManager().getPlugInProxy(plugins_RadialMenu.class);
         }
         catch (Exception e)
         {}
      }
   }	
}
