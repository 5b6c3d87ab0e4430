package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is a class to parse data from xml according schema som.model.xsd
 * 
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexContent>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;sequence>
 *       &lt;element ref="{}snapshot" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;/sequence>
 *   &lt;/restriction>
 * &lt;/complexContent>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "snapshot" })
@XmlRootElement(name = "snapshots")
public class Snapshots {

	// With FIELD access, JAXB fills this field directly and bypasses the lazy getter. The field is
	// therefore null until at least one "snapshot" element is read or getSnapshot() is called.
	// With no @XmlElement, the element name defaults to the field name "snapshot".
	protected List<Snapshot> snapshot;

	/**
	 * Gets the value of the snapshot property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the snapshot property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSnapshot().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Snapshot }
	 * 
	 * 
	 */
	public List<Snapshot> getSnapshot() {
		// The list is created lazily, so this getter never returns null. Calling it on an empty
		// object still leaves isSetSnapshot() false, because an empty list counts as unset.
		if (snapshot == null) {
			snapshot = new ArrayList<Snapshot>();
		}
		return this.snapshot;
	}

	/**
	 * Returns true if this property is set.
	 * 
	 */
	public boolean isSetSnapshot() {
		// An empty list counts as unset, the same as null. The marshalled XML is then the same in
		// both cases, since the element has minOccurs 0.
		return ((this.snapshot != null) && (!this.snapshot.isEmpty()));
	}

	public void unsetSnapshot() {
		// Dropping the list detaches any reference a caller got earlier from getSnapshot(). Later
		// changes to that old list no longer reach this object, and the next get creates a new,
		// empty list.
		this.snapshot = null;
	}



	/**
	 * This is a class to parse data from xml according schema som.model.xsd
	 * 
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexContent>
	 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *     &lt;sequence>
	 *       &lt;element ref="{}name"/>
	 *       &lt;element ref="{}geometric"/>
	 *       &lt;element name="hideStatus" type="{}hide-status" maxOccurs="unbounded" minOccurs="0"/>
	 *       &lt;element name="viewCenter" type="{}view-center"/>
	 *       &lt;element name="zoom" type="{}zoom"/>
	 *       &lt;element name="divider" type="{}divider"/>
	 *     &lt;/sequence>
	 *     &lt;attribute name="shrinkerActive" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *     &lt;attribute name="positionInList" type="{http://www.w3.org/2001/XMLSchema}int" />
	 *   &lt;/restriction>
	 * &lt;/complexContent>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "name", "geometric", "hideStatus",
			"viewCenter", "zoom", "divider" })
	public static class Snapshot {

		// required = true only marks the element as mandatory in the binding and in a generated
		// schema. Unmarshalling does not reject a missing element unless a schema is set on the
		// unmarshaller, so getName() may still return null.
		@XmlElement(required = true)
		protected String name;
		@XmlElement(required = true)
		protected Snapshot.Geometric geometric;
		// There is no @XmlElement here, so each list item maps to an element named "hideStatus".
		// Renaming the field changes the XML element name.
		protected List<Snapshot.HideStatus> hideStatus;
		@XmlElement(required = true)
		protected Snapshot.ViewCenter viewCenter;
		@XmlElement(required = true)
		protected Snapshot.Zoom zoom;
		@XmlElement(required = true)
		protected Snapshot.Divider divider;
		@XmlAttribute(name = "shrinkerActive", required = true)
		protected boolean shrinkerActive;
		@XmlAttribute(name = "positionInList")
		protected Integer positionInList;

		/**
		 * Gets the value of the name property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the value of the name property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setName(String value) {
			this.name = value;
		}

		/**
		 * Returns true if this property is set.
		 * 
		 */
		public boolean isSetName() {
			return (this.name != null);
		}

		/**
		 * Gets the value of the geometric property.
		 * 
		 * @return possible object is {@link Snapshot.Geometric }
		 * 
		 */
		public Snapshot.Geometric getGeometric() {
			return geometric;
		}

		/**
		 * Sets the value of the geometric property.
		 * 
		 * @param value
		 *            allowed object is {@link Snapshot.Geometric }
		 * 
		 */
		public void setGeometric(Snapshot.Geometric value) {
			this.geometric = value;
		}

		/**
		 * Returns true if this property is set.
		 * 
		 */
		public boolean isSetGeometric() {
			return (this.geometric != null);
		}

		/**
		 * Gets the value of the hideStatus property.
		 * 
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the hideStatus property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getHideStatus().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Snapshot.HideStatus }
		 * 
		 * 
		 */
		public List<Snapshot.HideStatus> getHideStatus() {
			// The list is created on first access, so this getter never returns null. A Snapshot
			// without hideStatus entries still reports isSetHideStatus() as false.
			if (hideStatus == null) {
				hideStatus = new ArrayList<Snapshot.HideStatus>();
			}
			return this.hideStatus;
		}

		/**
		 * Returns true if this property is set.
		 * 
		 */
		public boolean isSetHideStatus() {
			// An empty list is treated as unset, which matches minOccurs 0 for hideStatus.
			return ((this.hideStatus != null) && (!this.hideStatus.isEmpty()));
		}

		public void unsetHideStatus() {
			// Any list returned earlier by getHideStatus() is no longer attached after this call.
			// The next get creates a new one.
			this.hideStatus = null;
		}

		/**
		 * Gets the value of the viewCenter property.
		 * 
		 * @return possible object is {@link Snapshot.ViewCenter }
		 * 
		 */
		public Snapshot.ViewCenter getViewCenter() {
			return viewCenter;
		}

