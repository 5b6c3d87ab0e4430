package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * 
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the tordalor.som.model.core package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes.
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create a new MScribbleContainer object.
	 * 
	 * @return MScribbleContainer object
	 */
	public Scribbles.MScribbleContainer createScribblesMScribbleContainer() {
		// Each factory method returns a fresh instance with every field at its Java default: null
		// references, 0.0 doubles and false booleans. Required attributes are left unset, so
		// callers must fill them before marshalling.
		return new Scribbles.MScribbleContainer();
	}

	/**
	 * Create a new TextStyle object.
	 * 
	 * @return TextStyle object
	 */
	public Divider.MDivider.TextStyle createDividerMDividerTextStyle() {
		// This TextStyle nests under the top-level Divider. It is a different type from
		// Snapshots.Snapshot.Divider.MDivider.TextStyle and Geometric.TextStyle, and instances are
		// not interchangeable even though the simple names match.
		return new Divider.MDivider.TextStyle();
	}

	/**
	 * Create a new Divider object.
	 * 
	 * @return Divider object
	 */
	public Snapshots.Snapshot.Divider createSnapshotsSnapshotDivider() {
		// Snapshots.Snapshot.Divider is nested inside Snapshot and differs from the top-level
		// Divider returned by createDivider. The method name spells out the full nesting path so
		// the two overloads of the simple name do not collide.
		return new Snapshots.Snapshot.Divider();
	}

	/**
	 * Create a new HideStatus object.
	 * 
	 * @return HideStatus object
	 */
	public Snapshots.Snapshot.HideStatus createSnapshotsSnapshotHideStatus() {
		// This HideStatus belongs to Snapshot. Hide.HideStatus, from createHideHideStatus, is a
		// separate class.
		return new Snapshots.Snapshot.HideStatus();
	}

	/**
	 * Creates a new Zoom object.
	 * 
	 * @return Zoom object
	 */
	public Snapshots.Snapshot.Zoom createSnapshotsSnapshotZoom() {
		// The snapshot Zoom and General.Zoom, from createGeneralZoom, are distinct nested types
		// with their own factory methods.
		return new Snapshots.Snapshot.Zoom();
	}

	/**
	 * Create a new MScribbleStroke object.
	 * 
	 * @return MScribbleStroke object
	 */
	public Scribbles.MScribbleContainer.MScribble.MScribbleStroke createScribblesMScribbleContainerMScribbleMScribbleStroke() {
		return new Scribbles.MScribbleContainer.MScribble.MScribbleStroke();
	}

	/**
	 * Create a new MTail object.
	 * 
	 * @return MTail object
	 */
	public MRelation.MTail createMRelationMTail() {
		return new MRelation.MTail();
	}

	/**
	 * Creates a new StartPoint object.
	 * 
	 * @return StartPoint object
	 */
	public Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint createSnapshotsSnapshotDividerMDividerDividerSegmentsSegmentStartPoint() {
		// StartPoint and EndPoint exist twice, once under the snapshot divider path and once under
		// the top-level Divider. Pick the factory method whose return type matches the parent
		// Segment being filled.
		return new Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint();
	}

	/**
	 * Create a new Snapshot object.
	 * 
	 * @return Snapshot object
	 */
	public Snapshots.Snapshot createSnapshotsSnapshot() {
		return new Snapshots.Snapshot();
	}

	/**
	 * Create a new DividerSegments object.
	 * 
	 * @return DividerSegments object
	 */
	public Divider.MDivider.DividerSegments createDividerMDividerDividerSegments() {
		return new Divider.MDivider.DividerSegments();
	}

	/**
	 * Create a new MProfile object.
	 * 
	 * @return MProfile object
	 */
	public Profiles.MProfile createProfilesMProfile() {
		return new Profiles.MProfile();
	}

	/**
	 * Creates a new EndPoint object.
	 * 
	 * @return EndPoint object
	 */
	public Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint createSnapshotsSnapshotDividerMDividerDividerSegmentsSegmentEndPoint() {
		return new Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint();
	}

	/**
	 * Create a new DividerSegments object.
	 * 
	 * @return DividerSegments object
	 */
	public Snapshots.Snapshot.Divider.MDivider.DividerSegments createSnapshotsSnapshotDividerMDividerDividerSegments() {
		// The snapshot DividerSegments differs from Divider.MDivider.DividerSegments, created at
		// createDividerMDividerDividerSegments.
		return new Snapshots.Snapshot.Divider.MDivider.DividerSegments();
	}

	/**
	 * Create a new ViewCenter object.
	 * 
	 * @return ViewCenter object
	 */
	public Snapshots.Snapshot.ViewCenter createSnapshotsSnapshotViewCenter() {
		// The snapshot ViewCenter is a separate type from General.ViewCenter, which
		// createGeneralViewCenter returns.
		return new Snapshots.Snapshot.ViewCenter();
	}

	/**
	 * Create a new Nosetip object.
	 * 
	 * @return Nosetip object
	 */
	public MComment.Nosetip createMCommentNosetip() {
		return new MComment.Nosetip();
	}

	/**
	 * Creates a new Segment object.
	 * 
	 * @return Segment object
	 */
	public Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment createSnapshotsSnapshotDividerMDividerDividerSegmentsSegment() {
		// This Segment sits under the snapshot divider, while
		// Divider.MDivider.DividerSegments.Segment comes from
		// createDividerMDividerDividerSegmentsSegment. Both carry their own StartPoint and
		// EndPoint types.
		return new Snapshots.Snapshot.Divider.MDivider.DividerSegments.Segment();
	}

	/**
	 * Create a new MHead object.
	 * 
	 * @return MHead object
	 */
	public MRelation.MHead createMRelationMHead() {
		return new MRelation.MHead();
	}

	/**
	 * Create a new Extensions object.
	 * 
	 * @return Extensions object
	 */
	public Extensions createExtensions() {
		return new Extensions();
	}

	/**
	 * Create a new MConnector object.
	 * 
	 * @return MConnector object
	 */
	public MConnector createMConnector() {
		return new MConnector();
	}

	/**
	 * Create a new MEnvironment object.
	 * 
	 * @return MEnvironment object
	 */
	public MEnvironment createMEnvironment() {
		return new MEnvironment();
	}

	/**
	 * Creates a new MDivider object.
	 * 
	 * @return MDivider object
	 */
	public Divider.MDivider createDividerMDivider() {
		return new Divider.MDivider();
	}

	/**
	 * Create a new General object.
	 * 
	 * @return General object
	 */
	public General createGeneral() {
		return new General();
	}

	/**
	 * Create a new MSegment object.
	 * 
	 * @return MSegment object
	 */
	public MSegment createMSegment() {
		return new MSegment();
	}

	/**
	 * Create a new MText object.
	 * 
	 * @return MText object
	 */
	public MText createMText() {
		return new MText();
	}

	/**
	 * Create a new MScribble object.
	 * 
	 * @return MScribble object
	 */
	public Scribbles.MScribbleContainer.MScribble createScribblesMScribbleContainerMScribble() {
		return new Scribbles.MScribbleContainer.MScribble();
	}

	/**
	 * Create a new MWayPoint object.
	 * 
	 * @return MWayPoint object
	 */
	public MWayPoint createMWayPoint() {
		return new MWayPoint();
	}

	/**
	 * Create a new ViewCenter object.
	 * 
	 * @return ViewCenter object
	 */
	public General.ViewCenter createGeneralViewCenter() {
		return new General.ViewCenter();
	}

	/**
	 * Create a new Position object.
	 * 
	 * @return Position object
	 */
	public Geometric.Position createGeometricPosition() {
		// Geometric.Position is distinct from Snapshots.Snapshot.Geometric.Position. Only the
		// snapshot variant has a nested Seg type.
		return new Geometric.Position();
	}

	/**
	 * Create a new DividerStyle object.
	 * 
	 * @return DividerStyle object
	 */
	public Snapshots.Snapshot.Divider.MDivider.DividerStyle createSnapshotsSnapshotDividerMDividerDividerStyle() {
		return new Snapshots.Snapshot.Divider.MDivider.DividerStyle();
	}

	/**
	 * Create a new StartPoint object.
	 * 
	 * @return StartPoint object
	 */
	public Divider.MDivider.DividerSegments.Segment.StartPoint createDividerMDividerDividerSegmentsSegmentStartPoint() {
		return new Divider.MDivider.DividerSegments.Segment.StartPoint();
	}

	/**
	 * Creates a new ElementExtension object.
	 * 
	 * @return ElementExtension object
	 */
	public Extensioncomponent.MExtensionComponent.ElementExtension createExtensioncomponentMExtensionComponentElementExtension() {
		return new Extensioncomponent.MExtensionComponent.ElementExtension();
	}

	/**
	 * Create a new Geometric object.
	 * 
	 * @return Geometric object
	 */
	public Geometric createGeometric() {
		return new Geometric();
	}

	/**
	 * Creates a new MBaseElement object.
	 * 
	 * @return MBaseElement object
	 */
	public MBaseElement createMBaseElement() {
		return new MBaseElement();
	}

	/**
	 * Create a new TextStyle object.
	 * 
	 * @return TextStyle object
	 */
	public Snapshots.Snapshot.Divider.MDivider.TextStyle createSnapshotsSnapshotDividerMDividerTextStyle() {
		return new Snapshots.Snapshot.Divider.MDivider.TextStyle();
	}

	/**
	 * Create a new MSpecifyingElement object.
	 * 
	 * @return MSpecifyingElement object
	 */
	public MSpecifyingElement createMSpecifyingElement() {
		return new MSpecifyingElement();
	}

	/**
	 * Create a new MAnchorPoint object.
	 * 
	 * @return MAnchorPoint object
	 */
	public MAnchorPoint createMAnchorPoint() {
		return new MAnchorPoint();
	}

	/**
	 * Create a new HideStatus object.
	 * 
	 * @return HideStatus object
	 */
	public Hide.HideStatus createHideHideStatus() {
		return new Hide.HideStatus();
	}

	/**
	 * Create a new Scribbles object.
	 * 
	 * @return Scribbles object
	 */
	public Scribbles createScribbles() {
		return new Scribbles();
	}

	/**
	 * Create a new Shrinker object.
	 * 
	 * @return Shrinker object
	 */
	public General.Shrinker createGeneralShrinker() {
		return new General.Shrinker();
	}

	/**
	 * Create a new MDivider object.
	 * 
	 * @return MDivider object
	 */
	public Snapshots.Snapshot.Divider.MDivider createSnapshotsSnapshotDividerMDivider() {
		// The snapshot MDivider differs from Divider.MDivider, even though both have DividerStyle,
		// TextStyle, ConnectedElements and DividerSegments children.
		return new Snapshots.Snapshot.Divider.MDivider();
	}

	/**
	 * Create a new Extensioncomponent object.
	 * 
	 * @return Extensioncomponent object
	 */
	public Extensioncomponent createExtensioncomponent() {
		return new Extensioncomponent();
	}

	/**
	 * Create a new Geometric object.
	 * 
	 * @return Geometric object
	 */
	public Snapshots.Snapshot.Geometric createSnapshotsSnapshotGeometric() {
		// Snapshots.Snapshot.Geometric is separate from the top-level Geometric returned by
		// createGeometric.
		return new Snapshots.Snapshot.Geometric();
	}

	/**
	 * Create a new Profiles object.
	 * 
	 * @return Profiles object
	 */
	public Profiles createProfiles() {
		return new Profiles();
	}

	/**
	 * Create a new Hide object.
	 * 
	 * @return Hide object
	 */
	public Hide createHide() {
		return new Hide();
	}

	/**
	 * Create a new MAttribute object.
	 * 
	 * @return MAttribute object
	 */
	public MAttribute createMAttribute() {
		return new MAttribute();
	}

	/**
	 * Create a new ConnectedElements object.
	 * 
	 * @return ConnectedElements object
	 */
	public Divider.MDivider.ConnectedElements createDividerMDividerConnectedElements() {
		return new Divider.MDivider.ConnectedElements();
	}

	/**
	 * Create a new Link object.
	 * 
	 * @return Link object
	 */
	public Link createLink() {
		return new Link();
	}

	/**
	 * Create a new MModel object.
	 * 
	 * @return MModel object
	 */
	public MModel createMModel() {
		return new MModel();
	}

	/**
	 * Create a new Snapshots object.
	 * 
	 * @return Snapshots object
	 */
	public Snapshots createSnapshots() {
		return new Snapshots();
	}

	/**
	 * Create a new Grid object.
	 * 
	 * @return Grid object
	 */
	public General.Grid createGeneralGrid() {
		return new General.Grid();
	}

	/**
	 * Create a new MRelation object.
	 * 
	 * @return MRelation object
	 */
	public MRelation createMRelation() {
		return new MRelation();
	}

	/**
	 * Create a new MLink object.
	 * 
	 * @return MLink object
	 */
	public Link.MLink createLinkMLink() {
		return new Link.MLink();
	}

	/**
	 * Create a new DividerStyle object.
	 * 
	 * @return DividerStyle object
	 */
	public Divider.MDivider.DividerStyle createDividerMDividerDividerStyle() {
		return new Divider.MDivider.DividerStyle();
	}

	/**
	 * Create a new Position object.
	 * 
	 * @return Position object
	 */
	public Snapshots.Snapshot.Geometric.Position createSnapshotsSnapshotGeometricPosition() {
		return new Snapshots.Snapshot.Geometric.Position();
	}

	/**
	 * Create a new Divider object.
	 * 
	 * @return Divider object
	 */
	public Divider createDivider() {
		return new Divider();
	}

	/**
	 * Create a new MExtensionComponent object.
	 * 
	 * @return MExtensionComponent object
	 */
	public Extensioncomponent.MExtensionComponent createExtensioncomponentMExtensionComponent() {
		return new Extensioncomponent.MExtensionComponent();
	}

	/**
	 * Create a new Zoom object.
	 * 
	 * @return Zoom object
	 */
	public General.Zoom createGeneralZoom() {
		return new General.Zoom();
	}

	/**
	 * Create a new Seg object.
	 * 
	 * @return Seg object
	 */
	public Snapshots.Snapshot.Geometric.Position.Seg createSnapshotsSnapshotGeometricPositionSeg() {
		// Seg exists only under the snapshot Position path, so there is no matching method for
		// Geometric.Position.
		return new Snapshots.Snapshot.Geometric.Position.Seg();
	}

	/**
	 * Creates a new Segment object.
	 * 
	 * @return Segment object
	 */
	public Divider.MDivider.DividerSegments.Segment createDividerMDividerDividerSegmentsSegment() {
		return new Divider.MDivider.DividerSegments.Segment();
	}

	/**
	 * Create a new TextStyle object.
	 * 
	 * @return TextStyle object
	 */
	public Geometric.TextStyle createGeometricTextStyle() {
		return new Geometric.TextStyle();
	}

	/**
	 * Create a new ConnectedElements object.
	 * 
	 * @return ConnectedElements object
	 */
	public Snapshots.Snapshot.Divider.MDivider.ConnectedElements createSnapshotsSnapshotDividerMDividerConnectedElements() {
		return new Snapshots.Snapshot.Divider.MDivider.ConnectedElements();
	}

	/**
	 * Creates a new EndPoint object.
	 * 
	 * @return EndPoint object
	 */
	public Divider.MDivider.DividerSegments.Segment.EndPoint createDividerMDividerDividerSegmentsSegmentEndPoint() {
		return new Divider.MDivider.DividerSegments.Segment.EndPoint();
	}

	/**
	 * Create a new MComment object.
	 * 
	 * @return MComment object
	 */
	public MComment createMComment() {
		return new MComment();
	}

	/**
	 * Create a new MStrokePoint object.
	 * 
	 * @return MStrokePoint object
	 */
	public Scribbles.MScribbleContainer.MScribble.MScribbleStroke.MStrokePoint createScribblesMScribbleContainerMScribbleMScribbleStrokeMStrokePoint() {
		return new Scribbles.MScribbleContainer.MScribble.MScribbleStroke.MStrokePoint();
	}

}
