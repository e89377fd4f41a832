/*
 * Opens an agenda database and, once the editing context exists, makes sure the database has a
 * usable license. loadInitialData registers the context with the bookshelf. If the bookshelf is
 * empty, it adds a default user and one appointment book. loadPostEditingContextData runs the
 * parent's post-context step first. It then creates a license for a new database, or, when
 * validation was requested, checks the stored license against the running application's license
 * and throws DatabaseException on any mismatch.
 */
package agenda.ui.swt.actions;

import agenda.Agenda;
import agenda.model.AgendaDatabase;
import agenda.model.Bookshelf;
import agenda.model.ILicenseData;
import agenda.model.LicenseType;
import agenda.model.dbo.AppointmentBook;
import agenda.model.dbo.License;
import agenda.model.dbo.User;
import agenda.util.DatabaseException;

import cc.thingamajig.ojb.EditingContext;
import cc.thingamajig.ojb.ODMGEditingContext;
import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.util.resources.ResourceCollection;

import java.lang.reflect.InvocationTargetException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.List;

import org.odmg.QueryException;

public class OpenAgendaDatabaseOperation
  extends OpenDatabaseOperation
{
  private Bookshelf bookshelf;
  /**
   * Only consulted for existing databases; a new database always gets a fresh license instead of
   * being validated.
   */
  private boolean validate;
  /**
   * License class, resolved through classForName on the first validateLicense call and cached here
   * for later calls.
   */
  static Class licenseClass;


  public OpenAgendaDatabaseOperation (AgendaDatabase database,
                                      ResourceCollection
                                      collection,
                                      Bookshelf bookshelf,
                                      boolean newDatabase,
                                      boolean validate,
                                      boolean openReadOnly)
  {
    super (database, collection, newDatabase, openReadOnly);
    this.bookshelf = bookshelf;
    this.validate = validate;
  }


  /**
   * Builds a License from the running application's license data, calls updateDigest on it and
   * saves all changes, so the new database stores the license it was created under.
   */
  private void createLicense (EditingContext context)
    throws NoSuchAlgorithmException,
           ParseException
  {
    Agenda application = (Agenda) Application.getInstance ();
    ILicenseData licenseData = application.getLicense ();
    new License (context, licenseData).updateDigest ();
    context.saveAllChanges ();
  }


  /**
   *   Loads the data necessary to run Agenda into the specified
   * <code>ODMGEditingContext</code> context.
   **/
  protected void loadInitialData (ODMGEditingContext context)
    throws Exception
  {
    try
    {
      // The context is registered before the emptiness check; any failure in this block, checked
      // or not, reaches the caller wrapped in InvocationTargetException.
      bookshelf.add (context);

      // initialize an empty database with a default user and appointment book
      if (bookshelf.isEmpty ())
      {
        User user = new User (context, "default", null);
        user.insert ();

        AppointmentBook appointmentBook = new AppointmentBook (context, user);
        appointmentBook.insert ();

        bookshelf.add (appointmentBook);

        context.saveAllChanges ();
      }
    }
    catch (Throwable e) { throw new InvocationTargetException (e); }
  }


  /**
   *   Creates the license of a new database, or validates the license of
   * an existing one if validation is requested.
   **/
  protected void loadPostEditingContextData (boolean newDatabase,
                                             ODMGEditingContext context)
    throws Exception
  {
    super.loadPostEditingContextData (newDatabase, context);

    if (newDatabase)
      createLicense (context);
    else if (validate)
      validateLicense (context);
  }


  private void validateLicense (ODMGEditingContext context)
    throws org.odmg.QueryException,
           java.text.ParseException
  {
    // fetchAll returns every stored License; exactly one is required, so both zero and more than
    // one are rejected below.
    List licenses = context.fetchAll (licenseClass == null ? (licenseClass = classForName ("agenda.model.dbo.License")) : licenseClass);

    if (licenses.size () == 0)
      throw new DatabaseException ("Database does not contain a license.");

    if (licenses.size () > 1)
      throw new DatabaseException ("Database contains more than one license.");

    License license = (License) licenses.get (0);

    Agenda application = (Agenda) Application.getInstance ();
    ILicenseData currentLicense = application.getLicense ();

    if (!license.isDigestValid ())
      throw new DatabaseException ("Database license is invalid.");

    // Since && binds tighter than ||, two cases fail: a regular trial whose serial number differs
    // from the stored license's, or an extended trial whose stored license is neither kind of
    // trial. For example, an extended trial opening a database licensed as a regular trial passes.
    if ((currentLicense.getType () == LicenseType.RegularTrial) &&  (currentLicense.getSerialNumber () != license.getSerialNumber ())
        || (currentLicense.getType () == LicenseType.ExtendedTrial) && ((license.getType () != LicenseType.RegularTrial) && (license.getType () != LicenseType.ExtendedTrial)))
      throw new DatabaseException ("Database was not created during this evaluation period.");
  }


  static Class classForName (String className)
  {
    // Turns a missing class into an unchecked NoClassDefFoundError, so callers need not declare
    // ClassNotFoundException.
    try { return Class.forName (className); }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError (e.getMessage ()); }
  }
}
