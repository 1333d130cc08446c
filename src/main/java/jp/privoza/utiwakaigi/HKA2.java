/*
 * Encrypts a string with AES and turns the ciphertext into a compact printable text, then reverses
 * the process. M1A encodes the plaintext and key as MS932 bytes, encrypts them through angouka,
 * packs each 4 bytes into a big-endian int, writes each int in base 9 followed by a comma, and
 * maps each pair of characters to one half-width kana or ASCII letter. M1F undoes each step in
 * reverse order and decrypts through fukugouka. Both results also go into the shared static rstr,
 * and any failure yields an empty string. Both entry points print debug output and elapsed
 * milliseconds to standard output.
 */
package jp.privoza.utiwakaigi;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The two text-level methods are package-private and static synchronized, so they lock on the HKA2
 * class object and never run at the same time.
 */
public class HKA2 {
	/**
	 * Holds the result of the last M1A or M1F call, which is also its return value; it is empty
	 * after a failed call.
	 */
	static String rstr;

	/**
	 * Returns the encoded ciphertext for plain under key. The key's MS932 bytes are used directly
	 * as the AES key, so M1F must receive the same key string.
	 */
	static synchronized String M1A(String plain, String key){

		try{
		// Start time for the elapsed-millisecond figures marked with "*" in the log lines.
		long starttime = System.currentTimeMillis();

		System.out.println("暗号化します。原文は"+ plain.length() + "文字です。");
//Java用AES暗号化
		byte[] enc = angouka(plain.getBytes("MS932"), key.getBytes("MS932"));
//test 暗号バイト出力
		for(int i=0; i<enc.length; i++){
			// Bytes print as signed Java values, so values of 0x80 and above appear negative.
			System.out.print(enc[i] + " ");
		}
		System.out.println("");

//4バイトずつまとめてint型に変換
		int[] intEnc = new int[enc.length / 4];
		// A new int array is already zero, so this loop only makes the starting value explicit.
		for(int i=0; i<intEnc.length; i++){
	    	intEnc[i] = 0;
		}
		// AES with PKCS5 padding always gives a multiple of 16 bytes, so enc.length / 4 drops no
		// bytes.
		for(int i=0; i<intEnc.length; i++){
	    	for(int j=0; j<4; j++){
	    		// Shifts in each byte big-endian; the & 0xFF stops a negative byte from
	    		// sign-extending over the bits already packed. For example, bytes 0x80 0x00 0x00
	    		// 0x01 pack to -2147483647.
	    		intEnc[i] = (intEnc[i] << 8) + (enc[i * 4 + j] & 0xFF);
	    	}
		}
		for(int i=0; i<intEnc.length; i++){
	    	System.out.print(intEnc[i] + " ");
		}
		System.out.println("");
//intEncを9進数に変換し","で区切る
		StringBuilder bstr=new StringBuilder();
		for(int i=0; i<intEnc.length; i++){
	    	// Base 9 uses only the digits 0 to 8, and negative ints get a leading "-", so the text
	    	// holds only 0-8, "," and "-". These 11 symbols are what the pair table below covers.
	    	// For example, 10 becomes "11,".
	    	bstr.append(Integer.toString(intEnc[i],9)+ ",");
		}
		System.out.println("bstr: " + bstr + " *" +(System.currentTimeMillis() - starttime));

//StringBuilderに変換
		StringBuilder sb = new StringBuilder(bstr);
		System.out.println("sb.length:" + sb.length() + " *" + (System.currentTimeMillis() - starttime));
		// This trailing "-" is deleted again right after the loop, so it never reaches the output,
		// and the deletions after the loop count on it being there.
		sb.append("-");
//2文字を1文字の半角カナ・英字にまとめる
		for(int i=0; i<bstr.length() / 2; i++){
	    	// The first character of the pair selects a block and the second selects the symbol. A
	    	// pair with no entry is left unchanged, and M1F's table is the exact inverse of this
	    	// one.
	    	if("0".equals(sb.substring(i, i+1))){
	    		if("0".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾂ");
	    		}else if("1".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾈ");
	    		}else if("2".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾅ");
	    		}else if("3".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾓ");
	    		}else if("4".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾃ");
	    		}else if("5".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾑ");
	    		}else if("6".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"a");
	    		}else if("7".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"b");
	    		}else if("8".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"c");
	    		}else if(",".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾝ");
	    		}
	    	}else if("1".equals(sb.substring(i, i+1))){
	    		if("0".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｸ");
	    		}else if("1".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｷ");
	    		}else if("2".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾀ");
	    		}else if("3".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾒ");
	    		}else if("4".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾎ");
	    		}else if("5".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾏ");
	    		}else if("6".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"d");
	    		}else if("7".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"e");
	    		}else if("8".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"f");
	    		}else if("1,".equals(sb.substring(i, i+2))){
	    			sb.replace(i ,i+2,"ﾍ");
	    		}
	    	}else if("2".equals(sb.substring(i, i+1))){
	    		if("0".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾆ");
	    		}else if("1".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾘ");
	    		}else if("2".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾗ");
	    		}else if("3".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｹ");
	    		}else if("4".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾄ");
	    		}else if("5".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｱ");
	    		}else if("6".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"g");
	    		}else if("7".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"h");
	    		}else if("8".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"i");
	    		}else if("2,".equals(sb.substring(i, i+2))){
	    			sb.replace(i ,i+2,"ﾛ");
	    		}
	    	}else if("3".equals(sb.substring(i, i+1))){
	    		if("0".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｵ");
	    		}else if("1".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾁ");
	    		}else if("2".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｳ");
	    		}else if("3".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｽ");
	    		}else if("4".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾉ");
	    		}else if("5".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｲ");
	    		}else if("6".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"j");
	    		}else if("7".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"k");
	    		}else if("8".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"l");
	    		}else if("3,".equals(sb.substring(i, i+2))){
	    			sb.replace(i ,i+2,"ﾕ");
	    		}
	    	}else if("4".equals(sb.substring(i, i+1))){
	    		if("0".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾇ");
	    		}else if("1".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾚ");
	    		}else if("2".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾌ");
	    		}else if("3".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾋ");
	    		}else if("4".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾜ");
	    		}else if("5".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｻ");
	    		}else if("6".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"m");
	    		}else if("7".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"n");
	    		}else if("8".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"o");
	    		}else if("4,".equals(sb.substring(i, i+2))){
	    			sb.replace(i ,i+2,"ｫ");
	    		}
	    	}else if("5".equals(sb.substring(i, i+1))){
	    		if("0".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｼ");
	    		}else if("1".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾔ");
	    		}else if("2".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｶ");
	    		}else if("3".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｺ");
	    		}else if("4".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｴ");
	    		}else if("5".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾐ");
	    		}else if("6".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"p");
	    		}else if("7".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"q");
	    		}else if("8".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"r");
	    		}else if("5,".equals(sb.substring(i, i+2))){
	    			sb.replace(i ,i+2,"ｮ");
	    		}
	    	}else if("6".equals(sb.substring(i, i+1))){
	    		if("0".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"s");
	    		}else if("1".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"t");
	    		}else if("2".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"u");
	    		}else if("3".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"v");
	    		}else if("4".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"w");
	    		}else if("5".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"x");
	    		}else if("6".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"y");
	    		}else if("7".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"z");
	    		}else if("8".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"A");
	    		}else if("6,".equals(sb.substring(i, i+2))){
	    			sb.replace(i ,i+2,"Z");
	    		}
	    	}else if("7".equals(sb.substring(i, i+1))){
	    		if("0".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"B");
	    		}else if("1".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"C");
	    		}else if("2".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"D");
	    		}else if("3".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"E");
	    		}else if("4".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"F");
	    		}else if("5".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"G");
	    		}else if("6".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"H");
	    		}else if("7".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"I");
	    		}else if("8".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"J");
	    		}else if("7,".equals(sb.substring(i, i+2))){
	    			sb.replace(i ,i+2,"｡");
	    		}
	    	}else if("8".equals(sb.substring(i, i+1))){
	    		if("0".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"K");
	    		}else if("1".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"L");
	    		}else if("2".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"M");
	    		}else if("3".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"N");
	    		}else if("4".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"O");
	    		}else if("5".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"P");
	    		}else if("6".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"Q");
	    		}else if("7".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"R");
	    		}else if("8".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"S");
	    		}else if("8,".equals(sb.substring(i, i+2))){
	    			sb.replace(i ,i+2,"､");
	    		}
	    	}else if(",".equals(sb.substring(i, i+1))){
	    		if("0".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｦ");
	    		}else if("1".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾙ");
	    		}else if("2".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｿ");
	    		}else if("3".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｾ");
	    		}else if("4".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾖ");
	    		}else if("5".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ﾊ");
	    		}else if("-".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｭ");
	    		}else if("6".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"T");
	    		}else if("7".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"U");
	    		}else if("8".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"V");
	    		}
	    	}else if("-".equals(sb.substring(i, i+1))){
	    		if("0".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｩ");
	    		}else if("1".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｬ");
	    		}else if("2".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｧ");
	    		}else if("3".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｪ");
	    		}else if("4".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｯ");
	    		}else if("5".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"ｨ");
	    		}else if("6".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"W");
	    		}else if("7".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"X");
	    		}else if("8".equals(sb.substring(i+1, i+2))){
	    			sb.replace(i ,i+2,"Y");
	    		}
	    	}
		}
