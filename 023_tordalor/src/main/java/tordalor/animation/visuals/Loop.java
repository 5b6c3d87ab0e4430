/*
 * Frame loop for the animation manager. Each pass sleeps 1000/FPS ms, measures real elapsed time,
 * and advances every animation that has a preview component and reports work to do. It repaints
 * the main view once if any animation advanced. Each step holds the manager's static sync object,
 * so adding or removing animations waits for it. finalizeLoop only sets a flag, which is seen at
 * the next pass.
 */
package tordalor.animation.visuals;

import java.util.ArrayList;

import seeme.system.SeeMeContextFactory;

import tordalor.animation.animations.AbstractAnimation;

/**
 * Animation main loop.
 */
public class Loop extends Thread {

	private ArrayList<AbstractAnimation> animationList;
	private long time;
	private boolean isFinished = false;
	
	/**
	 * Ctor.
	 */
	public Loop(ArrayList<AbstractAnimation> animationList) {
		time = System.currentTimeMillis();
		this.animationList = animationList;
	}
	
	@Override
	public void run() {
		while(!isFinished) {
			
			/*
			 * Wait
			 */
			try {
				// 1000/25 is 40 ms in integer division; elapsedTime below uses the measured gap,
				// since sleep can run longer.
				Thread.sleep(1000/AnimationManager.getFps());
			} catch(Exception e) {
				e.printStackTrace();
			}
			long elapsedTime = System.currentTimeMillis()-time;
			time = System.currentTimeMillis();
			int count = 0;
			
			synchronized(AnimationManager.getSyncObject()) {
				for(AbstractAnimation a: animationList)
					if(a.getPreviewComponent() != null) {
						if(a.isWorkToDo()) {
							a.runAnimation(elapsedTime);
							count++;
						}
					}

				// Nothing is repainted when no animation had work to do.
				if(count!=0)
					SeeMeContextFactory.getContext().getMainView().repaint();
			}
		}
	}
	
	public void finalizeLoop() {
		isFinished = true;
	}
}
