package agenda.model;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * A license kept as a properties file. Dates are stored as text, so reading them may throw
 * ParseException. The Digest property is a digest over the other fields, so a file edited by
 * hand no longer validates.
 */
public class LicenseProperties implements ILicenseData {

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private Properties f_properties = new Properties();

    /**
     * An empty license created now.
     */
    public LicenseProperties() {
        setDate("Created", new Date());
    }

    /**
     * Replaces every field with those of the file.
     */
    public void load(String filename) throws IOException {
        InputStream in = new FileInputStream(filename);
        try {
            f_properties.clear();
            f_properties.load(in);
        }
        finally {
            in.close();
        }
    }

    public void store(String filename) throws IOException {
        OutputStream out = new FileOutputStream(filename);
        try {
            f_properties.store(out, "Agenda license");
        }
        finally {
            out.close();
        }
    }

    /**
     * Copies every field, the digest included, of the other license into this one.
     */
    public void setLicenseData(LicenseProperties license) {
        f_properties.clear();
        f_properties.putAll(license.f_properties);
    }

    public void updateDigest() throws NoSuchAlgorithmException, ParseException {
        f_properties.setProperty("Digest", digest(this));
    }

    public boolean isDigestValid() throws ParseException {
        try {
            return digest(this).equals(f_properties.getProperty("Digest"));
        }
        catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * The hex SHA-256 digest over the fields of a license.
     */
    public static String digest(ILicenseData license) throws NoSuchAlgorithmException, ParseException {
        Date created = license.getCreated();
        Date expires = license.getExpires();
        String text = license.getType() + "\n"
            + license.getSerialNumber() + "\n"
            + license.getOwnerFirstName() + "\n"
            + license.getOwnerLastName() + "\n"
            + license.getMaxUsers() + "\n"
            + (created != null ? Long.toString(created.getTime()) : "") + "\n"
            + (expires != null ? Long.toString(expires.getTime()) : "");

        byte[] bytes = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buffer.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
        }
        return buffer.toString();
    }

    /**
     * True for both trial types.
     */
    public boolean isTrial() {
        LicenseType type = getType();
        return type == LicenseType.RegularTrial || type == LicenseType.ExtendedTrial;
    }

    /**
     * Null when no type is set.
     */
    public LicenseType getType() {
        String text = f_properties.getProperty("Type");
        return text != null ? LicenseType.valueOf(text) : null;
    }

    public void setType(LicenseType type) {
        f_properties.setProperty("Type", type.name());
    }

    public int getSerialNumber() {
        return getInt("SerialNumber");
    }

    public void setSerialNumber(int serialNumber) {
        f_properties.setProperty("SerialNumber", Integer.toString(serialNumber));
    }

    public String getOwnerFirstName() {
        return f_properties.getProperty("OwnerFirstName", "");
    }

    public void setOwnerFirstName(String name) {
        f_properties.setProperty("OwnerFirstName", name);
    }

    public String getOwnerLastName() {
        return f_properties.getProperty("OwnerLastName", "");
    }

    public void setOwnerLastName(String name) {
        f_properties.setProperty("OwnerLastName", name);
    }

    public int getMaxUsers() {
        return getInt("MaxUsers");
    }

    public void setMaxUsers(int maxUsers) {
        f_properties.setProperty("MaxUsers", Integer.toString(maxUsers));
    }

    public Date getCreated() throws ParseException {
        return getDate("Created");
    }

    /**
     * Null when the license never expires.
     */
    public Date getExpires() throws ParseException {
        return getDate("Expires");
    }

    /**
     * Null for a license that never expires.
     */
    public void setExpires(Date expires) {
        setDate("Expires", expires);
    }

    /**
     * 0 when the field is not set.
     */
    private int getInt(String key) {
        String text = f_properties.getProperty(key);
        return text != null ? Integer.parseInt(text) : 0;
    }

    /**
     * Null when the field is not set.
     */
    private Date getDate(String key) throws ParseException {
        String text = f_properties.getProperty(key);
        return text != null ? new SimpleDateFormat(DATE_FORMAT).parse(text) : null;
    }

    private void setDate(String key, Date date) {
        if (date != null) {
            f_properties.setProperty(key, new SimpleDateFormat(DATE_FORMAT).format(date));
        }
        else {
            f_properties.remove(key);
        }
    }
}
