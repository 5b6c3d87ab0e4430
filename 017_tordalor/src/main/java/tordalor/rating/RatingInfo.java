/*
 * Stores rating dots for one model element in that element's persistent extension, one set per
 * voting round. Each dot is kept under keys of the form prefix, dot index, "#", round, and its
 * position is a fraction of the element's width and height, so dots move and scale with the
 * element. Most reads and writes use the static currentVotingIndex, which all instances share.
 * Clicks go through processRating, which either removes the dot under the pointer or adds a dot
 * directly, through a clock face or through a plugin. Each processRating call ends by recording an
 * undo step on the element's model.
 */
package tordalor.rating;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import plugins.Rating;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.extensible.ElementExtension;
import seeme.plugin.PlugInException;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.multiuser.ClockFace;
import tordalor.rating.multiuser.ClockFaceManager;
import tordalor.rating.proxies.plugins_UserdistinctionRating;
import tordalor.rating.visual.components.DotsComponent;

public class RatingInfo {
	
	private static final Logger LOGGER = Logger.getLogger(RatingInfo.class);
	public static final String KEY_RATINGCOUNT = "ratingCount";
	public static final String KEYPREFIX_XPOS = "xpos";
	public static final String KEYPREFIX_YPOS = "ypos";
	public static final String KEYPREFIX_USER = "user";
	public static final String DEFAULT_USERNAME = "default";
	public static final int pointSize = 10;
	/**
	 * When true and the clock face plugin is off, the two-argument processRating hands a new dot
	 * to ClockFace instead of adding it under DEFAULT_USERNAME.
	 */
	public static boolean multiUserMode = true;
	/**
	 * Shared by every instance: it selects the round that getRatingCount(), addRating,
	 * createRandomDot and both processRating variants work on.
	 */
	public static int currentVotingIndex = 0;
	/**
	 * Highest round index used by copyRating, which shifts rounds above currentVotingIndex down to
	 * this bound.
	 */
	public static int maxVotingIndex = 0;
	
	/**
	 * Chooses the plugin clock face path in the two-argument processRating; it is reset to false
	 * in the constructor.
	 */
	private boolean showUDClockface = false;
	private ElementExtension extension;
	private Element element;
	
	/**
	 * Binds to the extension registered under RatingInfo.class; when that extension has no keys
	 * yet, dots saved in the older format are imported into the current round.
	 */
	public RatingInfo(Element element){
		this.showUDClockface = false;
		this.element = element;
		extension = element.getExtensibleComponent().getPersistentElementExtension(RatingInfo.class);
		if(extension.getKeys().size() == 0){
			importOldData();
		}
	}
	
	/**
	 * Creates a new instance on each call rather than caching one; all state lives in the
	 * element's extension, so separate instances for one element see the same data.
	 */
	public static RatingInfo getRatingInfo(Element element){
		return new RatingInfo(element);
	}

	public void setShowUDClockface(boolean showClockfaceAllways){
		this.showUDClockface = showClockfaceAllways;
	}
	
	/**
	 * Reads the dot count stored under the older Rating extension and the posX/posY pairs stored
	 * under the DotsComponent extension, then re-adds them under DEFAULT_USERNAME.
	 */
	@SuppressWarnings("deprecation")
	private void importOldData() {
		if(element.getExtensibleComponent().getPersistentElementExtension(Rating.class).getInt(KEY_RATINGCOUNT)>0){
			int rating = element.getExtensibleComponent().getPersistentElementExtension(Rating.class).getInt(KEY_RATINGCOUNT);
			ElementExtension dotsExtension = element.getExtensibleComponent().getPersistentElementExtension(DotsComponent.class);
			Set<String> dotKeys = dotsExtension.getKeys();
			int i=0;
			// Halved because each old dot uses two keys, posX and posY.
			int dotsCount = dotKeys.size()/2;
			for(i=0;i<dotsCount;i++){
				double xpos = dotsExtension.getDouble("posX" + i);
				double ypos = dotsExtension.getDouble("posY" + i);
				addRating(xpos,ypos,DEFAULT_USERNAME);
			}
			// Tops up with random dots when the old count exceeds the stored positions. For
			// example, a count of 5 with 3 stored dots adds two random ones; if the one at i=4
			// fails, the error shows 5-4=1 missing dot and the loop stops.
			if(dotsCount < rating){
				for(i=dotsCount;i<rating;i++){
					try {
						Point2D.Double randomDot = createRandomDot();
						addRating(randomDot.x,randomDot.y,DEFAULT_USERNAME);
					} catch (Exception e) {
						SeeMeMessage.displayError(SeeMeResourceGrabber.getText(Rating.class, "rating.notenoughspaceerror") + " " + (rating - i));
						break;
					}
				}
			}
		}
		
	}