//stringBuilderの最後の「-」を削除
		sb.deleteCharAt(sb.length() - 1);
//元の文字数が奇数ならばもう一度削除
		if(bstr.length()%2 ==1){
			sb.deleteCharAt(sb.length() - 1);
		}
//結果をrstrにセット
	    rstr = sb.toString();
	    System.out.println("暗号文は" + rstr + "です。*" +(System.currentTimeMillis() - starttime));
	    System.out.println("");
	} catch (Exception e) {
		// Any exception gives an empty result. This includes a key of an invalid length, where
		// transform returns null and reading enc.length then throws.
		rstr = "";		// 暗号化できなければ空文字列
	}
	    return rstr;
	}

	/**
	 * Returns the plaintext for a string produced by M1A with the same key, or an empty string if
	 * any step throws.
	 */
	static synchronized String M1F(String encryp, String key){

		try{
		long starttime = System.currentTimeMillis();

		System.out.println("復号化します。暗号文は"+ encryp + "です。");
		// Converting the key with the same charset as M1A reproduces the same AES key bytes.
		byte[] bkey = key.getBytes("MS932");
//1文字を元の2文字に戻す
		StringBuilder sbstr = new StringBuilder(encryp);
		// Each recognized symbol expands into two characters, so stepping by 2 moves past the
		// inserted pair to the next encoded symbol. For "ｷ", the builder becomes "11" and the loop
		// ends.
		for(int i=0; i<sbstr.length(); i+=2){
			// A character not in this table stays in place, and it later makes the base-9 parse
			// throw unless it is a comma or "-".
			if("ﾂ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"00");
			}else if("ﾈ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i, i+1,"01");
			}else if("ﾅ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"02");
			}else if("ﾓ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"03");
			}else if("ﾃ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"04");
			}else if("ﾑ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"05");
			}else if("a".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"06");
			}else if("b".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"07");
			}else if("c".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"08");
			}else if("ﾝ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"0,");
			}else if("ｸ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"10");
			}else if("ｷ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"11");
			}else if("ﾀ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"12");
			}else if("ﾒ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"13");
			}else if("ﾎ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"14");
			}else if("ﾏ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"15");
			}else if("d".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"16");
			}else if("e".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"17");
			}else if("f".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"18");
			}else if("ﾍ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"1,");
			}else if("ﾆ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"20");
			}else if("ﾘ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"21");
			}else if("ﾗ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"22");
			}else if("ｹ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"23");
			}else if("ﾄ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"24");
			}else if("ｱ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"25");
			}else if("g".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"26");
			}else if("h".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"27");
			}else if("i".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"28");
			}else if("ﾛ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"2,");
			}else if("ｵ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"30");
			}else if("ﾁ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"31");
			}else if("ｳ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"32");
			}else if("ｽ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"33");
			}else if("ﾉ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"34");
			}else if("ｲ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"35");
			}else if("j".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"36");
			}else if("k".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"37");
			}else if("l".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"38");
			}else if("ﾕ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"3,");
			}else if("ﾇ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"40");
			}else if("ﾚ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"41");
			}else if("ﾌ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"42");
			}else if("ﾋ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"43");
			}else if("ﾜ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"44");
			}else if("ｻ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"45");
			}else if("m".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"46");
			}else if("n".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"47");
			}else if("o".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"48");
			}else if("ｫ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"4,");
			}else if("ｼ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"50");
			}else if("ﾔ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"51");
			}else if("ｶ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"52");
			}else if("ｺ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"53");
			}else if("ｴ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"54");
			}else if("ﾐ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"55");
			}else if("p".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"56");
			}else if("q".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"57");
			}else if("r".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"58");
			}else if("ｮ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"5,");
			}else if("s".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"60");
			}else if("t".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"61");
			}else if("u".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"62");
			}else if("v".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"63");
			}else if("w".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"64");
			}else if("x".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"65");
			}else if("y".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"66");
			}else if("z".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"67");
			}else if("A".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"68");
			}else if("Z".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"6,");
			}else if("B".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"70");
			}else if("C".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"71");
			}else if("D".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"72");
			}else if("E".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"73");
			}else if("F".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"74");
			}else if("G".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"75");
			}else if("H".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"76");
			}else if("I".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"77");
			}else if("J".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"78");
			}else if("｡".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"7,");
			}else if("K".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"80");
			}else if("L".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"81");
			}else if("M".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"82");
			}else if("N".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"83");
			}else if("O".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"84");
			}else if("P".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"85");
			}else if("Q".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"86");
			}else if("R".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"87");
			}else if("S".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"88");
			}else if("､".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"8,");
			}else if("ｦ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,",0");
			}else if("ﾙ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,",1");
			}else if("ｿ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,",2");
			}else if("ｾ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,",3");
			}else if("ﾖ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,",4");
			}else if("ﾊ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,",5");
			}else if("ｭ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,",-");
			}else if("T".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,",6");
			}else if("U".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,",7");
			}else if("V".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,",8");
			}else if("ｩ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"-0");
			}else if("ｬ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"-1");
			}else if("ｧ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"-2");
			}else if("ｪ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"-3");
			}else if("ｯ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"-4");
			}else if("ｨ".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"-5");
			}else if("W".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"-6");
			}else if("X".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"-7");
			}else if("Y".equals(sbstr.substring(i, i+1))){
				sbstr.replace(i ,i+1,"-8");
			}
		}
