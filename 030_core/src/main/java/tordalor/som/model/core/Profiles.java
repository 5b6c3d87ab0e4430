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
 *         &lt;element ref="mProfile" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "mProfile" })
@XmlRootElement(name = "profiles")
public class Profiles {

	// Stays null until getMProfile is first called, or after unsetMProfile. A null list and an
	// empty list both report as not set.
	protected List<MProfile> mProfile;

	/**
	 * Gets the value of the mProfile property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the mProfile property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getMProfile().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link MProfile }
	 * 
	 * 
	 */
	public List<MProfile> getMProfile() {
		// Creates the list lazily, so callers never receive null and can add to the result
		// directly.
		if (mProfile == null) {
			mProfile = new ArrayList<MProfile>();
		}
		return this.mProfile;
	}

	// Returns false both when the list was never created and when it is empty. Callers cannot use
	// this to tell an unset list from a cleared one.
	public boolean isSetMProfile() {
		return ((this.mProfile != null) && (!this.mProfile.isEmpty()));
	}

	// Drops the list reference. The next getMProfile call then returns a new empty list, and any
	// list obtained earlier no longer affects this object.
	public void unsetMProfile() {
		this.mProfile = null;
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
	 *         &lt;element ref="parameters" minOccurs="0"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="profileId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "parameters" })
	public static class MProfile {

		// Mapped as a child element because it has no attribute annotation. It is optional per the
		// schema and null when absent.
		protected String parameters;
		// Required by the schema, yet nothing here enforces it. A fresh instance holds null until
		// it is set.
		@XmlAttribute(name = "profileId", required = true)
		protected String profileId;

		/**
		 * Ruft den Wert der parameters-Eigenschaft ab.
		 */
		public String getParameters() {
			return parameters;
		}

		/**
		 * Legt den Wert der parameters-Eigenschaft fest.
		 */
		public void setParameters(String value) {
			this.parameters = value;
		}

		public boolean isSetParameters() {
			return (this.parameters != null);
		}

		/**
		 * Ruft den Wert der profileId-Eigenschaft ab.
		 */
		public String getProfileId() {
			return profileId;
		}

		/**
		 * Legt den Wert der profileId-Eigenschaft fest.
		 */
		public void setProfileId(String value) {
			this.profileId = value;
		}

		public boolean isSetProfileId() {
			return (this.profileId != null);
		}

	}

}