	/**
	 * Picks a random position as fractions in [0.1, 0.9) of the element size, retrying until the
	 * position is at least pointSize from every dot of the current round and outside every child's
	 * bounds. It throws after 500 ms of failed attempts.
	 */
	private Point2D.Double createRandomDot() throws Exception{
		long startTime = System.currentTimeMillis();
		boolean dotOk = false;
		double xpos = 0,ypos = 0;
		boolean timeout = false;
		
		do{
			dotOk = true;
			xpos = Math.random()*0.8+0.1;
			ypos = Math.random()*0.8+0.1;
			
			// The check is done in absolute coordinates. For example, x=100, width=200 and
			// xpos=0.25 give 150.
			double absxpos = element.getX() + element.getWidth()*xpos;
			double absypos = element.getY() + element.getHeight()*ypos;
			
			Point2D.Double newPoint = new Point2D.Double(absxpos,absypos);
			
			// check if there alread is a point and if it is in the minimum distance
			for(int a=0 ; a < getRatingCount() ; a++){
				double testxpos = extension.getDouble(KEYPREFIX_XPOS + a + "#" + currentVotingIndex);
				double testypos = extension.getDouble(KEYPREFIX_YPOS + a + "#" + currentVotingIndex);
				
				double testabsxpos = element.getX() + element.getWidth()*testxpos;
				double testabsypos = element.getY() + element.getHeight()*testypos;
					
				Point2D.Double test = new Point2D.Double(testabsxpos, testabsypos);
				
				// Squared distances avoid a square root: with pointSize 10, a dot closer than 10
				// units (distanceSq < 100) rejects the candidate.
				if(newPoint.distanceSq(test) < pointSize*pointSize){
					dotOk = false;
					break;
				}
			}
			
			// check if the dot lies inside a child element
			for (Element child : element.getAllChilds()) {
				Rectangle2D.Double childBounds=child.getBounds();
				// The child's bounds grow by pointSize on every side, so a dot cannot overlap a
				// child's edge.
				childBounds.x-=pointSize;
				childBounds.y-=pointSize;
				childBounds.width+=2*pointSize;
				childBounds.height+=2*pointSize;
				if(childBounds.contains(newPoint)){
					dotOk = false;
					break;
				}
			}
			
			//after 500 ms possibly never any new point is found -> end and display error
			if(System.currentTimeMillis() > startTime + 500){
				timeout = true;
				break;
			}
			
		} while(!dotOk);
		
		if(timeout){
			throw new Exception("Timeout!");
		}
		
		// Returns the relative fractions, not the absolute point used for testing.
		return new Point2D.Double(xpos, ypos);
	}

	/**
	 * Only the upper bound is checked against the requested round's count; a negative index is
	 * not rejected here.
	 */
	public Point2D.Double getRatingLocation(int index, int votingIndex){
		if(index < getRatingCount(votingIndex)){
			Point2D.Double result = new Point2D.Double();
			result.x = extension.getDouble(KEYPREFIX_XPOS + index + "#" + votingIndex);
			result.y = extension.getDouble(KEYPREFIX_YPOS + index + "#" + votingIndex);
			return result;
		} else {
			throw new IndexOutOfBoundsException();
		}
	}
	
