/*
 * Builds a Divider from a flat list of alternating x and y coordinates and adds it to the model.
 * The integer type chooses the description in the constructor and, in execute, the flags and line,
 * fill and text styling read from the context's model settings. replay runs execute again.
 */
package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.commons.model.IElement;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.ctx.IModelSettings;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Divider;
import seeme.model.structure.Model;

/**
 * This message creates an divider.
 * 
 */
public class CreateDividerMessage extends BasicMessage implements
		IElementCreationMessage {

	/**
	 * Standard serialization version uid.
	 */
	private static final long serialVersionUID = 4903819445665683915L;

	/**
	 * list to store the creationpoints
	 */
	private ArrayList<Double> creationPoints;
	
	/**
	 * The type of divider.
	 * 0 for divider
	 * 1 for area
	 * 2 for horiz swimlane
	 * 3 for vert swimlane
	 */
	private final int type;

	/**
	 * @param creationPoints list of alternating x and y coordinates
	 * @param model
	 * @param type
	 */
	public CreateDividerMessage(List<Double> creationPoints, Model model, int type) {
		super();
		// Copies the list, so later changes by the caller do not affect the points used in
		// execute.
		this.creationPoints = new ArrayList<Double>(creationPoints);
		this.type = type;
		this.setModel(model);
		// Only type values 0 to 3 set a description; any other value sets none here.
		if(type==0){
			setDescription(getResourceGrabber().getText("newDivider"));
		}else if(type==1){
			setDescription(getResourceGrabber().getText("newDividerArea"));
		}
		else if(type==2 || type==3){
			setDescription(getResourceGrabber().getText("newDividerSwim"));
		}

	}

	/**
	 * Execute this message.
	 * 
	 * @return true, if message was executed.
	 * @see seeme.commons.model.IMessage#execute()
	 */
	@Override
	public boolean execute() {
		Divider newDiv = new Divider();
		ArrayList<Point2D.Double> p2dList = new ArrayList<Point2D.Double>();
		// The loop stops before a trailing unpaired value. For example, [0, 0, 100, 0, 100] yields
		// the points (0,0) and (100,0), and the last 100 is ignored.
		for(int i = 0; i<creationPoints.size()-1;i+=2){
			p2dList.add(
					new Point2D.Double(
							creationPoints.get(i),
							creationPoints.get(i+1)));
		}
		newDiv.setSegmentsFromPointList(p2dList);
		final IModelSettings settings = ModelContextFactory.getContext().getModelSettings();
		// Type 1 makes a filled rectangle. Types 2 and 3 share the swimlane styling but differ in
		// the flag and in which text-position setting applies. Any other value, including 0, gets
		// the plain divider style.
		if(type==1){	//area
			newDiv.setRect(true);
			newDiv.setLineColor(settings.getDividerAreaColor());
			newDiv.setLineType(settings.getDividerAreaType());
			newDiv.setLineThickness(settings.getDividerAreaThickness());
			newDiv.setLineTransparency(settings.getDividerAreaTransparency());
			newDiv.setFillColor(settings.getDividerAreaFillColor());
			newDiv.setTextSize(settings.getDividerTextSize());
		}
		else if(type==2){	//horiz
			newDiv.setHorizSwimlane(true);
			newDiv.setLineColor(settings.getDividerSwimColor());
			newDiv.setTextColor(settings.getDividerTextColor());
			newDiv.setLineType(settings.getDividerSwimType());
			newDiv.setLineThickness(settings.getDividerSwimThickness());
			newDiv.setLineTransparency(settings.getDividerSwimTransparency());
			newDiv.setTextPosLeftTop(settings.isDividerTextPosHLeft());
			newDiv.setTextSize(settings.getDividerSwimTextSize());
		}
		else if(type==3){	//vert
			newDiv.setVertSwimlane(true);
			newDiv.setLineColor(settings.getDividerSwimColor());
			newDiv.setTextColor(settings.getDividerTextColor());
			newDiv.setLineType(settings.getDividerSwimType());
			newDiv.setLineThickness(settings.getDividerSwimThickness());
			newDiv.setLineTransparency(settings.getDividerSwimTransparency());
			newDiv.setTextPosLeftTop(settings.isDividerTextPosVTop());
			newDiv.setTextSize(settings.getDividerSwimTextSize());
		}
		else{
			newDiv.setLineColor(settings.getDividerColor());
			newDiv.setLineType(settings.getDividerType());
			newDiv.setLineThickness(settings.getDividerThickness());
			newDiv.setLineTransparency(settings.getDividerTransparency());
			newDiv.setTextSize(settings.getDividerAreaTextSize());
		}
		
		this.model.addDivider(newDiv);

		return true;
	}

	/**
	 * This replays this message.
	 * 
	 * @see seeme.commons.model.IMessage#replay()
	 */
	public void replay() {
		// Every replay builds and adds one more new Divider; it does not reuse one from an earlier
		// run.
		execute();// einfach nochmal execute
	}

	@Override
	public IElement getCreatedElement() {
		return super.getCreatedElement_2();
	}
}
