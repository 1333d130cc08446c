/*
 * Picks one .mp3 name for the current group from the server listing and loads it on a new thread.
 * run filters the names from FtpClientBA.ListName, chooses one, records it in SocketEx.strLF or,
 * once that is set, in SocketEx.strLF2, then starts LoadPlay or Load depending on loadUm.
 */
package jp.privoza.utiwakaigi;

import java.util.ArrayList;

public class ListFtp implements Runnable{
	boolean loadUm = true;
	public ListFtp(boolean loadUm){
		this.loadUm = loadUm;
	}
	
	@Override
	public void run() {
		String[] lf = FtpClientBA.ListName();
		if (lf == null) {
			return;
		}

        ArrayList<String> as = new ArrayList<String>();
        for(int i = 0; i < lf.length; i ++){
        // The last dot must start .mp3: for song.mp3 both indexes are 4 and the name is kept,
        // while song.mp3.tmp has its last dot at 8 and is dropped.
        if(lf[i].lastIndexOf(".mp3") != -1 && lf[i].lastIndexOf(".mp3") == lf[i].lastIndexOf(".")
        && lf[i].indexOf(SocketEx.group) != -1){
            System.out.println(lf[i]);
            as.add(lf[i]);
            }
        }
        for(int i = 0; i < as.size(); i ++){
        	System.out.println(as);
        }
        if(as.size() == 1){
        	String str = as.get(0);
        	if(SocketEx.strLF == null){
        		SocketEx.strLF = str;
        	}
        	else{
        		if(SocketEx.strLF2 == null){
        			SocketEx.strLF2 = str;
        		}
        	}
        	if(loadUm){
        	LoadPlay lp = new LoadPlay(str);
        	new Thread(lp).start();
        	}
        	else{
        		Load l = new Load(str);
            	new Thread(l).start();
        	}
          }
        else if(as.size() > 1){
        	String str = as.get(Ransu.ra(as.size() -1));
        	if(SocketEx.strLF == null){
        		SocketEx.strLF = str;
        	}
        	else{
        		if(SocketEx.strLF2 == null){
        			if(str.equals(SocketEx.strLF)){
        				// Only one redraw is made; the second pick is stored even if it again
        				// matches strLF.
        				str = as.get(Ransu.ra(as.size() - 1));
        			}
        			SocketEx.strLF2 = str;
        		}
        	}
        	if(loadUm){
        	LoadPlay lp = new LoadPlay(str);
        	new Thread(lp).start();
        	}
        	else{
        		Load l = new Load(str);
            	new Thread(l).start();
        	}
        }
	}
}