		/**
		 * Sets the value of the viewCenter property.
		 * 
		 * @param value
		 *            allowed object is {@link Snapshot.ViewCenter }
		 * 
		 */
		public void setViewCenter(Snapshot.ViewCenter value) {
			this.viewCenter = value;
		}

		/**
		 * Returns true if this property is set.
		 * 
		 */
		public boolean isSetViewCenter() {
			return (this.viewCenter != null);
		}

		/**
		 * Gets the value of the zoom property.
		 * 
		 * @return possible object is {@link Snapshot.Zoom }
		 * 
		 */
		public Snapshot.Zoom getZoom() {
			return zoom;
		}

		/**
		 * Sets the value of the zoom property.
		 * 
		 * @param value
		 *            allowed object is {@link Snapshot.Zoom }
		 * 
		 */
		public void setZoom(Snapshot.Zoom value) {
			this.zoom = value;
		}

		/**
		 * Returns true if this property is set.
		 * 
		 */
		public boolean isSetZoom() {
			return (this.zoom != null);
		}

		/**
		 * Gets the value of the divider property.
		 * 
		 * @return possible object is {@link Snapshot.Divider }
		 * 
		 */
		public Snapshot.Divider getDivider() {
			return divider;
		}

		/**
		 * Sets the value of the divider property.
		 * 
		 * @param value
		 *            allowed object is {@link Snapshot.Divider }
		 * 
		 */
		public void setDivider(Snapshot.Divider value) {
			this.divider = value;
		}

		/**
		 * Returns true if this property is set.
		 * 
		 */
		public boolean isSetDivider() {
			return (this.divider != null);
		}

		/**
		 * Gets the value of the shrinkerActive property.
		 * 
		 * 
		 */
		public boolean isShrinkerActive() {
			return shrinkerActive;
		}

		/**
		 * Sets the value of the shrinkerActive property.
		 * 
		 * 
		 */
		public void setShrinkerActive(boolean value) {
			this.shrinkerActive = value;
		}

		/**
		 * Returns true if this property is set.
		 * 
		 */
		public boolean isSetShrinkerActive() {
			// The attribute is bound to a primitive boolean, which cannot be absent. This check is
			// therefore always true, even when the XML lacked "shrinkerActive" and the field kept
			// its default of false.
			return true;
		}

		/**
		 * Gets the value of the positionInList property.
		 * 
		 * 
		 */
		public int getPositionInList() {
			// Call this only when isSetPositionInList() returns true. The field is a boxed Integer
			// and the return type is int, so an absent "positionInList" attribute, or a prior
			// unsetPositionInList(), makes the unboxing throw NullPointerException.
			return positionInList;
		}

		/**
		 * Sets the value of the positionInList property.
		 * 
		 * 
		 */
		public void setPositionInList(int value) {
			// The int is boxed on assignment, so after this call isSetPositionInList() returns
			// true even when the value is 0.
			this.positionInList = value;
		}

		/**
		 * Returns true if this property is set.
		 * 
		 */
		public boolean isSetPositionInList() {
			return (this.positionInList != null);
		}

		public void unsetPositionInList() {
			// After this call getPositionInList() must not be called until the value is set again.
			this.positionInList = null;
		}

		/**
		 * This is a class to parse data from xml according schema
		 * som.model.xsd
		 * 
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexContent>
		 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *     &lt;sequence>
		 *       &lt;element name="mDivider" type="{}mDivider" maxOccurs="unbounded"/>
		 *     &lt;/sequence>
		 *   &lt;/restriction>
		 * &lt;/complexContent>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "mDivider" })
		public static class Divider {

			// The schema gives mDivider no minOccurs, so at least one is expected. Nothing here
			// enforces that: the list may be null or empty after unmarshalling, and the element
			// name defaults to the field name "mDivider".
			protected List<Snapshot.Divider.MDivider> mDivider;

			/**
			 * Gets the value of the mDivider property.
			 * 
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the mDivider property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getMDivider().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Snapshot.Divider.MDivider }
			 * 
			 * 
			 */
			public List<Snapshot.Divider.MDivider> getMDivider() {
				// The list is created lazily, so this getter never returns null, even for a
				// Divider read without any mDivider elements.
				if (mDivider == null) {
					mDivider = new ArrayList<Snapshot.Divider.MDivider>();
				}
				return this.mDivider;
			}

			/**
			 * Returns true if this property is set.
			 * 
			 */
			public boolean isSetMDivider() {
				// An empty list is treated as not set.
				return ((this.mDivider != null) && (!this.mDivider.isEmpty()));
			}

			public void unsetMDivider() {
				// The previous list instance is detached from this object. Callers holding it will
				// no longer see their changes marshalled.
				this.mDivider = null;
			}

			

			/**
			 * This is a class to parse data from xml according schema
			 * som.model.xsd
			 * 
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexContent>
			 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *     &lt;sequence>
			 *       &lt;element name="dividerSegments" type="{}dividerSegments"/>
			 *       &lt;element name="connectedElements" type="{}connectedElements" minOccurs="0"/>
			 *       &lt;element name="dividerStyle" type="{}dividerStyle"/>
			 *       &lt;element name="text" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
			 *       &lt;element name="textStyle" type="{}textStyle" minOccurs="0"/>
			 *     &lt;/sequence>
			 *     &lt;attribute name="type" use="required" type="{}mDividerType" />
			 *     &lt;attribute name="drawOnTop" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
			 *   &lt;/restriction>
			 * &lt;/complexContent>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "dividerSegments",
					"connectedElements", "dividerStyle", "text", "textStyle" })
			public static class MDivider {

				// The element is mandatory in the schema, but this field can still be null after
				// unmarshalling when the XML omits it. Check isSetDividerSegments() before use.
				@XmlElement(required = true)
				protected Snapshot.Divider.MDivider.DividerSegments dividerSegments;
				// connectedElements is optional, so null means the divider lists no connected
				// elements.
				protected Snapshot.Divider.MDivider.ConnectedElements connectedElements;
				@XmlElement(required = true)
				protected Snapshot.Divider.MDivider.DividerStyle dividerStyle;
				// text and textStyle are both optional and independent. Either can be null while
				// the other is set.
				protected String text;
				protected Snapshot.Divider.MDivider.TextStyle textStyle;
				// This enum-typed attribute stays null if the attribute is missing or its value is
				// not one of the MDividerType constants.
				@XmlAttribute(name = "type", required = true)
				protected MDividerType type;
				@XmlAttribute(name = "drawOnTop", required = true)
				protected boolean drawOnTop;

				/**
				 * Gets the value of the dividerSegments property.
				 * 
				 * @return possible object is
				 *         {@link Snapshot.Divider.MDivider.DividerSegments }
				 * 
				 */
				public Snapshot.Divider.MDivider.DividerSegments getDividerSegments() {
					return dividerSegments;
				}