	/**
	 * Returns the user who placed the dot, with the same upper-bound-only index check as
	 * getRatingLocation.
	 */
	public String getUser(int index, int votingIndex){
		if(index < getRatingCount(votingIndex)){
			return extension.getValue(KEYPREFIX_USER + index + "#" + votingIndex);
		} else {
			throw new IndexOutOfBoundsException();
		}
	}
	
	public int getRatingCount(){
		return extension.getInt(KEY_RATINGCOUNT+"#"+currentVotingIndex);
	}
	
	public int getRatingCount(int votingIndex){
		return extension.getInt(KEY_RATINGCOUNT+"#"+votingIndex);
	}
	
	/**
	 * Tests the click against each dot of the current round, using a hit radius of pointSize
	 * converted through the main view's transformation.
	 */
	public void processRating(IDocMouseEvent event, boolean supportDelete){
		Point2D.Double point = event.getPoint();
		boolean deleted = false;
		
		String deletedUser = "";
		Point2D.Double point2add = null;
		
		List<Point2D.Double> dotsList = new ArrayList<Point2D.Double>();
		List<String> userList = new ArrayList<String>();
		
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
		
		// Dots that are not hit are collected into dotsList and userList so that, after a
		// deletion, they can be rewritten with compact indices.
		int rating = getRatingCount();
		for(int i=0 ; i<rating ;i++){
			double xpos = extension.getDouble(KEYPREFIX_XPOS + i + "#" + currentVotingIndex);
			double ypos = extension.getDouble(KEYPREFIX_YPOS + i + "#" + currentVotingIndex);
			
			double absxpos = element.getX() + element.getWidth()*xpos;
			double absypos = element.getY() + element.getHeight()*ypos;
			
			Point2D.Double dotPoint = new Point2D.Double(absxpos, absypos);
			
			// If several dots lie within range, only the first one is deleted; the others are kept
			// in the rebuilt list, so the count drops by one.
			if(!deleted && point.distanceSq(dotPoint) < trans.toView(pointSize)*trans.toView(pointSize)){
				//Punkt gehört gelöscht
				if(supportDelete){
					deleted = true;
					deletedUser = extension.getValue(KEYPREFIX_USER + i + "#" + currentVotingIndex);
				} else {
					// With deletion off, a click on a dot places a new random dot instead. If that
					// fails, point2add stays null and the click position is used below.
					try {
						point2add = createRandomDot();
					} catch (Exception e) {
						SeeMeMessage.displayError(SeeMeResourceGrabber.getText(Rating.class, "rating.notenoughspaceerror") + "1");
					}
				}
			} else {
				dotsList.add(new Point2D.Double(xpos, ypos));
				userList.add(extension.getValue(KEYPREFIX_USER + i + "#" + currentVotingIndex));
			}
		}
		
		if(deleted){
			// Clearing also removes the round's count key. Example: dots 0, 1 and 2 with dot 1 hit
			// leave dotsList holding the old 0 and 2, which are written back as indices 0 and 1,
			// and the count becomes 2.
			this.clearCurrentVotingIndexRatings(currentVotingIndex);
			int i=0;
			for(Point2D.Double putpoint : dotsList){
				extension.putDouble(KEYPREFIX_XPOS + i + "#" + currentVotingIndex, putpoint.x);
				extension.putDouble(KEYPREFIX_YPOS + i + "#" + currentVotingIndex, putpoint.y);
				extension.putValue(KEYPREFIX_USER + i + "#" + currentVotingIndex, userList.get(i));
				i++;
			}
			
			ClockFaceManager cfm = ClockFaceManager.getInstance(element.getModel());
			int ui = cfm.indexOf(deletedUser);
			// Gives the deleted dot back to its user's clock face quota, but only if
			// ClockFaceManager knows that user name.
			if(ui>=0){
				cfm.setQuota(ui, cfm.getQuota(ui)+1);
			}
			extension.putInt(KEY_RATINGCOUNT + "#" + currentVotingIndex, rating -1);
		} else{
			if(point2add == null){
				//getTransformedPoint
				double xpos = (point.x -element.getX())/element.getWidth();
				double ypos = (point.y -element.getY())/element.getHeight();
				
				point2add = new Point2D.Double(xpos, ypos);
			}
			if(showUDClockface){
				try{
					// Asks the plugin manager for the user-distinction rating proxy; a
					// PlugInException is only logged, so no dot is added in that case.
					plugins_UserdistinctionRating udRating = (plugins_UserdistinctionRating) SeeMeContextFactory.getContext().getPlugInManager().getPlugInProxy(plugins_UserdistinctionRating.class);
					udRating.showClockFace(event, point2add, element );
				}catch (PlugInException e){
					LOGGER.warn("also wer hat denn nun das showUDClockface auf true gedreht!?",e);
				}
			}else{
				if(multiUserMode){
					ClockFace.showClockFace(event, point2add, element);
				}else{
					addRating(point2add.x, point2add.y, DEFAULT_USERNAME);
				}
			}
		}
		// Recorded on every path, including clicks that changed nothing.
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(element.getModel());
		
	}
	
