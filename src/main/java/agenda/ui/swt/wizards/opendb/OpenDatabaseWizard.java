/*
 * A JFace wizard that gathers connection settings into an AgendaDatabase and, on finish, opens a
 * ScheduleWindow with it. The platform list is static, built once, and holds one entry, the
 * default platform. addPages uses it to pick pages, which are created lazily. canFinish checks
 * every setting the current platform requires. performFinish passes the database, the create flag
 * and the wizard container, as the progress context, to ScheduleWindow.openWithDatabase. On
 * failure it swaps in a new AgendaDatabase built from the old one.
 */
package agenda.ui.swt.wizards.opendb;

import agenda.model.AgendaDatabase;
import agenda.ui.swt.windows.ScheduleWindow;

import cc.thingamajig.ojb.Database;
import cc.thingamajig.ojb.DatabaseServer;
import cc.thingamajig.ojb.platforms.HSQLFilePlatform;
import cc.thingamajig.ojb.platforms.Platform;
import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.swt.wizards.ExtendedWizard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;

public class OpenDatabaseWizard extends ExtendedWizard {
  // Fields
  static private String[] f_platformNames;
  /**
   * Static, so all wizard instances share the same list.
   */
  static private List f_platforms;

  private boolean f_create = false;
  private AgendaDatabase f_database;
  private DatabasePage f_databaseOnFilePage;
  private DatabasePage f_databaseOnServerPage;
  private PlatformPage f_platformPage;
  private ServerPage f_serverPage;

  // Initializers
  public static Platform getDefaultPlatform() {
    return Platform.getPlatform(HSQLFilePlatform.class);
  }

  public static String[] getPlatformNames() {
    // Built once; later changes to the platform list are not reflected in the cached names.
    if(f_platformNames == null) {
      List platforms = OpenDatabaseWizard.getPlatforms();
      List platformNames = new ArrayList(platforms.size());

      Iterator iter = platforms.iterator();
      while(iter.hasNext())
        platformNames.add(((Platform) iter.next()).getPrettyName());

      // Names are in the same order as getPlatforms().
      f_platformNames = (String[]) platformNames.toArray(new String[platformNames.size()]);
    }

    return f_platformNames;
  }

  public static List getPlatforms() {
    if(f_platforms == null) {
      f_platforms = new ArrayList();
      f_platforms.add(getDefaultPlatform());
    }

    return f_platforms;
  }

  // Constructors
  public OpenDatabaseWizard() {
    this(getDefaultPlatform());
  }

  public OpenDatabaseWizard(AgendaDatabase database) {
    this.f_database = database;
    this.setWindowTitle("Open Database Wizard");
  }

  public OpenDatabaseWizard(Platform platform) {
    this(new AgendaDatabase(new DatabaseServer(platform)));
  }

  // Responsibilities
  public void addPages() {
    // With one platform there is no platform page: a server platform gets ServerPage plus a
    // database page if a name is required, and a file platform gets only the file page, and no
    // pages at all when no name is required.
    if(getPlatforms().size() == 1) {
      Platform platform = (Platform) getPlatforms().get(0);
  
      if(platform.usesServer()) {
        addPage(getServerPage());
  
        if(platform.requiresDatabaseName())
          addPage(getDatabaseOnServerPage());
      }
      else {
        if(platform.requiresDatabaseName())
          addPage(getDatabaseOnFilePage());
      }
    }
    else {
      // With several platforms all four pages are registered, and PlatformPage.getNextPage chooses
      // which one follows it.
      addPage(getPlatformPage());
      addPage(getServerPage());
      addPage(getDatabaseOnFilePage());
      addPage(getDatabaseOnServerPage());
    }
  }

  /**
   * This wizard can finish provided that all required database
   * properties are set.
   */
  public boolean canFinish() {
    Database database;
    DatabaseServer server;
    Platform platform;
  
    database = getDatabase();
    server = database.getServer();
    platform = server.getPlatform();

    // Each field is tested only when the platform requires it. Example: a platform that requires a
    // hostname, with getHostName() returning "", yields false even if every other field is filled.
    // Port numbers must be above zero.
    return !super.canFinish() ? false :
      (platform.requiresHostname() && server.getHostName().equals("")) ? false :
      (platform.requiresPortNumber() && server.getPortNumber() <= 0) ? false :
      (platform.requiresUsername() && server.getUsername().equals("")) ? false :
      (platform.requiresPassword() && server.getPassword().equals("")) ? false :
      (platform.requiresDatabaseName() && database.getDatabaseName().equals("")) ? false :
      true;
  }

  public AgendaDatabase getDatabase() {
    return f_database;
  }

  public DatabasePage getDatabaseOnFilePage() {
    if(f_databaseOnFilePage == null)
      f_databaseOnFilePage = new DatabasePage(true);
    return f_databaseOnFilePage;
  }

  public DatabasePage getDatabaseOnServerPage() {
    if(f_databaseOnServerPage == null)
      f_databaseOnServerPage = new DatabasePage(false);
    return f_databaseOnServerPage;
  }

  public Platform getPlatform() {
    return getServer().getPlatform();
  }

  public PlatformPage getPlatformPage() {
    if(f_platformPage == null)
      f_platformPage = new PlatformPage();
    return f_platformPage;
  }    

  public DatabaseServer getServer() {
    return getDatabase().getServer();
  }    
      
  public ServerPage getServerPage() {
    if(f_serverPage == null)
      f_serverPage = new ServerPage();
    return f_serverPage;
  }    

  public IWizardPage getStartingPage() {
    return super.getStartingPage();
  }
  
  public String getWindowTitle() {
    return "Open Database Wizard";
  }

  public boolean isCreate() {
    return f_create;
  }


  /**
   * A progress monitor is needed because getContainer() is the runnable context in which
   * openWithDatabase runs the open operation.
   */
  public boolean needsProgressMonitor() { return true; }

  public boolean performFinish() {
    try {
      // With a null parent the window is top-level and joins the application's default schedule
      // window manager.
      ScheduleWindow window = new ScheduleWindow(null);
      if(window.openWithDatabase(this.getDatabase(), isCreate(),
		                 getContainer()))
	      return true;
      else {
	      // The unopened window is closed, and a new AgendaDatabase is built from the current one
	      // for the next attempt.
	      window.close();
	      setDatabase(new AgendaDatabase(getDatabase()));
	      return false;
      }
    }
    catch(Throwable t) {
      // Any exception is reported through the application; returning false keeps the wizard open.
      Application.getInstance().reportError(t);
      return false;
    }
  }

  public void setCreate(boolean create) {
    f_create = create;
  }

  public void setDatabase(AgendaDatabase database) {
    f_database = database;
  }

  public void setPlatform(Platform platform) {
    getServer().setPlatform(platform);
    // Auto-create platforms force the create flag on; choosing another platform later does not
    // clear it.
    if(platform.isAutoCreate()) {
      setCreate(true);
    }
  }

  public void setServer(DatabaseServer server) {
    this.getDatabase().setServer(server);
  }
}
