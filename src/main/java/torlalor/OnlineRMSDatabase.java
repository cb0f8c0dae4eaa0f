/*
 * Sends race-management data to and from a remote MySQL server and pulls it back for the local
 * application: events, registration counts, registrations, volunteers, sponsors, race divisions
 * and runner results. Every public static entry point except printSQLException follows the same
 * path: it registers the MySQL driver, opens a connection through getConnection inside
 * try-with-resources, hands it to one private helper and turns any SQLException into a fallback
 * return value. Per-event tables are named by joining the director's username, "_events_" and the
 * event id, and each name is passed through quoteIdentifier and qualified with dbName. Runner rows
 * travel between the local runner table model and the remote event table, matched on a
 * "trackingid:registrationid" key that getRegAt builds and the sync helpers split apart.
 */
package torlalor;

import com.mysql.jdbc.Driver;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;

/**
 * Wrapper for dealing with an online database
 * 
 * This class is used to send and receive data from
 * an online database for remote race management:
 * events, registrations, volunteers, sponsors,
 * race divisions and runner results.
 */
public class OnlineRMSDatabase {

    private String framework = "embedded";
    private String driver = "org.apache.derby.jdbc.EmbeddedDriver";
    private String protocol = "jdbc:derby:";
    ArrayList statements = new ArrayList();
    PreparedStatement psInsert = null;
    PreparedStatement psUpdate = null;
    Statement s = null;
    ResultSet rs = null;
    Connection conn = null;
    String _dbName;
    
    public String GetDatabaseName() {
        return _dbName;
    }
    public Connection GetConnection() {
        return conn;
    }


    /**
     * Returns the director's events as delimited strings built by getEvents, or null when
     * registering the driver or connecting fails; a failed query inside getEvents still yields a
     * list, which may be empty.
     */
    public static ArrayList GetRaceInformationArray(String dbUser, String dbPass, String server, String port, String username, String dbName) {
        try {
            // Registration is repeated on every call; each entry point does this before asking
            // DriverManager for a connection, so none depends on another having run first.
            DriverManager.registerDriver(
                    new Driver());
            // The try-with-resources block closes the connection once the helper returns or
            // throws, so no connection outlives a single call.
            try (Connection con = getConnection(dbUser, dbPass, server, port)) {
                return getEvents(con, username, dbName);
            }
        } catch (SQLException e) {
            printSQLException(e);
            return null;
        }
    }
    
    /**
     * Gives the row count of one event's registration table, or 0 when the connection fails;
     * getRegCount also falls back to 0 when its own query fails, so 0 can mean either an empty
     * table or an error.
     */
    public static int GetRegistrationCount(String dbUser, String dbPass, String server, String port, String username, String id, String dbName) {
        try {
            DriverManager.registerDriver(
                    new Driver());
            try (Connection con = getConnection(dbUser, dbPass, server, port)) {
                return getRegCount(con, username, id, dbName);
            }
        } catch (SQLException e) {
            printSQLException(e);
            return 0;
        }   
    }
    
    /**
     * Publishes the local division filters and all runner rows for one event, then marks the event
     * as posted; returns false on any SQLException, including failures raised inside
     * putRaceDivisionMap.
     */
    static public boolean PutRaceDivisions(String dbUser, String dbPass, String server, String port, String username, String id, String dbName, TorlaLorView rtv) {
        try {
            DriverManager.registerDriver(
                    new Driver());
            try (Connection con = getConnection(dbUser, dbPass, server, port)) {
                return putRaceDivisionMap(con, username, id, dbName, rtv);
            }
        } catch (SQLException e) {
            printSQLException(e);
            return false;
        }
    }
    
    /**
     * Loads an event's registrations as Object[] rows for import and reports progress on progGui,
     * which must be non-null because getRegAt calls it before any query runs.
     */
    static public ArrayList GetRegistrationsAt(String dbUser, String dbPass, String server, String port, String username, String id, String dbName, ImportProgressPopupGUI progGui) {
        try {
            DriverManager.registerDriver(
                    new Driver());
            
            try (Connection con = getConnection(dbUser, dbPass, server, port)) {
                return getRegAt(con, username, id, dbName, progGui);
            }
        } catch (SQLException e) {
            printSQLException(e);
            return null;
        }
    }
    
