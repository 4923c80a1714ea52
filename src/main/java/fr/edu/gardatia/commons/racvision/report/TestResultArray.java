package fr.edu.gardatia.commons.racvision.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The construct of the array of test results.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "testResultArray", propOrder = { "item" })
public class TestResultArray {

    // A null entry is marshalled as an element marked xsi:nil rather than being dropped.
    @XmlElement(nillable = true)
    protected List<TestResult> item;

    /**
     * Gets the value of the item property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getItem().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TestResult }
     *
     *
     */
    public List<TestResult> getItem() {
        // Created lazily, so getItem never returns null, and the returned list is the live one.
        if (item == null) {
            item = new ArrayList<TestResult>();
        }
        return this.item;
    }
}
