package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für anonymous complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="mScribbleContainer" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "mScribbleContainer" })
@XmlRootElement(name = "scribbles")
public class Scribbles {

	// Stays null until first accessed. The getter returns the live list, so edits to it change
	// this object directly.
	protected List<MScribbleContainer> mScribbleContainer;

	/**
	 * Gets the value of the mScribbleContainer property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the mScribbleContainer property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getMScribbleContainer().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link MScribbleContainer }
	 * 
	 * 
	 */
	public List<MScribbleContainer> getMScribbleContainer() {
		// Lazy creation guarantees that the getter never returns null.
		if (mScribbleContainer == null) {
			mScribbleContainer = new ArrayList<MScribbleContainer>();
		}
		return this.mScribbleContainer;
	}

	// Treats an empty list as not set, the same as a null list.
	public boolean isSetMScribbleContainer() {
		return ((this.mScribbleContainer != null) && (!this.mScribbleContainer
				.isEmpty()));
	}

	// After this call, lists obtained earlier are detached and the next get starts with a new
	// empty list.
	public void unsetMScribbleContainer() {
		this.mScribbleContainer = null;
	}

	/**
	 * <p>
	 * Java-Klasse für anonymous complex type.
	 * 
	 * <p>
	 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
	 * Klasse enthalten ist.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="mScribble" minOccurs="0"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="element-ref" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="x" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
	 *       &lt;attribute name="y" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
	 *       &lt;attribute name="width" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
	 *       &lt;attribute name="height" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "mScribble" })
	public static class MScribbleContainer {

		protected MScribble mScribble;
		// Serialized as the hyphenated attribute name element-ref; the Java field name is not used
		// in the XML.
		@XmlAttribute(name = "element-ref", required = true)
		protected String elementRef;
		// Primitive doubles default to 0.0, so an instance whose bounds were never assigned still
		// marshals x, y, width and height as 0.0.
		@XmlAttribute(name = "x", required = true)
		protected double x;
		@XmlAttribute(name = "y", required = true)
		protected double y;
		@XmlAttribute(name = "width", required = true)
		protected double width;
		@XmlAttribute(name = "height", required = true)
		protected double height;

		/**
		 * Ruft den Wert der mScribble-Eigenschaft ab.
		 * 
		 * @return possible object is {@link MScribble }
		 * 
		 */
		public MScribble getMScribble() {
			return mScribble;
		}

		/**
		 * Legt den Wert der mScribble-Eigenschaft fest.
		 * 
		 * @param value
		 *            allowed object is {@link MScribble }
		 * 
		 */
		public void setMScribble(MScribble value) {
			this.mScribble = value;
		}

		public boolean isSetMScribble() {
			return (this.mScribble != null);
		}

		/**
		 * Ruft den Wert der elementRef-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getElementRef() {
			return elementRef;
		}

		/**
		 * Legt den Wert der elementRef-Eigenschaft fest.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setElementRef(String value) {
			this.elementRef = value;
		}

		public boolean isSetElementRef() {
			return (this.elementRef != null);
		}

		/**
		 * Ruft den Wert der x-Eigenschaft ab.
		 * 
		 */
		public double getX() {
			return x;
		}

		/**
		 * Legt den Wert der x-Eigenschaft fest.
		 * 
		 */
		public void setX(double value) {
			this.x = value;
		}

		// Always true, because a primitive double cannot be absent. A value that was never set is
		// indistinguishable from an explicit 0.0.
		public boolean isSetX() {
			return true;
		}

		/**
		 * Ruft den Wert der y-Eigenschaft ab.
		 * 
		 */
		public double getY() {
			return y;
		}

		/**
		 * Legt den Wert der y-Eigenschaft fest.
		 * 
		 */
		public void setY(double value) {
			this.y = value;
		}

		public boolean isSetY() {
			return true;
		}

		/**
		 * Ruft den Wert der width-Eigenschaft ab.
		 * 
		 */
		public double getWidth() {
			return width;
		}

		/**
		 * Legt den Wert der width-Eigenschaft fest.
		 * 
		 */
		public void setWidth(double value) {
			this.width = value;
		}

		public boolean isSetWidth() {
			return true;
		}

		/**
		 * Ruft den Wert der height-Eigenschaft ab.
		 * 
		 */
		public double getHeight() {
			return height;
		}

		/**
		 * Legt den Wert der height-Eigenschaft fest.
		 * 
		 */
		public void setHeight(double value) {
			this.height = value;
		}

		public boolean isSetHeight() {
			return true;
		}