				/**
				 * Sets the value of the dividerSegments property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link Snapshot.Divider.MDivider.DividerSegments
				 *            }
				 * 
				 */
				public void setDividerSegments(
						Snapshot.Divider.MDivider.DividerSegments value) {
					this.dividerSegments = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetDividerSegments() {
					return (this.dividerSegments != null);
				}

				/**
				 * Gets the value of the connectedElements property.
				 * 
				 * @return possible object is
				 *         {@link Snapshot.Divider.MDivider.ConnectedElements }
				 * 
				 */
				public Snapshot.Divider.MDivider.ConnectedElements getConnectedElements() {
					return connectedElements;
				}

				/**
				 * Sets the value of the connectedElements property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link Snapshot.Divider.MDivider.ConnectedElements
				 *            }
				 * 
				 */
				public void setConnectedElements(
						Snapshot.Divider.MDivider.ConnectedElements value) {
					this.connectedElements = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetConnectedElements() {
					return (this.connectedElements != null);
				}

				/**
				 * Gets the value of the dividerStyle property.
				 * 
				 * @return possible object is
				 *         {@link Snapshot.Divider.MDivider.DividerStyle }
				 * 
				 */
				public Snapshot.Divider.MDivider.DividerStyle getDividerStyle() {
					return dividerStyle;
				}

				/**
				 * Sets the value of the dividerStyle property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link Snapshot.Divider.MDivider.DividerStyle }
				 * 
				 */
				public void setDividerStyle(
						Snapshot.Divider.MDivider.DividerStyle value) {
					this.dividerStyle = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetDividerStyle() {
					return (this.dividerStyle != null);
				}

				/**
				 * Gets the value of the text property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getText() {
					return text;
				}

				/**
				 * Sets the value of the text property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setText(String value) {
					this.text = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetText() {
					return (this.text != null);
				}

				/**
				 * Gets the value of the textStyle property.
				 * 
				 * @return possible object is
				 *         {@link Snapshot.Divider.MDivider.TextStyle }
				 * 
				 */
				public Snapshot.Divider.MDivider.TextStyle getTextStyle() {
					return textStyle;
				}

				/**
				 * Sets the value of the textStyle property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link Snapshot.Divider.MDivider.TextStyle }
				 * 
				 */
				public void setTextStyle(
						Snapshot.Divider.MDivider.TextStyle value) {
					this.textStyle = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetTextStyle() {
					return (this.textStyle != null);
				}

				/**
				 * Gets the value of the type property.
				 * 
				 * @return possible object is {@link MDividerType }
				 * 
				 */
				public MDividerType getType() {
					return type;
				}

				/**
				 * Sets the value of the type property.
				 * 
				 * @param value
				 *            allowed object is {@link MDividerType }
				 * 
				 */
				public void setType(MDividerType value) {
					this.type = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetType() {
					return (this.type != null);
				}

				/**
				 * Gets the value of the drawOnTop property.
				 * 
				 * 
				 */
				public boolean isDrawOnTop() {
					return drawOnTop;
				}

				/**
				 * Sets the value of the drawOnTop property.
				 * 
				 * 
				 */
				public void setDrawOnTop(boolean value) {
					this.drawOnTop = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetDrawOnTop() {
					// This is always true for the same reason: drawOnTop is a primitive boolean,
					// so an absent attribute reads as false and cannot be detected here.
					return true;
				}

				/**
				 * This is a class to parse data from xml according schema
				 * som.model.xsd
				 * 
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 * 
				 * <pre>
				 * &lt;complexContent>
				 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *     &lt;sequence>
				 *       &lt;element ref="{}element-ref" maxOccurs="unbounded" minOccurs="0"/>
				 *     &lt;/sequence>
				 *   &lt;/restriction>
				 * &lt;/complexContent>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "elementRef" })
				public static class ConnectedElements {

					// Each entry comes from one "element-ref" child element. The explicit name is
					// needed because the field name differs from the hyphenated XML name.
					@XmlElement(name = "element-ref")
					protected List<String> elementRef;

					/**
					 * Gets the value of the elementRef property.
					 * 
					 * 
					 * <p>
					 * This accessor method returns a reference to the live
					 * list, not a snapshot. Therefore any modification you make
					 * to the returned list will be present inside the JAXB
					 * object. This is why there is not a <CODE>set</CODE>
					 * method for the elementRef property.
					 * 
					 * <p>
					 * For example, to add a new item, do as follows:
					 * 
					 * <pre>
					 * getElementRef().add(newItem);
					 * </pre>
					 * 
					 * 
					 * <p>
					 * Objects of the following type(s) are allowed in the list
					 * {@link String }
					 * 
					 * 
					 */
					public List<String> getElementRef() {
						// The list is created lazily, so this getter never returns null.
						if (elementRef == null) {
							elementRef = new ArrayList<String>();
						}
						return this.elementRef;
					}

					/**
					 * Returns true if this property is set.
					 * 
					 */
					public boolean isSetElementRef() {
						// An empty reference list counts as unset, so a ConnectedElements with no
						// children marshals to an empty element.
						return ((this.elementRef != null) && (!this.elementRef
								.isEmpty()));
					}

					public void unsetElementRef() {
						// The previously returned list is detached. The next get starts a fresh,
						// empty list.
						this.elementRef = null;
					}

				}

				/**
				 * This is a class to parse data from xml according schema
				 * som.model.xsd
				 * 
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 * 
				 * <pre>
				 * &lt;complexContent>
				 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *     &lt;sequence>
				 *       &lt;element name="segment" type="{}segment" maxOccurs="unbounded"/>
				 *     &lt;/sequence>
				 *   &lt;/restriction>
				 * &lt;/complexContent>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "segment" })
				public static class DividerSegments {

					// required = true together with the schema's missing minOccurs means at least
					// one segment is expected. Unmarshalling alone does not enforce this, so the
					// list may be null or empty.
					@XmlElement(required = true)
					protected List<Snapshot.Divider.MDivider.DividerSegments.Segment> segment;

					/**
					 * Gets the value of the segment property.
					 * 
					 * 
					 * <p>
					 * This accessor method returns a reference to the live
					 * list, not a snapshot. Therefore any modification you make
					 * to the returned list will be present inside the JAXB
					 * object. This is why there is not a <CODE>set</CODE>
					 * method for the segment property.
					 * 
					 * <p>
					 * For example, to add a new item, do as follows:
					 * 
					 * <pre>
					 * getSegment().add(newItem);
					 * </pre>
					 * 
					 * 
					 * <p>
					 * Objects of the following type(s) are allowed in the list
					 * {@link Snapshot.Divider.MDivider.DividerSegments.Segment
					 * }
					 * 
					 * 
					 */
					public List<Snapshot.Divider.MDivider.DividerSegments.Segment> getSegment() {
						// The list is created lazily, so this getter never returns null.
						if (segment == null) {
							segment = new ArrayList<Snapshot.Divider.MDivider.DividerSegments.Segment>();
						}
						return this.segment;
					}

					/**
					 * Returns true if this property is set.
					 * 
					 */
					public boolean isSetSegment() {
						// An empty list counts as unset.
						return ((this.segment != null) && (!this.segment
								.isEmpty()));
					}

					public void unsetSegment() {
						// The list reference is dropped. Earlier references from getSegment() no
						// longer belong to this object.
						this.segment = null;
					}

					/**
					 * This is a class to parse data from xml according schema
					 * som.model.xsd
					 * 
					 * <p>
					 * Java class for anonymous complex type.
					 * 
					 * <p>
					 * The following schema fragment specifies the expected
					 * content contained within this class.
					 * 
					 * <pre>
					 * &lt;complexContent>
					 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
					 *     &lt;sequence>
					 *       &lt;element name="startPoint" type="{}point"/>
					 *       &lt;element name="endPoint" type="{}point"/>
					 *     &lt;/sequence>
					 *   &lt;/restriction>
					 * &lt;/complexContent>
					 * </pre>
					 * 
					 * 
					 */
					@XmlAccessorType(XmlAccessType.FIELD)
					@XmlType(name = "", propOrder = { "startPoint", "endPoint" })
					public static class Segment {

						// startPoint and endPoint are mandatory in the schema but can be null if
						// the XML omits them. Check isSetStartPoint() and isSetEndPoint() before
						// reading coordinates.
						@XmlElement(required = true)
						protected Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint startPoint;
						@XmlElement(required = true)
						protected Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint endPoint;

						/**
						 * Gets the value of the startPoint property.
						 * 
						 * @return possible object is
						 *         {@link Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint
						 *         }
						 * 
						 */
						public Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint getStartPoint() {
							return startPoint;
						}

						/**
						 * Sets the value of the startPoint property.
						 * 
						 * @param value
						 *            allowed object is
						 *            {@link Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint
						 *            }
						 * 
						 */
						public void setStartPoint(
								Snapshot.Divider.MDivider.DividerSegments.Segment.StartPoint value) {
							this.startPoint = value;
						}

						/**
						 * Returns true if this property is set.
						 * 
						 */
						public boolean isSetStartPoint() {
							return (this.startPoint != null);
						}

						/**
						 * Gets the value of the endPoint property.
						 * 
						 * @return possible object is
						 *         {@link Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint
						 *         }
						 * 
						 */
						public Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint getEndPoint() {
							return endPoint;
						}

						/**
						 * Sets the value of the endPoint property.
						 * 
						 * @param value
						 *            allowed object is
						 *            {@link Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint
						 *            }
						 * 
						 */
						public void setEndPoint(
								Snapshot.Divider.MDivider.DividerSegments.Segment.EndPoint value) {
							this.endPoint = value;
						}

						/**
						 * Returns true if this property is set.
						 * 
						 */
						public boolean isSetEndPoint() {
							return (this.endPoint != null);
						}

						/**
						 * This is a class to parse data from xml according
						 * schema som.model.xsd
						 * 
						 * <p>
						 * Java class for anonymous complex type.
						 * 
						 * <p>
						 * The following schema fragment specifies the expected
						 * content contained within this class.
						 * 
						 * <pre>
						 * &lt;complexContent>
						 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
						 *     &lt;sequence>
						 *       &lt;element name="x" type="{http://www.w3.org/2001/XMLSchema}double"/>
						 *       &lt;element name="y" type="{http://www.w3.org/2001/XMLSchema}double"/>
						 *     &lt;/sequence>
						 *   &lt;/restriction>
						 * &lt;/complexContent>
						 * </pre>
						 * 
						 * 
						 */
						@XmlAccessorType(XmlAccessType.FIELD)
						@XmlType(name = "", propOrder = { "x", "y" })
						public static class EndPoint {

							// x and y are primitive, so an EndPoint always reports coordinates. An
							// omitted element reads as 0.0, not as missing.
							protected double x;
							protected double y;

							/**
							 * Gets the value of the x property.
							 * 
							 * 
							 */
							public double getX() {
								return x;
							}

							/**
							 * Sets the value of the x property.
							 * 
							 * 
							 */
							public void setX(double value) {
								this.x = value;
							}

							/**
							 * Returns true if this property is set.
							 * 
							 */
							public boolean isSetX() {
								// This is always true because x is a primitive double. An absent
								// element would leave 0.0.
								return true;
							}

							/**
							 * Gets the value of the y property.
							 * 
							 * 
							 */
							public double getY() {
								return y;
							}

							/**
							 * Sets the value of the y property.
							 * 
							 * 
							 */
							public void setY(double value) {
								this.y = value;
							}

							/**
							 * Returns true if this property is set.
							 * 
							 */
							public boolean isSetY() {
								// This is always true because y is a primitive double. An absent
								// element would leave 0.0.
								return true;
							}

						}

						/**
						 * This is a class to parse data from xml according
						 * schema som.model.xsd
						 * 
						 * <p>
						 * Java class for anonymous complex type.
						 * 
						 * <p>
						 * The following schema fragment specifies the expected
						 * content contained within this class.
						 * 
						 * <pre>
						 * &lt;complexContent>
						 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
						 *     &lt;sequence>
						 *       &lt;element name="x" type="{http://www.w3.org/2001/XMLSchema}double"/>
						 *       &lt;element name="y" type="{http://www.w3.org/2001/XMLSchema}double"/>
						 *     &lt;/sequence>
						 *   &lt;/restriction>
						 * &lt;/complexContent>
						 * </pre>
						 * 
						 * 
						 */
						@XmlAccessorType(XmlAccessType.FIELD)
						@XmlType(name = "", propOrder = { "x", "y" })
						public static class StartPoint {

							// x and y are primitive, so an omitted element reads as 0.0 rather
							// than missing.
							protected double x;
							protected double y;

							/**
							 * Gets the value of the x property.
							 * 
							 * 
							 */
							public double getX() {
								return x;
							}

							/**
							 * Sets the value of the x property.
							 * 
							 * 
							 */
							public void setX(double value) {
								this.x = value;
							}

							/**
							 * Returns true if this property is set.
							 * 
							 */
							public boolean isSetX() {
								// This is always true because x is a primitive double. An absent
								// element would leave 0.0.
								return true;
							}

							/**
							 * Gets the value of the y property.
							 * 
							 * 
							 */
							public double getY() {
								return y;
							}

							/**
							 * Sets the value of the y property.
							 * 
							 * 
							 */
							public void setY(double value) {
								this.y = value;
							}

							/**
							 * Returns true if this property is set.
							 * 
							 */
							public boolean isSetY() {
								// This is always true because y is a primitive double. An absent
								// element would leave 0.0.
								return true;
							}

						}

					}

				}

				/**
				 * This is a class to parse data from xml according schema
				 * som.model.xsd
				 * 
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 * 
				 * <pre>
				 * &lt;complexContent>
				 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *     &lt;sequence>
				 *       &lt;element name="line-type" type="{}mDividerLineType" minOccurs="0"/>
				 *       &lt;element name="line-thickness" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
				 *       &lt;element name="line-transparency" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
				 *       &lt;element name="line-color" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
				 *       &lt;element name="fill-color" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
				 *     &lt;/sequence>
				 *   &lt;/restriction>
				 * &lt;/complexContent>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "lineType", "lineThickness",
						"lineTransparency", "lineColor", "fillColor" })
				public static class DividerStyle {

					// Every style property is optional and boxed or nullable, so null means "not
					// given". Callers must apply their own defaults. The explicit names map the
					// camel-case fields to the hyphenated XML names.
					@XmlElement(name = "line-type")
					protected MDividerLineType lineType;
					// Thickness and transparency are boxed Integers so that an absent element
					// stays null instead of becoming 0.
					@XmlElement(name = "line-thickness")
					protected Integer lineThickness;
					@XmlElement(name = "line-transparency")
					protected Integer lineTransparency;
					@XmlElement(name = "line-color")
					protected String lineColor;
					@XmlElement(name = "fill-color")
					protected String fillColor;

					/**
					 * Gets the value of the lineType property.
					 * 
					 * @return possible object is {@link MDividerLineType }
					 * 
					 */
					public MDividerLineType getLineType() {
						return lineType;
					}

					/**
					 * Sets the value of the lineType property.
					 * 
					 * @param value
					 *            allowed object is {@link MDividerLineType }
					 * 
					 */
					public void setLineType(MDividerLineType value) {
						this.lineType = value;
					}

					/**
					 * Returns true if this property is set.
					 * 
					 */
					public boolean isSetLineType() {
						return (this.lineType != null);
					}

					/**
					 * Gets the value of the lineThickness property.
					 * 
					 * @return possible object is {@link Integer }
					 * 
					 */
					public Integer getLineThickness() {
						return lineThickness;
					}

					/**
					 * Sets the value of the lineThickness property.
					 * 
					 * @param value
					 *            allowed object is {@link Integer }
					 * 
					 */
					public void setLineThickness(Integer value) {
						this.lineThickness = value;
					}

					/**
					 * Returns true if this property is set.
					 * 
					 */
					public boolean isSetLineThickness() {
						return (this.lineThickness != null);
					}

					/**
					 * Gets the value of the lineTransparency property.
					 * 
					 * @return possible object is {@link Integer }
					 * 
					 */
					public Integer getLineTransparency() {
						return lineTransparency;
					}

					/**
					 * Sets the value of the lineTransparency property.
					 * 
					 * @param value
					 *            allowed object is {@link Integer }
					 * 
					 */
					public void setLineTransparency(Integer value) {
						this.lineTransparency = value;
					}

					/**
					 * Returns true if this property is set.
					 * 
					 */
					public boolean isSetLineTransparency() {
						return (this.lineTransparency != null);
					}

					/**
					 * Gets the value of the lineColor property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getLineColor() {
						return lineColor;
					}

					/**
					 * Sets the value of the lineColor property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setLineColor(String value) {
						this.lineColor = value;
					}

					/**
					 * Returns true if this property is set.
					 * 
					 */
					public boolean isSetLineColor() {
						return (this.lineColor != null);
					}

					/**
					 * Gets the value of the fillColor property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getFillColor() {
						return fillColor;
					}

					/**
					 * Sets the value of the fillColor property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setFillColor(String value) {
						this.fillColor = value;
					}

					/**
					 * Returns true if this property is set.
					 * 
					 */
					public boolean isSetFillColor() {
						return (this.fillColor != null);
					}

				}

				/**
				 * This is a class to parse data from xml according schema
				 * som.model.xsd
				 * 
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 * 
				 * <pre>
				 * &lt;complexContent>
				 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *     &lt;sequence>
				 *       &lt;element name="font-size" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
				 *       &lt;element name="font-color" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
				 *       &lt;element name="font-position" type="{}mDividerTextPosition" minOccurs="0"/>
				 *     &lt;/sequence>
				 *   &lt;/restriction>
				 * &lt;/complexContent>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "fontSize", "fontColor",
						"fontPosition" })
				public static class TextStyle {

					// All text-style properties are optional and nullable. The explicit names map
					// to the hyphenated XML names.
					@XmlElement(name = "font-size")
					protected Integer fontSize;
					@XmlElement(name = "font-color")
					protected String fontColor;
					@XmlElement(name = "font-position")
					protected MDividerTextPosition fontPosition;

					/**
					 * Gets the value of the fontSize property.
					 * 
					 * @return possible object is {@link Integer }
					 * 
					 */
					public Integer getFontSize() {
						return fontSize;
					}

					/**
					 * Sets the value of the fontSize property.
					 * 
					 * @param value
					 *            allowed object is {@link Integer }
					 * 
					 */
					public void setFontSize(Integer value) {
						this.fontSize = value;
					}

					/**
					 * Returns true if this property is set.
					 * 
					 */
					public boolean isSetFontSize() {
						return (this.fontSize != null);
					}

					/**
					 * Gets the value of the fontColor property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getFontColor() {
						return fontColor;
					}

					/**
					 * Sets the value of the fontColor property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setFontColor(String value) {
						this.fontColor = value;
					}

					/**
					 * Returns true if this property is set.
					 * 
					 */
					public boolean isSetFontColor() {
						return (this.fontColor != null);
					}

					/**
					 * Gets the value of the fontPosition property.
					 * 
					 * @return possible object is {@link MDividerTextPosition }
					 * 
					 */
					public MDividerTextPosition getFontPosition() {
						return fontPosition;
					}

					/**
					 * Sets the value of the fontPosition property.
					 * 
					 * @param value
					 *            allowed object is {@link MDividerTextPosition }
					 * 
					 */
					public void setFontPosition(MDividerTextPosition value) {
						this.fontPosition = value;
					}

					/**
					 * Returns true if this property is set.
					 * 
					 */
					public boolean isSetFontPosition() {
						return (this.fontPosition != null);
					}

				}

			}

		}

