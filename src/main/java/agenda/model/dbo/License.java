/*
 * Keeps a license's fields as a stored record, together with a digest that LicenseProperties
 * computes over them. The constructor copies the data and inserts the record into the editing
 * context. updateDigest then stores the digest, and isDigestValid recomputes it and compares the
 * result with the stored value.
 */
package agenda.model.dbo;

import agenda.model.ILicenseData;
import agenda.model.LicenseProperties;
import agenda.model.LicenseType;

import cc.thingamajig.ojb.EditingContext;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Date;

/**
 * The license a database was created under, with a digest over its fields.
 */
public class License implements ILicenseData, Serializable {

    private static final long serialVersionUID = 1L;

    private LicenseType f_type;
    private int f_serialNumber;
    private String f_ownerFirstName;
    private String f_ownerLastName;
    private int f_maxUsers;
    private Date f_created;
    private Date f_expires;
    /**
     * Stays null until updateDigest runs, because the constructor never sets it.
     */
    private String f_digest;

    /**
     * Copies the license data and inserts the record into the context.
     */
    public License(EditingContext context, ILicenseData data) throws ParseException {
        f_type = data.getType();
        f_serialNumber = data.getSerialNumber();
        f_ownerFirstName = data.getOwnerFirstName();
        f_ownerLastName = data.getOwnerLastName();
        f_maxUsers = data.getMaxUsers();
        f_created = data.getCreated();
        f_expires = data.getExpires();
        // The insert comes after every field is copied, so the context receives a complete record.
        context.insert(this);
    }

    /**
     * Call this after construction; until then, isDigestValid has nothing to compare against.
     */
    public void updateDigest() throws NoSuchAlgorithmException, ParseException {
        f_digest = LicenseProperties.digest(this);
    }

    /**
     * Returns false when updateDigest has never run, because String.equals(null) is false.
     */
    public boolean isDigestValid() throws ParseException {
        try {
            return LicenseProperties.digest(this).equals(f_digest);
        }
        catch (NoSuchAlgorithmException e) {
            // Turns a missing algorithm into an unchecked error, keeping only its text.
            throw new IllegalStateException(e.toString());
        }
    }

    public LicenseType getType() {
        return f_type;
    }

    public int getSerialNumber() {
        return f_serialNumber;
    }

    public String getOwnerFirstName() {
        return f_ownerFirstName;
    }

    public String getOwnerLastName() {
        return f_ownerLastName;
    }

    public int getMaxUsers() {
        return f_maxUsers;
    }

    public Date getCreated() {
        return f_created;
    }

    public Date getExpires() {
        return f_expires;
    }
}
