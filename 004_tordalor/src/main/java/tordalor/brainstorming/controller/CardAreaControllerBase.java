/*
 * Base class for card area controllers. It stores the brain table controller and the grid size
 * that the interface exposes. It gives empty bodies for card creation, display and hide, so a
 * subclass overrides only what it uses.
 */
package tordalor.brainstorming.controller;

import java.awt.geom.Dimension2D;

import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.SeeMeBrainstormingCard;
import tordalor.brainstorming.canvas.CardLayerComponent;

public abstract class CardAreaControllerBase implements ICardAreaController {
	
	/**
	 * Null until setBrainTableController is called; nothing here checks it.
	 */
	private IBrainTableController brainTableController;
	private Dimension2D gridSize;

	@Override
	public IBrainTableController getBrainTableController() {
		return brainTableController;
	}

	@Override
	public void setBrainTableController(IBrainTableController brainTableController) {
		this.brainTableController = brainTableController;
	}
	
	@Override
	public Dimension2D getGridSize() {
		return gridSize;
	}
	
	@Override
	public void setGridSize(Dimension2D size) {
		this.gridSize = size;
	}

	/**
	 * Empty by default, so a card passed here is ignored unless a subclass overrides this method.
	 */
	@Override
	public void createCardElementFromComponent(
			CardLayerComponent cardLayerComponent) {
		// do nothing
		
	}

	@Override
	public void createCardElement(SeeMeBrainstormingCard card) {
		// do nothing
		
	}

	@Override
	public void display() {
		// do nothing
	}

	@Override
	public void hide() {
		// do nothing
	}
}