		/**
		 * This is a class to parse data from xml according schema som.model.xsd
		 * 
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 * 
		 * <pre>
		 * &lt;complexContent>
		 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *     &lt;sequence>
		 *       &lt;element name="position" type="{}position" maxOccurs="unbounded"/>
		 *     &lt;/sequence>
		 *   &lt;/restriction>
		 * &lt;/complexContent>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "position" })
		public static class Geometric {

			// The schema expects at least one position, but nothing here checks that. The element
			// name defaults to the field name "position".
			protected List<Snapshot.Geometric.Position> position;

			/**
			 * Gets the value of the position property.
			 * 
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the position property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getPosition().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Snapshot.Geometric.Position }
			 * 
			 * 
			 */
			public List<Snapshot.Geometric.Position> getPosition() {
				// The list is created lazily, so this getter never returns null.
				if (position == null) {
					position = new ArrayList<Snapshot.Geometric.Position>();
				}
				return this.position;
			}

			/**
			 * Returns true if this property is set.
			 * 
			 */
			public boolean isSetPosition() {
				// An empty position list counts as unset.
				return ((this.position != null) && (!this.position.isEmpty()));
			}

			public void unsetPosition() {
				// Earlier references from getPosition() are detached after this call.
				this.position = null;
			}



			/**
			 * This is a class to parse data from xml according schema
			 * som.model.xsd
			 * 
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexContent>
			 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *     &lt;sequence>
			 *       &lt;element name="x" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
			 *       &lt;element name="y" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
			 *       &lt;element name="width" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
			 *       &lt;element name="height" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
			 *       &lt;element name="seg" type="{}segment" minOccurs="0"/>
			 *     &lt;/sequence>
			 *     &lt;attribute name="element-ref" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;attribute name="existsInSnapshot" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
			 *   &lt;/restriction>
			 * &lt;/complexContent>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "x", "y", "width", "height", "seg" })
			public static class Position {

				// These coordinates are boxed Doubles, unlike StartPoint and EndPoint. Each
				// element is optional here, so null means "not given". Callers must check isSetX()
				// and its siblings before unboxing.
				protected Double x;
				protected Double y;
				protected Double width;
				protected Double height;
				// seg is optional. It is null when the position carries no segment, so callers
				// must check isSetSeg() first.
				protected Snapshot.Geometric.Position.Seg seg;
				// The attribute is required but is a String, so it can be null when the XML lacks
				// it. isSetElementRef() reports that case.
				@XmlAttribute(name = "element-ref", required = true)
				protected String elementRef;
				@XmlAttribute(name = "existsInSnapshot", required = true)
				protected boolean existsInSnapshot;

				/**
				 * Gets the value of the x property.
				 * 
				 * @return possible object is {@link Double }
				 * 
				 */
				public Double getX() {
					return x;
				}