	/**
	 * This variant reads and writes the "#<round>" suffixed keys of the current round, as
	 * getRatingCount and addRating do.
	 */
	public void processRating(IDocMouseEvent event, boolean supportDelete, String username){
		Point2D.Double point = event.getPoint();
		boolean deleted = false;
		
		String deletedUser = "";
		Point2D.Double point2add = null;
		
		List<Point2D.Double> dotsList = new ArrayList<Point2D.Double>();
		List<String> userList = new ArrayList<String>();
		
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
		
		int rating = getRatingCount();
		for(int i=0 ; i<rating ;i++){
			double xpos = extension.getDouble(KEYPREFIX_XPOS + i + "#" + currentVotingIndex);
			double ypos = extension.getDouble(KEYPREFIX_YPOS + i + "#" + currentVotingIndex);
			
			double absxpos = element.getX() + element.getWidth()*xpos;
			double absypos = element.getY() + element.getHeight()*ypos;
			
			Point2D.Double dotPoint = new Point2D.Double(absxpos, absypos);
			
			if(!deleted && point.distanceSq(dotPoint) < trans.toView(pointSize)*trans.toView(pointSize)){
				//Punkt gehört gelöscht
				if(supportDelete){
					deleted = true;
					deletedUser = extension.getValue(KEYPREFIX_USER + i + "#" + currentVotingIndex);
				} else {
					try {
						point2add = createRandomDot();
					} catch (Exception e) {
						SeeMeMessage.displayError(SeeMeResourceGrabber.getText(Rating.class, "rating.notenoughspaceerror") + "1");
					}
				}
			} else {
				dotsList.add(new Point2D.Double(xpos, ypos));
				userList.add(extension.getValue(KEYPREFIX_USER + i + "#" + currentVotingIndex));
			}
		}
		
		if(deleted){
			// Clears the keys of the current voting round before the remaining dots are written
			// back.
			this.clearCurrentVotingIndexRatings(currentVotingIndex);
			int i=0;
			for(Point2D.Double putpoint : dotsList){
				extension.putDouble(KEYPREFIX_XPOS + i + "#" + currentVotingIndex, putpoint.x);
				extension.putDouble(KEYPREFIX_YPOS + i + "#" + currentVotingIndex, putpoint.y);
				extension.putValue(KEYPREFIX_USER + i + "#" + currentVotingIndex, userList.get(i));
				i++;
			}
			
			ClockFaceManager cfm = ClockFaceManager.getInstance(element.getModel());
			int ui = cfm.indexOf(deletedUser);
			if(ui>=0){
				cfm.setQuota(ui, cfm.getQuota(ui)+1);
			}
			extension.putInt(KEY_RATINGCOUNT + "#" + currentVotingIndex, rating-1);
		} else{
			if(point2add == null){
				//getTransformedPoint
				double xpos = (point.x -element.getX())/element.getWidth();
				double ypos = (point.y -element.getY())/element.getHeight();
				
				point2add = new Point2D.Double(xpos, ypos);
			}
			// Adds the dot directly under the given user name, with no clock face.
			addRating(point2add.x,point2add.y,username);
		}
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(element.getModel());
		
	}
	
