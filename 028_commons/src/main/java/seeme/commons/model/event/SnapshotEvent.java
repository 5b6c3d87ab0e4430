/*
 * Model event naming a snapshot action by type code and name; only restores affect presentation,
 * while persistence stays affected as inherited.
 */
package seeme.commons.model.event;

import seeme.commons.model.IModel;

public class SnapshotEvent extends ModelEvent {

	private static final long serialVersionUID = -4975706018647883208L;

	/**
	 * Type codes are distinct powers of two; the one-argument constructor uses 0, matching none.
	 */
	public static final int TYPE_DELETE = 1;
	public static final int TYPE_MAKE = 2;
	public static final int TYPE_RESTORE = 4;
	private final int itsType;
	private final String itsName;

	public SnapshotEvent(final IModel aModel, final int aType, final String aName) {
		super(aModel);
		itsType = aType;
		itsName = aName;
	}

	public SnapshotEvent(final IModel aModel) {
		this(aModel, 0, null);
	}

	public int getType() {
		return itsType;
	}

	public String getName() {
		return itsName;
	}

	/**
	 * For example, type 2 gives false, type 4 true.
	 */
	@Override
	public boolean affectsPresentation() {
		return (itsType == TYPE_RESTORE);
	}
}
