/*
 * Runs a single-client TCP line server on its own thread that lets a remote device record race
 * finishes against the shared TorlaLorView. The constructor binds the listening socket and sets
 * isValid. run then loops while isValid: it accepts a client when none is connected, sends a
 * heartbeat with the clock time and counts, and reads one request line per pass. A BIB request
 * writes the bib into the first time-table row whose column 2 is empty and replies with that row's
 * eight columns, and a TIME request takes a clock time. Any error other than a read timeout drops
 * the client, so a later pass accepts a new one.
 */
package torlalor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class RemoteResultsServer implements Runnable {

    ServerSocket resultsSocket;
    /**
     * Set only when the port binds; if it stays false, run returns at once without serving
     * anything.
     */
    boolean isValid = false;
    /**
     * True while connectionSocket and its reader and writer belong to a live client; cleared on
     * any non-timeout error so the loop goes back to accept.
     */
    boolean isConnected = false;
    TorlaLorView _rtvPointer;
    Socket connectionSocket;
    BufferedReader inFromClient;
    PrintWriter outToClient;

    public RemoteResultsServer(int port, TorlaLorView rtv) {
        _rtvPointer = rtv;
        try {
            resultsSocket = new ServerSocket(port);
            isValid = true;
        } catch (Exception e) {
            System.err.println(e.getMessage());
            isValid = false;
        }

    }

    public void run() {
        // run server traffic
        int heartbeatMS = 100;
        long nextHeartbeat = System.currentTimeMillis() + heartbeatMS;
        while (isValid) {
            try {
                if (!isConnected) {
                    // wait for connection
                    connectionSocket = resultsSocket.accept();
                    // The 500 ms read timeout keeps readLine from blocking forever, so the loop
                    // returns to the heartbeat check at least twice a second even when the client
                    // sends nothing.
                    connectionSocket.setSoTimeout(500);  // block for 500ms
                    inFromClient = new BufferedReader(new InputStreamReader(
                            connectionSocket.getInputStream()));
                    // The second argument turns on autoflush, so each println reaches the client
                    // without a separate flush.
                    outToClient = new PrintWriter(connectionSocket.getOutputStream(), true);
                    isConnected = true;
                }
                
                // The heartbeat goes out on the first pass after 100 ms have elapsed, so its real
                // spacing also depends on how long the previous readLine blocked, up to 500 ms.
                if (System.currentTimeMillis() > nextHeartbeat) {
                    // Sends "!HBS#", then the first eight characters of the clock time, then the
                    // bibs-needed and finisher counts, each separated by '#'. A clock string
                    // shorter than eight characters makes substring throw, which takes the error
                    // path below.
                    outToClient.println("!HBS#" + _rtvPointer.raceClock.GetCurrentClockTime().substring(0, 8)
                            + "#" + _rtvPointer.raceClock.GetBibsNeededCount() + "#" + _rtvPointer.raceClock.GetFinisherCount()); // send out heartbeat
                    nextHeartbeat = System.currentTimeMillis() + heartbeatMS;
                }
                
                String inData = inFromClient.readLine();

                // Matching uses contains, so BIB is tested before TIME and a line holding both is
                // handled as a bib request.
                if (inData.contains("BIB:")) {
                    String[] bibNumber = inData.split(":");
                    // split drops trailing empty parts, so "BIB:123" gives two parts and is
                    // accepted. "BIB:" yields one part and "BIB:1:2" yields three, and both are
                    // answered with Unknown Request.
                    if (bibNumber.length == 2) {
                        // request time index.  Find next blank:
                        int rowIndex = -1;

                        // Scans rows in order and stops at the first whose column 2 holds an empty
                        // string, so bibs fill time slots from top to bottom.
                        for (int i = 0; i < _rtvPointer.GetTimeTable().getRowCount(); i++) {
                            if (_rtvPointer.GetTimeTable().getValueAt(i, 2).toString().isEmpty()) {
                                rowIndex = i;
                                break;
                            }
                        }

                        if (rowIndex > -1) {
                            // The bib is stored before PushRunnerScoreFromWeb so that call sees
                            // the filled row. The reply is read back afterwards, so it reflects
                            // whatever that call changed.
                            _rtvPointer.GetTimeTable().setValueAt(bibNumber[1], rowIndex, 2);
                            _rtvPointer.PushRunnerScoreFromWeb(rowIndex);
                            // The reply is "PASS:" followed by the values of columns 0 to 7 joined
                            // with "!=!".
                            String delim = "!=!";
                            String resultsString = "PASS:";
                            resultsString = resultsString + _rtvPointer.GetTimeTable().getValueAt(rowIndex, 0);
                            resultsString = resultsString + delim;
                            resultsString = resultsString + _rtvPointer.GetTimeTable().getValueAt(rowIndex, 1);
                            resultsString = resultsString + delim;
                            resultsString = resultsString + _rtvPointer.GetTimeTable().getValueAt(rowIndex, 2);
                            resultsString = resultsString + delim;
                            resultsString = resultsString + _rtvPointer.GetTimeTable().getValueAt(rowIndex, 3);
                            resultsString = resultsString + delim;
                            resultsString = resultsString + _rtvPointer.GetTimeTable().getValueAt(rowIndex, 4);
                            resultsString = resultsString + delim;
                            resultsString = resultsString + _rtvPointer.GetTimeTable().getValueAt(rowIndex, 5);
                            resultsString = resultsString + delim;
                            resultsString = resultsString + _rtvPointer.GetTimeTable().getValueAt(rowIndex, 6);
                            resultsString = resultsString + delim;
                            resultsString = resultsString + _rtvPointer.GetTimeTable().getValueAt(rowIndex, 7);

                            outToClient.println(resultsString);
                        } else {
                            outToClient.println("ERROR:No Available timeslots for time entry!");
                        }
                    } else {
                        outToClient.println("ERROR:Unknown Request!");
                    }
                    outToClient.flush();
                } else if (inData.contains("TIME")) {
                    // clock time request:
                    _rtvPointer.raceClock.takeTime();
                    outToClient.println("TIME ADDED");

                    outToClient.flush();


                }
            } catch (SocketTimeoutException e) {
                // this is okay, pass through
            } catch (Exception e) {
                System.err.println(e.getMessage());
                // Clearing isConnected makes the next pass block in accept for a new client.
                isConnected = false;
                // the client hears what failed, then its connection is closed
                try {
                    outToClient.println("ERROR:" + e.getMessage());
                    connectionSocket.close();
                } catch (Exception closeError) {
                }
            }
        }
    }
}
