package fr.edu.gardatia.commons.racvision.report;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Noeud "PERIOD" du rapport de tests.
 */
@XmlRootElement(name = "period")
public class Period {

	/** Date de début.*/
	private Date begin;
	
	/** Date de fin.*/
	private Date end;
	
	/**
	 * Constructeur.
	 */
	public Period() {
		// JAXB needs this no-arg form. Both dates stay null.
		this.begin = null;
		this.end = null;
	}
	
	/**
	 * Constructeur.
     * 
     * @param begin Date de début.
     * @param end Date de fin.
     */
	public Period(final Date begin, final Date end) {
		// Either date may be null. The renderers build a Period whenever at least one of the two
		// is set.
		this.begin = begin;
		this.end = end;
	}

	/**
	 * Retourne la date de début.
	 * @return Date de début.
	 */
	@XmlElement(name = "start")
	@XmlJavaTypeAdapter(DateAdapter.class)
	public Date getBegin() {
		// Written as the "start" element through DateAdapter, even though the field is named
		// begin.
		return begin;
	}

	/**
	 * Définit la date de début.
	 * @param begin Date de début.
	 */
	public void setBegin(Date begin) {
		this.begin = begin;
	}

	/**
	 * Retourne la date de fin.
	 * @return Date de fin.
	 */
	@XmlElement(name = "end")
	@XmlJavaTypeAdapter(DateAdapter.class)
	public Date getEnd() {
		return end;
	}

	/**
	 * Définit la date de fin.
	 * @param end Date de fin.
	 */
	public void setEnd(Date end) {
		this.end = end;
	}
}