	/**
	 * Removes every key whose name ends with "#" and the given round, including that round's count
	 * key. Keys are collected first and removed in a second loop so the key set is not changed
	 * while it is being iterated.
	 */
	public void clearCurrentVotingIndexRatings(int curVotingIndex){
		Set<String> keylist = extension.getKeys();
		ArrayList<String> todelete = new ArrayList<String>();
		for(String curExtKey : keylist){
			if(curExtKey.endsWith("#" + curVotingIndex)){
				todelete.add(curExtKey);
			}
		}
		for(String curExtKey : todelete){
			extension.removeKey(curExtKey);
		}
	}
	
	/**
	 * Appends at index equal to the current count, then raises the count. For example, with count
	 * 2 the new dot is stored at index 2 and the count becomes 3.
	 */
	public void addRating(double x, double y, String user){
		int i = getRatingCount();
		extension.putDouble(KEYPREFIX_XPOS + i + "#" + currentVotingIndex, x);
		extension.putDouble(KEYPREFIX_YPOS + i + "#" + currentVotingIndex, y);
		extension.putValue(KEYPREFIX_USER + i + "#" + currentVotingIndex, user);
		extension.putInt(KEY_RATINGCOUNT+"#"+currentVotingIndex, getRatingCount()+1);
	}
	
	/**
	 * Shifts each round above currentVotingIndex down by one, so round j receives round j+1. For
	 * example, with current 1 and max 3, round 2 moves to 1, round 3 moves to 2, and round 3 is
	 * cleared. The dots that were in the current round are discarded.
	 */
	public void copyRating(){

		// The clock face manager and its quota extension come from the project's current model,
		// not from element.getModel().
		Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
		ClockFaceManager cfMan = ClockFaceManager.getInstance(model);
		ElementExtension cfExtension = model.getCanvasConnector().getExtensibleComponent().getPersistentElementExtension(ClockFaceManager.class);
		
		for (int j=currentVotingIndex; j<maxVotingIndex ; j++){
			int nextVoting = j+1;
			this.clearCurrentVotingIndexRatings(j);
			for(int i=0;i<getRatingCount(nextVoting);i++){
				double nextX = extension.getDouble(KEYPREFIX_XPOS + i + "#" + nextVoting);
				double nextY = extension.getDouble(KEYPREFIX_YPOS + i + "#" + nextVoting);
				String nextUser = extension.getValue(KEYPREFIX_USER + i + "#" + nextVoting);
				
				// Copies the quotas of all 12 clock face users from round j+1 to round j. The copy
				// runs inside the per-dot loop, so it happens only when round j+1 has at least one
				// dot.
				int quotas[] = new int[12];
				for(int k=0; k<12; k++){
					quotas[k] = cfExtension.getInt(cfMan.getUser(k) + "#" + nextVoting);
					cfExtension.putInt(cfMan.getUser(k) + "#" + j,quotas[k]);
				}
				
				extension.putDouble(KEYPREFIX_XPOS + i + "#" + j, nextX);
				extension.putDouble(KEYPREFIX_YPOS + i + "#" + j, nextY);
				extension.putValue(KEYPREFIX_USER + i + "#" + j, nextUser);
				// Round j was cleared above, so its count rebuilds from the first copied dot
				// upward.
				extension.putInt(KEY_RATINGCOUNT+"#"+j, getRatingCount(j)+1);
			}
		}
		this.clearCurrentVotingIndexRatings(maxVotingIndex);
	}
	
	/**
	 * Removes all keys of this element's extension, covering every round, not only the current
	 * one.
	 */
	public void clearRating(){
		extension.clear();
	}
}