				/**
				 * Sets the value of the x property.
				 * 
				 * @param value
				 *            allowed object is {@link Double }
				 * 
				 */
				public void setX(Double value) {
					this.x = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetX() {
					return (this.x != null);
				}

				/**
				 * Gets the value of the y property.
				 * 
				 * @return possible object is {@link Double }
				 * 
				 */
				public Double getY() {
					return y;
				}

				/**
				 * Sets the value of the y property.
				 * 
				 * @param value
				 *            allowed object is {@link Double }
				 * 
				 */
				public void setY(Double value) {
					this.y = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetY() {
					return (this.y != null);
				}

				/**
				 * Gets the value of the width property.
				 * 
				 * @return possible object is {@link Double }
				 * 
				 */
				public Double getWidth() {
					return width;
				}

				/**
				 * Sets the value of the width property.
				 * 
				 * @param value
				 *            allowed object is {@link Double }
				 * 
				 */
				public void setWidth(Double value) {
					this.width = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetWidth() {
					return (this.width != null);
				}

				/**
				 * Gets the value of the height property.
				 * 
				 * @return possible object is {@link Double }
				 * 
				 */
				public Double getHeight() {
					return height;
				}

				/**
				 * Sets the value of the height property.
				 * 
				 * @param value
				 *            allowed object is {@link Double }
				 * 
				 */
				public void setHeight(Double value) {
					this.height = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetHeight() {
					return (this.height != null);
				}

				/**
				 * Gets the value of the seg property.
				 * 
				 * @return possible object is {@link Snapshot.Geometric.Position.Seg }
				 * 
				 */
				public Snapshot.Geometric.Position.Seg getSeg() {
					return seg;
				}

				/**
				 * Sets the value of the seg property.
				 * 
				 * @param value
				 *            allowed object is {@link Snapshot.Geometric.Position.Seg }
				 * 
				 */
				public void setSeg(Snapshot.Geometric.Position.Seg value) {
					this.seg = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetSeg() {
					return (this.seg != null);
				}

				/**
				 * Gets the value of the elementRef property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getElementRef() {
					return elementRef;
				}

				/**
				 * Sets the value of the elementRef property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setElementRef(String value) {
					this.elementRef = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetElementRef() {
					return (this.elementRef != null);
				}

				/**
				 * Gets the value of the existsInSnapshot property.
				 * 
				 * 
				 */
				public boolean isExistsInSnapshot() {
					return existsInSnapshot;
				}

				/**
				 * Sets the value of the existsInSnapshot property.
				 * 
				 * 
				 */
				public void setExistsInSnapshot(boolean value) {
					this.existsInSnapshot = value;
				}

				/**
				 * Returns true if this property is set.
				 * 
				 */
				public boolean isSetExistsInSnapshot() {
					// This is always true because existsInSnapshot is primitive. A Position
					// without the attribute reports false and is indistinguishable from an
					// explicit "false".
					return true;
				}



				/**
				 * This is a class to parse data from xml according schema
				 * som.model.xsd
				 * 
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 * 
				 * <pre>
				 * &lt;complexContent>
				 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *     &lt;attribute name="size" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
				 *     &lt;attribute name="type" use="required" type="{}mSegmentType" />
				 *   &lt;/restriction>
				 * &lt;/complexContent>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "")
				public static class Seg {

					@XmlAttribute(name = "size", required = true)
					protected double size;
					/**
					 * This stays null if the attribute is missing or holds a value that
					 * MSegmentType does not define.
					 */
					@XmlAttribute(name = "type", required = true)
					protected MSegmentType type;

					/**
					 * Gets the value of the size property.
					 * 
					 * 
					 */
					public double getSize() {
						return size;
					}

					/**
					 * Sets the value of the size property.
					 * 
					 * 
					 */
					public void setSize(double value) {
						this.size = value;
					}

					/**
					 * Returns true if this property is set.
					 * 
					 */
					public boolean isSetSize() {
						// This is always true because size is a primitive double. A missing
						// attribute leaves 0.0.
						return true;
					}

					/**
					 * Gets the value of the type property.
					 * 
					 * @return possible object is {@link MSegmentType }
					 * 
					 */
					public MSegmentType getType() {
						return type;
					}

					/**
					 * Sets the value of the type property.
					 * 
					 * @param value
					 *            allowed object is {@link MSegmentType }
					 * 
					 */
					public void setType(MSegmentType value) {
						this.type = value;
					}

					/**
					 * Returns true if this property is set.
					 * 
					 */
					public boolean isSetType() {
						return (this.type != null);
					}

				}

			}

		}

		/**
		 * This is a class to parse data from xml according schema som.model.xsd
		 * 
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 * 
		 * <pre>
		 * &lt;complexContent>
		 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *     &lt;attribute name="element-ref" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;attribute name="hiddenAsChild" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *     &lt;attribute name="hiddenExclusive" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *     &lt;attribute name="hiddenByBacksnap" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *   &lt;/restriction>
		 * &lt;/complexContent>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class HideStatus {

			/**
			 * The reference is required, yet it stays null if the attribute is absent. The three
			 * boolean flags below, by contrast, default to false.
			 */
			@XmlAttribute(name = "element-ref", required = true)
			protected String elementRef;
			@XmlAttribute(name = "hiddenAsChild", required = true)
			protected boolean hiddenAsChild;
			@XmlAttribute(name = "hiddenExclusive", required = true)
			protected boolean hiddenExclusive;
			@XmlAttribute(name = "hiddenByBacksnap", required = true)
			protected boolean hiddenByBacksnap;

			/**
			 * Gets the value of the elementRef property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getElementRef() {
				return elementRef;
			}

			/**
			 * Sets the value of the elementRef property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setElementRef(String value) {
				this.elementRef = value;
			}

			/**
			 * Returns true if this property is set.
			 * 
			 */
			public boolean isSetElementRef() {
				return (this.elementRef != null);
			}

			/**
			 * Gets the value of the hiddenAsChild property.
			 * 
			 * 
			 */
			public boolean isHiddenAsChild() {
				return hiddenAsChild;
			}

			/**
			 * Sets the value of the hiddenAsChild property.
			 * 
			 * 
			 */
			public void setHiddenAsChild(boolean value) {
				this.hiddenAsChild = value;
			}

			/**
			 * Returns true if this property is set.
			 * 
			 */
			public boolean isSetHiddenAsChild() {
				// This is always true because hiddenAsChild is primitive. A missing attribute
				// yields false.
				return true;
			}

			/**
			 * Gets the value of the hiddenExclusive property.
			 * 
			 * 
			 */
			public boolean isHiddenExclusive() {
				return hiddenExclusive;
			}

			/**
			 * Sets the value of the hiddenExclusive property.
			 * 
			 * 
			 */
			public void setHiddenExclusive(boolean value) {
				this.hiddenExclusive = value;
			}

			/**
			 * Returns true if this property is set.
			 * 
			 */
			public boolean isSetHiddenExclusive() {
				// This is always true because hiddenExclusive is primitive. A missing attribute
				// yields false.
				return true;
			}

			/**
			 * Gets the value of the hiddenByBacksnap property.
			 * 
			 * 
			 */
			public boolean isHiddenByBacksnap() {
				return hiddenByBacksnap;
			}

			/**
			 * Sets the value of the hiddenByBacksnap property.
			 * 
			 * 
			 */
			public void setHiddenByBacksnap(boolean value) {
				this.hiddenByBacksnap = value;
			}

			/**
			 * Returns true if this property is set.
			 * 
			 */
			public boolean isSetHiddenByBacksnap() {
				// This is always true because hiddenByBacksnap is primitive. A missing attribute
				// yields false.
				return true;
			}

		}

		/**
		 * This is a class to parse data from xml according schema som.model.xsd
		 * 
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 * 
		 * <pre>
		 * &lt;complexContent>
		 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *     &lt;attribute name="x" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
		 *     &lt;attribute name="y" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
		 *   &lt;/restriction>
		 * &lt;/complexContent>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class ViewCenter {

			/**
			 * x and y are primitive attributes, so a missing coordinate reads as 0.0.
			 */
			@XmlAttribute(name = "x", required = true)
			protected double x;
			@XmlAttribute(name = "y", required = true)
			protected double y;

			/**
			 * Gets the value of the x property.
			 * 
			 * 
			 */
			public double getX() {
				return x;
			}

			/**
			 * Sets the value of the x property.
			 * 
			 * 
			 */
			public void setX(double value) {
				this.x = value;
			}

			/**
			 * Returns true if this property is set.
			 * 
			 */
			public boolean isSetX() {
				// This is always true because x is primitive. A missing attribute leaves 0.0.
				return true;
			}

			/**
			 * Gets the value of the y property.
			 * 
			 * 
			 */
			public double getY() {
				return y;
			}

			/**
			 * Sets the value of the y property.
			 * 
			 * 
			 */
			public void setY(double value) {
				this.y = value;
			}

			/**
			 * Returns true if this property is set.
			 * 
			 */
			public boolean isSetY() {
				// This is always true because y is primitive. A missing attribute leaves 0.0.
				return true;
			}

		}

		/**
		 * This is a class to parse data from xml according schema som.model.xsd
		 * 
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 * 
		 * <pre>
		 * &lt;complexContent>
		 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *     &lt;attribute name="percent" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
		 *   &lt;/restriction>
		 * &lt;/complexContent>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Zoom {

			/**
			 * percent is a primitive int, so the value is always present. A missing attribute
			 * gives 0.
			 */
			@XmlAttribute(name = "percent", required = true)
			protected int percent;

			/**
			 * Gets the value of the percent property.
			 * 
			 * 
			 */
			public int getPercent() {
				return percent;
			}

			/**
			 * Sets the value of the percent property.
			 * 
			 * 
			 */
			public void setPercent(int value) {
				this.percent = value;
			}

			/**
			 * Returns true if this property is set.
			 * 
			 */
			public boolean isSetPercent() {
				// This is always true because percent is a primitive int. A missing attribute
				// leaves 0, so a zoom of 0 percent cannot be told apart from "not given".
				return true;
			}

		}

	}

}
