package torlalor.servlets;

import torlalor.TorlaLorView;

public class RaceWebServerThread extends Thread{
	TorlaLorView _rtvPointer;
	RaceWebServer myRaceWebServer;
	int port;
	
	public RaceWebServerThread(int tPort, TorlaLorView rtv){
	
		port = tPort;
		_rtvPointer = rtv;	
		myRaceWebServer = new RaceWebServer(rtv);
	}
	
	@Override
	public void run() {
		try{
			myRaceWebServer.StartServer(port, _rtvPointer);//start a server at port
		}catch(Exception e){
			// the server could not start (the port may be in use): say why, as the remote results server does
			javax.swing.SwingUtilities.invokeLater(() ->
					javax.swing.JOptionPane.showMessageDialog(null, "Could not open port " + port + ": " + e.getMessage()));
		}
	}
	public void StopServer() {
		myRaceWebServer.StopServer();
	}
}