//一番最後の文字が","でないならば、",を追加
	    if(!(",".equals(sbstr.substring(sbstr.length()-1, sbstr.length())))){
	    	sbstr.append(",");
		}
//文字列を","ごとに分割して配列に格納。
	    String[] split = sbstr.toString().split(",");
	    for(int i=0; i<split.length;i++){
	    	System.out.print(split[i] + " ");
	    }
	    System.out.println("");
//分割されたものを9進数として数値に変換
		int[] ix = new int[split.length];
	    for(int i=0; i<ix.length;i++){
	    	ix[i] = 0;
	    }
	    for(int i=0; i<ix.length; i++){
	    	// parseInt with radix 9 accepts the leading "-", which reverses
	    	// Integer.toString(value, 9) for negative ints. An empty or malformed piece throws
	    	// NumberFormatException, which gives the empty result.
	    	ix[i] = Integer.parseInt(split[i] ,9);
	    	System.out.print(ix[i] + " ");
	    }
		System.out.println("");
//int値を4バイトに分割してbyte[]に格納
		byte[] by = new byte[ix.length * 4];
	    for(int i=0; i<ix.length * 4; i++){
	    	by[i] = (byte)(ix[i / 4] >> ((4 - (i % 4 + 1) ) * 8));
	    	System.out.print(by[i] + " ");
	    }
		System.out.println("");
