/*
 * Deletes from the server each listed file whose name contains the current group followed by a
 * fixed name produced by M1A.
 */
package jp.privoza.utiwakaigi;

public class ListFtpHK  implements Runnable{
	@Override
	public void run() {
		String[] lf2 = FtpClientBA.ListName();
		if (lf2 == null) {
			return;
		}
        // ECB uses no IV, so this name comes out the same on every run.
        String fName = SocketEx.group + HAN.M1A("hkggfyjhtsr6ryyd3hg", "tj3z");
        System.out.println("sop 背景:" + fName);
        for(int i2 = 0; i2 < lf2.length; i2 ++){
            System.out.println(lf2[i2]);
            if(lf2[i2].indexOf(fName) != -1){
                System.out.println("sop 背景画像あり");
                FtpClientBA.deleteFile(lf2[i2]);
            }
        }
	}
}