		/**
		 * <p>
		 * Java-Klasse für anonymous complex type.
		 * 
		 * <p>
		 * Das folgende Schemafragment gibt den erwarteten Content an, der in
		 * dieser Klasse enthalten ist.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="mScribbleStroke" maxOccurs="unbounded" minOccurs="0"/>
		 *       &lt;/sequence>
		 *       &lt;attribute name="relative" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "mScribbleStroke" })
		public static class MScribble {

			// Holds the strokes in document order. It stays null until getMScribbleStroke is first
			// called.
			protected List<MScribbleStroke> mScribbleStroke;
			// Primitive boolean, so an unset value reads as false and isSetRelative still reports
			// true.
			@XmlAttribute(name = "relative", required = true)
			protected boolean relative;

			/**
			 * Gets the value of the mScribbleStroke property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the mScribbleStroke property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getMScribbleStroke().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link MScribbleStroke }
			 * 
			 * 
			 */
			public List<MScribbleStroke> getMScribbleStroke() {
				// Creates the list on first access so callers can add strokes without a null
				// check.
				if (mScribbleStroke == null) {
					mScribbleStroke = new ArrayList<MScribbleStroke>();
				}
				return this.mScribbleStroke;
			}

			// Returns false for both a null list and an empty one.
			public boolean isSetMScribbleStroke() {
				return ((this.mScribbleStroke != null) && (!this.mScribbleStroke
						.isEmpty()));
			}

			public void unsetMScribbleStroke() {
				this.mScribbleStroke = null;
			}

			/**
			 * Ruft den Wert der relative-Eigenschaft ab.
			 * 
			 */
			public boolean isRelative() {
				return relative;
			}

			/**
			 * Legt den Wert der relative-Eigenschaft fest.
			 * 
			 */
			public void setRelative(boolean value) {
				this.relative = value;
			}

			// Always true, because the primitive field cannot hold an absent value.
			public boolean isSetRelative() {
				return true;
			}

			/**
			 * <p>
			 * Java-Klasse für anonymous complex type.
			 * 
			 * <p>
			 * Das folgende Schemafragment gibt den erwarteten Content an, der
			 * in dieser Klasse enthalten ist.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="mStrokePoint" maxOccurs="unbounded" minOccurs="0"/>
			 *       &lt;/sequence>
			 *       &lt;attribute name="color" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "mStrokePoint" })
			public static class MScribbleStroke {

				// Points are kept in insertion order, which is also the order they are marshalled
				// in. The list is null until first accessed.
				protected List<MStrokePoint> mStrokePoint;
				// Required by the schema but not checked here. It remains null on a new instance.
				@XmlAttribute(name = "color", required = true)
				protected String color;

				/**
				 * Gets the value of the mStrokePoint property.
				 * 
				 * <p>
				 * This accessor method returns a reference to the live list,
				 * not a snapshot. Therefore any modification you make to the
				 * returned list will be present inside the JAXB object. This is
				 * why there is not a <CODE>set</CODE> method for the
				 * mStrokePoint property.
				 * 
				 * <p>
				 * For example, to add a new item, do as follows:
				 * 
				 * <pre>
				 * getMStrokePoint().add(newItem);
				 * </pre>
				 * 
				 * 
				 * <p>
				 * Objects of the following type(s) are allowed in the list
				 * {@link MStrokePoint }
				 * 
				 * 
				 */
				public List<MStrokePoint> getMStrokePoint() {
					// Lazy creation guarantees a non-null list is returned.
					if (mStrokePoint == null) {
						mStrokePoint = new ArrayList<MStrokePoint>();
					}
					return this.mStrokePoint;
				}

				// An empty point list counts as not set.
				public boolean isSetMStrokePoint() {
					return ((this.mStrokePoint != null) && (!this.mStrokePoint
							.isEmpty()));
				}

				public void unsetMStrokePoint() {
					this.mStrokePoint = null;
				}

				/**
				 * Ruft den Wert der color-Eigenschaft ab.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getColor() {
					return color;
				}

				/**
				 * Legt den Wert der color-Eigenschaft fest.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setColor(String value) {
					this.color = value;
				}

				public boolean isSetColor() {
					return (this.color != null);
				}

				/**
				 * <p>
				 * Java-Klasse für anonymous complex type.
				 * 
				 * <p>
				 * Das folgende Schemafragment gibt den erwarteten Content an,
				 * der in dieser Klasse enthalten ist.
				 * 
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "")
				public static class MStrokePoint {

					/**
					 * Each point has required x and y attributes. New instances default both to
					 * 0.0.
					 */
					@XmlAttribute(name = "x", required = true)
					protected double x;
					@XmlAttribute(name = "y", required = true)
					protected double y;

					/**
					 * Ruft den Wert der x-Eigenschaft ab.
					 * 
					 */
					public double getX() {
						return x;
					}

					/**
					 * Legt den Wert der x-Eigenschaft fest.
					 * 
					 */
					public void setX(double value) {
						this.x = value;
					}

					/**
					 * Always true, because the primitive x cannot be absent, so 0.0 and an unset
					 * value look the same.
					 */
					public boolean isSetX() {
						return true;
					}

					/**
					 * Ruft den Wert der y-Eigenschaft ab.
					 * 
					 */
					public double getY() {
						return y;
					}

					/**
					 * Legt den Wert der y-Eigenschaft fest.
					 * 
					 */
					public void setY(double value) {
						this.y = value;
					}

					public boolean isSetY() {
						return true;
					}

				}

			}

		}

	}

}
