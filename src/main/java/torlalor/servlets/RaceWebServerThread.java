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
			// server errors are ignored
		}
	}
	public void StopServer() {
		myRaceWebServer.StopServer();
	}
}