    /**
     * Same pattern as GetRegistrationsAt, but reads the event's volunteers table; progGui must be
     * non-null.
     */
    static public ArrayList GetVolunteersAt(String dbUser, String dbPass, String server, String port, String username, String id, String dbName, ImportProgressPopupGUI progGui) {
        try {
            DriverManager.registerDriver(
                    new Driver());
            
            try (Connection con = getConnection(dbUser, dbPass, server, port)) {
                return getVolunteers(con, username, id, dbName, progGui);
            }
        } catch (SQLException e) {
            printSQLException(e);
            return null;
        }
    }
    
    /**
     * Same pattern as GetRegistrationsAt, but reads the event's sponsors table; progGui must be
     * non-null.
     */
    static public ArrayList GetSponsorsAt(String dbUser, String dbPass, String server, String port, String username, String id, String dbName, ImportProgressPopupGUI progGui) {
        try {
            DriverManager.registerDriver(
                    new Driver());
            
            try (Connection con = getConnection(dbUser, dbPass, server, port)) {
                return getSponsors(con, username, id, dbName, progGui);
            }
        } catch (SQLException e) {
            printSQLException(e);
            return null;
        }
    }
    
    
    /**
     * Checks a director's login and returns one of three status strings: "Invalid User", "Invalid
     * Password" or "Connected", or "Failed to Connect" when any SQLException occurs. Callers must
     * compare against these exact texts.
     */
    public static String Login(String dbUser, String dbPass, String server, String port, String username, String password, String dbName) {
        try {
            DriverManager.registerDriver(
                    new Driver());
            
            String tPw;
            // The connection is closed before the comparison, because only the stored value is
            // needed and the check itself runs in memory.
            try (Connection con = getConnection(dbUser, dbPass, server, port)) {
                tPw = getPassword(con, username, dbName);
            }
            // getPassword returns null when no row in the users table has this name, which is how
            // an unknown user is detected.
            if (tPw == null) {
                return "Invalid User";
            } else {
                // the stored value carries a 12 character prefix before the password
                String cpw = tPw.substring(12);
                // The comparison is exact and case-sensitive, and it uses the text left after the
                // prefix is removed.
                if (!cpw.equals(password)) {
                    return "Invalid Password";
                }
                
                
                return "Connected";                              
            }
            
        } catch (SQLException e) {
            printSQLException(e);
            return "Failed to Connect";
        }
    }

    
    /**
     * Builds a connection from user and password properties; the returned connection is owned by
     * the caller and is closed by the caller's try-with-resources.
     */
    private static Connection getConnection(String user, String pass, String server, String port) throws SQLException {
        Connection conn = null;
        Properties connectionProps = new Properties();
        connectionProps.put("user", user);
        connectionProps.put("password", pass);
        
        conn = DriverManager.getConnection("jdbc:mysql://" + server + ":" + port + "/", connectionProps);
        System.out.println("Connected to database");
        return conn;
    }
    /**
     * Reads every row of the director's events table and encodes each row as one string, so
     * callers must split on the separator to get the fields back.
     */
    private static ArrayList getEvents(Connection con, String username, String dbName) throws SQLException {
        Statement stmt = null;
        ArrayList rVal = new ArrayList();
        // The table name is built before quoting, so for username "ann" it becomes `ann_events`
        // inside the quoted database name.
        String query = "select eventid, name, shirts, events, eventdate from " + quoteIdentifier(dbName) + "." + quoteIdentifier(username + "_events");
        try {
            stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next()) {
                String eventid = rs.getString("eventid");
                String name = rs.getString("name");
                String shirts = rs.getString("shirts");
                String events = rs.getString("events");
                // The date text is returned with slashes, so a value shaped YYYY-MM-DD comes back
                // as YYYY/MM/DD.
                String eventdate = rs.getString("eventdate").replace("-", "/");
                String div = "_REMOVEME_";
                // The field order in the string is eventid, name, eventdate, shirts, events, which
                // differs from the column order in the SELECT, so splitting callers must follow
                // this order.
                rVal.add(eventid + div + name + div + eventdate + div + shirts + div + events);
            }
        } catch (SQLException e ) {
            printSQLException(e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            // Because the return sits in finally, the list collected so far is returned even after
            // a query error; a failure part way through yields only the rows read before it.
            return rVal;
        }
    }
    /**
     * Counts the rows in the per-event registration table named username_events_id.
     */
    private static int getRegCount(Connection con, String username, String id, String dbName) throws SQLException {
        Statement stmt = null;
        int rVal = 0;
        String query = "select COUNT(*) from " + quoteIdentifier(dbName)+"."+quoteIdentifier(username+"_events_"+id);
        try {
            stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(query);
            // COUNT(*) gives one row, so the loop body runs once; the column is read by its
            // expression label "COUNT(*)".
            while (rs.next()) {
                rVal = rs.getInt("COUNT(*)");
            }
        } catch (SQLException e ) {
            printSQLException(e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            return rVal;
        }
    }

  /**
   * Like PutRaceDivisions but only runs remoteSmallRunnerSync, which writes runner details without
   * place and time and does not touch divisions or posted results.
   */
  public static boolean SyncRemoteRunners(String dbUser, String dbPass, String server, String port, String username, String id, String dbName, TorlaLorView rtv) {
        try {
            DriverManager.registerDriver(
                    new Driver());
            try (Connection con = getConnection(dbUser, dbPass, server, port)) {
                return remoteSmallRunnerSync(con, username, id, dbName, rtv);
            }
        } catch (SQLException e) {
            printSQLException(e);
            return false;
        }
    }
    
    
  /**
   * Rebuilds the event's results table from the local division filters, syncs every runner with
   * the full column set, then records the event in posted_results. The steps run in this order
   * within one call; if a later step throws, this method does not undo the truncate or the inserts
   * already made, and it returns false.
   */
  private static boolean putRaceDivisionMap(Connection con, String username, String id, String dbName, TorlaLorView rtvPointer) throws SQLException {
      Statement stmt = null;
        try {
            String query;
            // Truncating first makes the division rows an exact copy of the current filter map, so
            // divisions removed locally disappear remotely and re-posting does not create
            // duplicates.
            query = "truncate table "+quoteIdentifier(dbName)+"."+quoteIdentifier(username+"_events_"+id+"_results")+" ";
            stmt = con.createStatement();
            stmt.executeUpdate(query);
            
            // Aggregating Data
            for (int i = 0; i < rtvPointer.GetFilterMap().size();i++) {
                filteredRunnerViewPanel tPanel = (filteredRunnerViewPanel)rtvPointer.GetFilterMap().get(i);
                String sex;
                // A filter that accepts both sexes maps to "BOTH", one that accepts neither maps
                // to "NONE", and otherwise the single accepted sex is used.
                if (tPanel.isMale() && tPanel.isFemale()) {
                    sex = "BOTH";
                } else if (tPanel.isFemale()) {
                    sex = "FEMALE";
                } else if (tPanel.isMale()) {
                    sex = "MALE";
                } else {
                    sex = "NONE";
                }
                // The values go through placeholders, while the table name is built from quoted
                // identifiers, because placeholders cannot stand for table names.
                query = "insert into "+quoteIdentifier(dbName)+"."+quoteIdentifier(username+"_events_"+id+"_results")+" "+
                        "(division, minage, maxage, sex, event) "+
                        "values(?,"+
                        "?,"+
                        "?,"+
                        "?,"+
                        "?)";

                // A new statement is prepared and closed for each filter; with three filters this
                // inserts three rows into the results table.
                PreparedStatement pstmt = con.prepareStatement(query);
                pstmt.setString(1, String.valueOf(tPanel.GetFilterName()));
                pstmt.setInt(2, tPanel.GetMinAge());
                pstmt.setInt(3, tPanel.GetMaxAge());
                pstmt.setString(4, String.valueOf(sex));
                pstmt.setString(5, String.valueOf(tPanel.GetEventFilterString()));
                pstmt.executeUpdate();
                pstmt.close();
            }
            
            // The boolean result is not checked; a failure inside the runner sync arrives as a
            // SQLException and takes the catch path, which returns false.
            remoteRunnerSync(con, username, id, dbName, rtvPointer);
            
            // The SELECT yields one row only when no posted_results row already has this
            // directorid and eventid, so repeated posts insert at most one row per pair; the
            // username and id are each bound twice for that reason.
            query = "INSERT INTO "+quoteIdentifier(dbName)+".posted_results "+
                    "(directorid, eventid) "+
                    "SELECT * FROM ( SELECT ? a, "+
                    "? b) AS tmp where not exists "+
                    "(select 1 from "+quoteIdentifier(dbName)+".posted_results where directorid=? and "+
                    " eventid=?) limit 1";
          PreparedStatement postStmt = con.prepareStatement(query);
          postStmt.setString(1, username);
          postStmt.setString(2, id);
          postStmt.setString(3, username);
          postStmt.setString(4, id);
          postStmt.executeUpdate();
          postStmt.close();
          
          System.out.println("Posted Results Updated");

        } catch (SQLException e ) {
            printSQLException(e);
            return false;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return true;
    
   
  }
  
  /**
   * Upserts every row of the local all-runners table into the remote event table: it tries an
   * UPDATE keyed by tracking id and registration id, and INSERTs only when no row changed. The
   * loop stops at the first SQLException, which propagates to the caller, and it returns true
   * otherwise.
   */
  private static boolean remoteRunnerSync(Connection con, String username, String id, String dbName, TorlaLorView rtvPointer) throws SQLException {
      int i;
      // The row count is read again on each pass, and each cell is converted with String.valueOf,
      // so a null cell is sent as the text "null".
      for (i = 0; i < rtvPointer.GetAllRunnersTableModel().getRowCount(); i++) {

         System.out.print("Trying :"+rtvPointer.GetAllRunnersTableModel().getValueAt(i, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal())+")");
          // The placeholder order here must match the setString/setDate indexes below, 1 to 15 for
          // the SET list and 16 and 17 for the WHERE keys.
          String query = "UPDATE "+quoteIdentifier(dbName)+"."+quoteIdentifier(username+"_events_"+id)+" set "+
                    "lastname=?,"+
                  "firstname=?,"+
                  "bib=?,"+
                  "place=?,"+
                  "time=?,"+
                  "sex=?,"+
                  "birthday=?,"+
                  "eventtype=?,"+
                  "addr1=?,"+
                  "addr2=?,"+
                  "city=?,"+
                  "state=?,"+
                  "zip=?,"+
                  "email=?,"+
                  "shirtsize=?"+
                  "  where trackingid=? and registrationid=?";
            
            // A fresh statement is prepared per row and closed on both branches below.
            PreparedStatement astmt = con.prepareStatement(query);
            
            astmt.setString(1, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.LASTNAME.ordinal())));
            astmt.setString(2, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.FIRSTNAME.ordinal())));
            astmt.setString(3, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal())));
            astmt.setString(4, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.PLACE.ordinal())));
            astmt.setString(5, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.RACE_TIME.ordinal())));
            astmt.setString(6, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.SEX.ordinal())));
            // The birthday cell is expected as month/day/year separated by slashes; it is split
            // here and rebuilt in the year-month-day form that Date.valueOf accepts.
            String tS[] = String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.BIRTHDAY.ordinal())).split("/");
            Date jsqlD;
            
            // Any text with fewer than three slash-separated parts, including an empty cell, skips
            // parsing and uses the fixed default date instead.
            if (tS.length >= 3 ) {
                String y =tS[2];
                String m =tS[0];
                String d =tS[1];
                // Single-digit parts are zero-padded, so month 3 and day 7 become "03" and "07",
                // giving "YYYY-03-07".
                if (m.length() == 1 ) {
                    m = "0"+m;
                }
                if (d.length() == 1) {
                    d = "0"+d;
                }
                // Date.valueOf throws IllegalArgumentException on text such as a non-numeric year,
                // and that case also falls back to the fixed default date.
                try {
                    jsqlD = Date.valueOf(y
                            +"-"+m
                            +"-"+d);
                } catch (IllegalArgumentException e) {
                    jsqlD = Date.valueOf("1983-05-06");
                }
            } else {
                jsqlD = Date.valueOf("1983-05-06");
            }
            
            astmt.setDate(7, jsqlD );
            astmt.setString(8, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.EVENT.ordinal())));
            astmt.setString(9, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.ADDRESS_LINE_1.ordinal())));
            astmt.setString(10, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.ADDRESS_LINE_2.ordinal())));
            astmt.setString(11, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.CITY.ordinal())));
            // State values longer than two characters are cut to their first two, so "Ohio" is
            // stored as "Oh"; shorter values pass through unchanged.
            if (String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.STATE.ordinal())).length() > 2) {
                astmt.setString(12, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.STATE.ordinal())).substring(0, 2));
            } else {
                astmt.setString(12, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                        i, TorlaLorView.ColumnIndex.STATE.ordinal())));
            }
            
            astmt.setString(13, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.ZIPCODE.ordinal())));
            astmt.setString(14, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.EMAIL.ordinal())));
            astmt.setString(15, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.SHIRT_SIZE.ordinal())));
            // The UUID cell holds "trackingid:registrationid" as built by getRegAt; a value with
            // no colon gives an empty registration id.
            String tuid = String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.UUID.ordinal()));
            // For "abc:12" the parts are "abc" and "12"; for "abc" only the tracking id is set and
            // mREGID stays "".
            String[] sParts = tuid.split(":");
            String mUUID = sParts[0];
            String mREGID = "";
            if (sParts.length > 1) {
                mREGID = sParts[1];
            }
            astmt.setString(16, mUUID);
            astmt.setString(17, mREGID);
            
            
            // executeUpdate returns the number of matched rows; zero means no remote row has this
            // tracking id and registration id pair, so the runner is inserted instead.
            int up = astmt.executeUpdate();
            if (up < 1) {
                astmt.close();
                System.out.println("Runner not updated, inserting ("+rtvPointer.GetAllRunnersTableModel().getValueAt(i, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal())+")");
                // The insert writes trackingid but not registrationid, so the new row gets
                // whatever the table supplies for that column.
                query = "INSERT INTO "+quoteIdentifier(dbName)+"."+quoteIdentifier(username+"_events_"+id)+" "+
                          "(lastname, firstname, bib, place, time, sex, birthday, eventtype, addr1, addr2, city, state, zip, email, shirtsize, trackingid) "+
                          "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            
                PreparedStatement mstmt = con.prepareStatement(query);

                // An empty or "0" place is rewritten to "DNF" in the local table model before
                // binding, so both the inserted row and the on-screen table show DNF; the UPDATE
                // branch does not do this.
                if (String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(i, TorlaLorView.ColumnIndex.PLACE.ordinal())).isEmpty() ||
                        String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(i, TorlaLorView.ColumnIndex.PLACE.ordinal())).equals("0")) {
                    rtvPointer.GetAllRunnersTableModel().setValueAt("DNF",i,TorlaLorView.ColumnIndex.PLACE.ordinal());
                }
                mstmt.setString(1, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.LASTNAME.ordinal())));
                mstmt.setString(2, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.FIRSTNAME.ordinal())));
                mstmt.setString(3, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal())));
                mstmt.setString(4, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.PLACE.ordinal())));
                mstmt.setString(5, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.RACE_TIME.ordinal())));
                mstmt.setString(6, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.SEX.ordinal())));
                // The birthday parsed before the UPDATE is reused here, so both statements store
                // the same date.
                mstmt.setDate(7, jsqlD );
                mstmt.setString(8, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.EVENT.ordinal())));
                mstmt.setString(9, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.ADDRESS_LINE_1.ordinal())));
                mstmt.setString(10, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.ADDRESS_LINE_2.ordinal())));
                mstmt.setString(11, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.CITY.ordinal())));
                if (String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.STATE.ordinal())).length() > 2) {
                    mstmt.setString(12, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.STATE.ordinal())).substring(0, 2));
                } else {
                    mstmt.setString(12, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                        i, TorlaLorView.ColumnIndex.STATE.ordinal())));
                }

                mstmt.setString(13, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.ZIPCODE.ordinal())));
                mstmt.setString(14, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.EMAIL.ordinal())));
                mstmt.setString(15, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.SHIRT_SIZE.ordinal())));
                // Only the tracking id part is bound; the registration id parsed above is not
                // written on insert.
                mstmt.setString(16, mUUID);
                
                mstmt.executeUpdate();
                mstmt.close();
            } else {
                astmt.close();
                System.out.println("Udated Info for ("+rtvPointer.GetAllRunnersTableModel().getValueAt(i, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal())+")");
            }
       
       
      }
      return true;
  }
  
  /**
   * Same update-then-insert flow as remoteRunnerSync, but leaves out place and time, so runner
   * details can be refreshed without overwriting remote results. It also accepts an age in place
   * of a birthday.
   */
  private static boolean remoteSmallRunnerSync(Connection con, String username, String id, String dbName, TorlaLorView rtvPointer) throws SQLException {
      int i;
      for (i = 0; i < rtvPointer.GetAllRunnersTableModel().getRowCount(); i++) {
          System.out.print("Trying :"+rtvPointer.GetAllRunnersTableModel().getValueAt(i, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal())+")");
          // With place and time removed the SET list has 13 placeholders, so the WHERE keys bind
          // at 14 and 15.
          String query = "UPDATE "+quoteIdentifier(dbName)+"."+quoteIdentifier(username+"_events_"+id)+" set "+
                    "lastname=?,"+
                  "firstname=?,"+
                  "bib=?,"+
                  "sex=?,"+
                  "birthday=?,"+
                  "eventtype=?,"+
                  "addr1=?,"+
                  "addr2=?,"+
                  "city=?,"+
                  "state=?,"+
                  "zip=?,"+
                  "email=?,"+
                  "shirtsize=?"+
                  "  where trackingid=? and registrationid=?";
            
            PreparedStatement astmt = con.prepareStatement(query);
            
            astmt.setString(1, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.LASTNAME.ordinal())));
            astmt.setString(2, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.FIRSTNAME.ordinal())));
            astmt.setString(3, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal())));
            astmt.setString(4, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.SEX.ordinal())));
            // The default is set first so that every failure path below leaves a usable date to
            // bind.
            Date jsqlD = Date.valueOf("1983-05-06");
            boolean dateValid = false;
            String tS[] = String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.BIRTHDAY.ordinal())).split("/");
            // Any exception during parsing, not only IllegalArgumentException, is swallowed here;
            // dateValid stays false and the age check below gets its chance.
            try {
                if (tS.length >= 3 ) {
                    String y =tS[2];
                    String m =tS[0];
                    String d =tS[1];
                    if (m.length() == 1 ) {
                        m = "0"+m;
                    }
                    if (d.length() == 1) {
                        d = "0"+d;
                    }
                    jsqlD = Date.valueOf(y
                            +"-"+m
                            +"-"+d);
                    dateValid = true;
                }
            } catch(Exception e) {
                
            }
            // no usable date: a birthday column that holds an age gives the year; anything else keeps the default
            if (!dateValid && tS.length == 1 && tS[0].matches("\\d+")) {
                // The birth year is the current year minus the age, always on January 1; an age of
                // 30 entered in year Y gives (Y-30)-01-01.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                jsqlD = Date.valueOf(year - Integer.parseInt(
                        String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.BIRTHDAY.ordinal()))) + "-01-01");
            }
            
            astmt.setDate(5, jsqlD );
            astmt.setString(6, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.EVENT.ordinal())));
            astmt.setString(7, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.ADDRESS_LINE_1.ordinal())));
            astmt.setString(8, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.ADDRESS_LINE_2.ordinal())));
            astmt.setString(9, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.CITY.ordinal())));
            if (String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.STATE.ordinal())).length() > 2) {
                astmt.setString(10, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.STATE.ordinal())).substring(0, 2));
            } else {
                astmt.setString(10, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                        i, TorlaLorView.ColumnIndex.STATE.ordinal())));
            }
            
            astmt.setString(11, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.ZIPCODE.ordinal())));
            astmt.setString(12, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.EMAIL.ordinal())));
            astmt.setString(13, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.SHIRT_SIZE.ordinal())));
            String tuid = String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.UUID.ordinal()));
            String[] sParts = tuid.split(":");
            String mUUID = sParts[0];
            String mREGID = "";
            if (sParts.length > 1) {
                mREGID = sParts[1];
            }
            astmt.setString(14, mUUID);
            astmt.setString(15, mREGID);
            
            
            // As in remoteRunnerSync, zero updated rows triggers an insert of a new runner row.
            int up = astmt.executeUpdate();
            if (up < 1) {
                astmt.close();
                System.out.println("Runner not updated, inserting ("+rtvPointer.GetAllRunnersTableModel().getValueAt(i, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal())+")");
                query = "INSERT INTO "+quoteIdentifier(dbName)+"."+quoteIdentifier(username+"_events_"+id)+" "+
                          "(lastname, firstname, bib, sex, birthday, eventtype, addr1, addr2, city, state, zip, email, shirtsize, trackingid) "+
                          "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            
                PreparedStatement mstmt = con.prepareStatement(query);

                // The place cell is rewritten to "DNF" in the local table here as well, though
                // this insert writes no place column, so only the local table changes.
                if (String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(i, TorlaLorView.ColumnIndex.PLACE.ordinal())).isEmpty() ||
                        String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(i, TorlaLorView.ColumnIndex.PLACE.ordinal())).equals("0")) {
                    rtvPointer.GetAllRunnersTableModel().setValueAt("DNF",i,TorlaLorView.ColumnIndex.PLACE.ordinal());
                }
                mstmt.setString(1, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.LASTNAME.ordinal())));
                mstmt.setString(2, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.FIRSTNAME.ordinal())));
                mstmt.setString(3, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal())));
                mstmt.setString(4, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.SEX.ordinal())));
                mstmt.setDate(5, jsqlD );
                mstmt.setString(6, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.EVENT.ordinal())));
                mstmt.setString(7, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.ADDRESS_LINE_1.ordinal())));
                mstmt.setString(8, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.ADDRESS_LINE_2.ordinal())));
                mstmt.setString(9, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.CITY.ordinal())));
                if (String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.STATE.ordinal())).length() > 2) {
                    mstmt.setString(10, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.STATE.ordinal())).substring(0, 2));
                } else {
                    mstmt.setString(10, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                        i, TorlaLorView.ColumnIndex.STATE.ordinal())));
                }

                mstmt.setString(11, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.ZIPCODE.ordinal())));
                mstmt.setString(12, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.EMAIL.ordinal())));
                mstmt.setString(13, String.valueOf(rtvPointer.GetAllRunnersTableModel().getValueAt(
                                    i, TorlaLorView.ColumnIndex.SHIRT_SIZE.ordinal())));
                // The tracking id is split from tuid again; it holds the same value as the first
                // part of sParts above.
                String maUUID = tuid.split(":")[0];
                mstmt.setString(14,maUUID);
                mstmt.executeUpdate();
                mstmt.close();
            } else {
                astmt.close();
                System.out.println("Udated Info for ("+rtvPointer.GetAllRunnersTableModel().getValueAt(i, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal())+")");
            }
      }
      return true;
  }
  
  /**
   * Reads all rows of the event's volunteers table into Object[] {vid, name, email, phone,
   * shirtsize} and advances progGui as rows are read.
   */
  private static ArrayList getVolunteers(Connection con, String username, String id, String dbName, ImportProgressPopupGUI progGui) throws SQLException {
        progGui.SetProgressLabel("Connected to Volunteers Database");
        Statement stmt = null;
        ArrayList rVal = new ArrayList();
        progGui.SetProgressLabel("Grabbing volunteers for "+username+"'s event "+id+"...");
        // The table name is username_events_id_volunteers, quoted as one identifier.
        String query = "select * from " + quoteIdentifier(dbName) + "." + quoteIdentifier(username+"_events_"+id + "_volunteers");
        try {
            stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(query);
            progGui.SetProgressLabel("Preloading volunteers...");
            int size = 0;
            if (rs != null) 
            {
                // The cursor is moved to the last row so getRow gives the row count for the
                // progress scale, then rewound so the loop starts at the first row.
                rs.beforeFirst();
                rs.last();
                size = rs.getRow();
            } 
            rs.beforeFirst();
            int i = 0;
            while (rs.next()) {
                i++;
                // Progress runs from 10 up to 40 in integer steps; with 60 rows, row 30 gives 10 +
                // 30*30/60 = 25. An empty result never enters the loop, so size 0 is never used as
                // a divisor.
                progGui.SetProgress(10+i*30/size);
                rVal.add(new Object[]{
                            rs.getInt("vid"),
                            rs.getString("name"),
                            rs.getString("email"),
                            rs.getString("phone"),
                            rs.getString("shirtsize")
                        });
            }
        } catch (SQLException e) {
            printSQLException(e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            // Returning from finally hands back whatever rows were read, even after an error was
            // printed.
            return rVal;
        }
     
  }

  /**
   * Reads all rows of the event's sponsors table into Object[] {sid, priority, name, imageurl,
   * siteurl, item, email} with the same progress scheme as getVolunteers.
   */
  private static ArrayList getSponsors(Connection con, String username, String id, String dbName, ImportProgressPopupGUI progGui) throws SQLException {
        progGui.SetProgressLabel("Connected to Sponsors Database");
        Statement stmt = null;
        ArrayList rVal = new ArrayList();
        progGui.SetProgressLabel("Grabbing sponsors for "+username+"'s event "+id+"...");
        String query = "select * from " + quoteIdentifier(dbName) + "." + quoteIdentifier(username+"_events_"+id + "_sponsors");
        try {
            stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(query);
            progGui.SetProgressLabel("Preloading sponsors...");
            int size = 0;
            if (rs != null) 
            {
                rs.beforeFirst();
                rs.last();
                size = rs.getRow();
            } 
            rs.beforeFirst();
            int i = 0;
            while (rs.next()) {
                i++;
                // Same 10-to-40 progress scale as the other loaders; with 4 sponsors, row 2 gives
                // 10 + 2*30/4 = 25.
                progGui.SetProgress(10+i*30/size);
                rVal.add(new Object[]{
                            rs.getInt("sid"),
                            rs.getInt("priority"),
                            rs.getString("name"),
                            rs.getString("imageurl"),
                            rs.getString("siteurl"),
                            rs.getString("item"),
                            rs.getString("email")
                        });
            }
        } catch (SQLException e) {
            printSQLException(e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            return rVal;
        }
     
  }
  
  /**
   * Reads every registration row for one event into a 16-element Object[] whose order the
   * importing code relies on, and reports stepwise progress on progGui.
   */
  private static ArrayList getRegAt(Connection con, String username, String id, String dbName, ImportProgressPopupGUI progGui) throws SQLException {
        progGui.SetProgressLabel("Connected to Online Database");
        // The fixed steps 2, 3 and 10 mark connection, query and preload; per-row progress then
        // fills 10 to 40.
        progGui.SetProgress(2);
        progGui.repaint();
        Statement stmt = null;
        ArrayList rVal = new ArrayList();
        progGui.SetProgressLabel("Grabbing registrations for "+username+"'s event "+id+"...");
        progGui.SetProgress(3);
        progGui.repaint();
        String query = "select * from "+quoteIdentifier(dbName)+"."+quoteIdentifier(username+"_events_"+id);
        try {
            stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(query);
            progGui.SetProgressLabel("Preloading registrations...");
            progGui.SetProgress(10);
            progGui.repaint();
            int size = 0;
            if (rs != null) 
            {
                rs.beforeFirst();
                rs.last();
                size = rs.getRow();
            } 
            rs.beforeFirst();
            int i = 0;
            while (rs.next()) {
                i++;
                // Integer division keeps the value whole; with 300 rows, row 100 gives 10 +
                // 100*30/300 = 20.
                progGui.SetProgress(10+i*30/size);
               
                // Element 13 joins trackingid and registrationid with a colon; the sync methods
                // later split this same value on ":" to rebuild the WHERE keys, so a null
                // registration id becomes the text "null".
                rVal.add(new Object[]{
                            rs.getString("lastname"),
                            rs.getString("firstname"),
                            rs.getString("eventtype"),
                            rs.getString("email"),
                            rs.getString("birthday"),
                            rs.getString("sex"),
                            rs.getString("shirtsize"),
                            rs.getString("addr1"),
                            rs.getString("addr2"),
                            rs.getString("city"),
                            rs.getString("state"),
                            rs.getString("zip"),
                            rs.getString("amount"),
                            rs.getString("trackingid")+":"+rs.getString("registrationid"),
                            rs.getString("bib"),
                            rs.getString("teamname")
                        });
                // Prints each combined key to standard output as rows are loaded.
                System.out.println(rs.getString("trackingid")+":"+rs.getString("registrationid"));
            }
        } catch (SQLException e) {
            printSQLException(e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            return rVal;
        }
     
  }
  
  
  /**
   * Looks up the stored value of the pass column for one user name; the name is bound as a
   * parameter rather than built into the SQL.
   */
  private static String getPassword(Connection con, String username, String dbName) throws SQLException {
        PreparedStatement stmt = null;
        // Only the database name is inserted as text here, through quoteIdentifier; the users
        // table name is fixed.
        String query = "select * from " + quoteIdentifier(dbName) + ".users where name=?";
        String password = null;
        try {
            stmt = con.prepareStatement(query);
            stmt.setString(1, username);
            ResultSet rs = stmt.executeQuery();
            // If several rows share the name, the last one read wins; with no match password stays
            // null.
            while (rs.next()) {
                password = rs.getString("pass");
            }
        } catch (SQLException e) {
            printSQLException(e);
            // Unlike the other helpers, this rethrows after printing, so Login reaches its catch
            // and returns "Failed to Connect" and the error is printed a second time there.
            throw e;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return password;
     
  }
  
  /**
   * Wraps a name in MySQL backticks and doubles any backtick inside it, so "a`b" becomes "`a``b`"
   * and the name cannot close the quoting early.
   */
  private static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
  }
  
  /**
   * Prints every exception in the chain to standard error, each with its SQL state, vendor error
   * code, message and stack trace.
   */
  public static void printSQLException(SQLException e) {
        while (e != null) {
            System.err.println("\n----- SQLException -----");
            System.err.println("  SQL State:  " + e.getSQLState());
            System.err.println("  Error Code: " + e.getErrorCode());
            System.err.println("  Message:    " + e.getMessage());
            e.printStackTrace(System.err);
            // getNextException walks the chain, and the loop stops when it returns null.
            e = e.getNextException();
        }
    }

}
