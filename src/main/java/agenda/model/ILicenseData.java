package agenda.model;

import java.text.ParseException;
import java.util.Date;

/**
 * The fields of a license. Dates kept as text may fail to parse.
 */
public interface ILicenseData {

    public LicenseType getType();

    public int getSerialNumber();

    public String getOwnerFirstName();

    public String getOwnerLastName();

    public int getMaxUsers();

    public Date getCreated() throws ParseException;

    /**
     * Null when the license never expires.
     */
    public Date getExpires() throws ParseException;
}
