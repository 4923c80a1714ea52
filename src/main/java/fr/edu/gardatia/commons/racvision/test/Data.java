/*
 * Maps a value and its unit to XML through JAXB, as a value element whose required unit attribute
 * holds the unit and whose text is the value.
 */
package fr.edu.gardatia.commons.racvision.test;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

@XmlRootElement(name = "value")
public class Data {

    private String unit;
    private String value;

    public Data(String unit, String value) {
        this.unit = unit;
        this.value = value;
    }


    /**
     * JAXB needs a no-argument constructor; this one starts both fields as empty strings, not
     * null.
     */
    public Data() {
        this.unit = "";
        this.value = "";
    }

    @XmlAttribute(name = "unit", required = true)
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @XmlValue
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
