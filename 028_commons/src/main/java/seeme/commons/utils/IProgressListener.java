package seeme.commons.utils;

/**
 * Is told the progress of a long job, such as an import or export, in percent.
 */
public interface IProgressListener {

	/**
	 * Reports that the job has reached a step.
	 *
	 * @param aPercent progress in percent, 0 to 100
	 * @param aStepName name of the step that starts now
	 */
	void setProgressStep(float aPercent, String aStepName);

	/**
	 * @return the progress in percent last reported
	 */
	float getProgressStep();

	/**
	 * Reports that the job has ended.
	 *
	 * @param aSuccess whether the job ended successfully
	 */
	void finishProgress(boolean aSuccess);

}