//by[]にしたものをキーと一緒にJAVA復号
		byte[] byt = fukugouka(by ,bkey);
//バイト列をMS932で文字列に変換
		String lastDecrypted = new String(byt, "MS932");
	    // This counts decoded characters, not bytes.
	    System.out.println("平文は" + lastDecrypted.length() + "文字です。*" +(System.currentTimeMillis() - starttime));
	    System.out.println("");
//結果をrstrに保存
	    rstr = lastDecrypted;
	} catch (Exception e) {
		// A null from fukugouka makes new String throw, so a decryption failure also ends here.
		rstr = "";		// 復号化できなければ空文字列
	}
		return rstr;
	}

	/**
	 * Encrypts data with keyBytes as a raw AES key; returns null on failure.
	 */
	public static byte[] angouka(byte[] data, byte[] keyBytes) {
		return transform(Cipher.ENCRYPT_MODE, data, keyBytes);
	}

	/**
	 * Decrypts data produced by angouka with the same key bytes; returns null on failure, such as
	 * bad padding from a wrong key.
	 */
	public static byte[] fukugouka(byte[] data, byte[] keyBytes) {
		return transform(Cipher.DECRYPT_MODE, data, keyBytes);
	}

	/**
	 * Shared body for both directions; mode is Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE.
	 */
	private static byte[] transform(int mode, byte[] data, byte[] keyBytes) {
		try {
			// ECB takes no IV, so the same key and plaintext always give the same ciphertext, and
			// decryption needs only the key.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// AES accepts only 16, 24 or 32 key bytes; any other length makes init throw, and this
			// method then returns null.
			Key key = new SecretKeySpec(keyBytes, "AES");
			cipher.init(mode, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Prints the exception and returns null, so callers must handle a null result.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The body is empty, so running this class directly does nothing.
	 */
	public static void main(String[] args) {
	}
}
