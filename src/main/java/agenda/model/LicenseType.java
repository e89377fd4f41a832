package agenda.model;

/**
 * The kind of a license. The name of the constant is its stored text form.
 */
public enum LicenseType {
    /** The trial the program makes at its first start. */
    RegularTrial,
    /** A longer trial handed out by the maker. */
    ExtendedTrial,
    /** A purchased license. */
    Registered
}
