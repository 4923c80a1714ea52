package fr.edu.gardatia.commons.racvision.report;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Conversion des dates du rapport au format ISO 8601 local : <code>yyyy-MM-dd'T'HH:mm:ss</code>.
 */
public class DateAdapter extends XmlAdapter<String, Date> {

    /** Format des dates. */
    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * {@inheritDoc}
     */
    @Override
    public Date unmarshal(final String value) throws Exception {
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        return new SimpleDateFormat(FORMAT).parse(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String marshal(final Date value) throws Exception {
        return new SimpleDateFormat(FORMAT).format(value);
    }
}
