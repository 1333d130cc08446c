/*
 * Turns text into a compact code string and back. M1A encodes the text as MS932 bytes, encrypts
 * them with Blowfish through angouka and transform, and packs each 4 bytes into a big-endian int.
 * It writes each int in base 6 followed by a comma, then squeezes each pair of those characters
 * into one code character. M1F undoes the steps in reverse and decrypts through fukugouka. Both
 * leave their result in the shared static rstr under the class lock and give an empty string when
 * a step throws, so both directions need the same key.
 */
package jp.privoza.utiwakaigi;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HAN {
	/**
	 * Holds the latest result of M1A or M1F; both are static synchronized, so they lock on the
	 * class and each one writes and returns rstr before another call can start.
	 */
	static String rstr;

	// 平文を Blowfish で暗号化し、4バイトごとの整数を6進数で表した文字列を2文字ずつ1文字に詰めて返す（できなければ空文字列）
	static synchronized String M1A(String str, String key){
			// Every exception in these steps, including the NullPointerException that follows when
			// angouka returns null, ends in the catch and makes the result an empty string.
			try{
				final long start_time = System.currentTimeMillis();
				System.out.println("符号化します。原文は" + str.length() +"文字です。");
				// Text and key both go through MS932, the charset M1F uses to rebuild the text, so
				// the byte values match in both directions.
				final byte[] plainText = str.getBytes("MS932");
				final byte[] cryptoKey = key.getBytes("MS932");
				byte[] enc = angouka(plainText, cryptoKey);
				for(int i = 0; i < enc.length; i ++){
					System.out.print(enc[i] + " ");
				}
				System.out.println("");
				// PKCS5 padding makes the Blowfish output a whole number of 8-byte blocks, so its
				// length divides by 4 and this packing leaves no byte over.
				int intEnc[] = new int[enc.length / 4];
				for(int i = 0; i < intEnc.length; i ++){
					intEnc[i] = 0;
				}
				for(int i = 0; i < intEnc.length; i ++){
					for(int j = 0; j < 4; j ++){
						// Shifts the int left one byte and adds the next byte; & 0xFF stops a
						// negative byte from sign-extending. Example: bytes 0, 0, 1, 2 give 258,
						// and bytes -1, -1, -1, -1 overflow into the sign bit and give -1.
						intEnc[i] = (intEnc[i] << 8) + (enc[(i * 4 + j)] & 0xFF);
					}
				}
				for(int i = 0; i < intEnc.length; i ++){
					System.out.print(intEnc[i] + " ");
				}
				System.out.println("");
				StringBuilder bstr = new StringBuilder();
				for(int i = 0; i < intEnc.length; i ++){
					// Radix 6 writes digits 0 to 5, with a leading minus for negative values.
					// Example: 258 = 1*216 + 1*36 + 1*6 + 0 becomes 1110, so bstr holds "1110,",
					// and -1 gives "-1,".
					bstr.append(Integer.toString(intEnc[i], 6) + ",");
				}
				System.out.println("bstr: " + bstr + "*" + (System.currentTimeMillis() - start_time));
				// The appended minus pads the buffer past the last pair; the loop stops before it,
				// and it is deleted again after the loop.
				StringBuilder sbCode = new StringBuilder(bstr);
                sbCode.append("-");
				int i = 0;
				String str2;
				// Each pass turns the two original characters starting at i into one code at i, so
				// floor(n/2) passes, with n the length of bstr, consume every full pair. Each pair
				// that can occur in bstr (digit-digit, digit-comma, minus-digit, comma-digit,
				// comma-minus) has an entry below, so every pass shrinks the buffer by one.
				while(i < bstr.length() / 2){
					// Reads the first character of the pair; for a digit d followed by digit e the
					// code runs through a to z then A to J in order, so 00 gives a, 01 gives b and
					// 55 gives J.
					str2 = sbCode.substring(i, i + 1);
					if("0".equals(str2)){
						str2 = sbCode.substring(i + 1, i + 2);
						if("0".equals(str2)){
							str2 = "a";
							sbCode.replace(i, i + 2, str2);
						}
						else if("1".equals(str2)){
							str2 = "b";
							sbCode.replace(i, i + 2, str2);
						}
						else if("2".equals(str2)){
							str2 = "c";
							sbCode.replace(i, i + 2, str2);
						}
						else if("3".equals(str2)){
							str2 = "d";
							sbCode.replace(i, i + 2, str2);
						}
						else if("4".equals(str2)){
							str2 = "e";
							sbCode.replace(i, i + 2, str2);
						}
						else if("5".equals(str2)){
							str2 = "f";
							sbCode.replace(i, i + 2, str2);
						}
						else if(",".equals(str2)){
							str2 = "X";
							sbCode.replace(i, i + 2, str2);
						}
					}
					else if("1".equals(str2)){
						str2 = sbCode.substring(i + 1, i + 2);
						if("0".equals(str2)){
							str2 = "g";
							sbCode.replace(i, i + 2, str2);
						}
						else if("1".equals(str2)){
							str2 = "h";
							sbCode.replace(i, i + 2, str2);
						}
						else if("2".equals(str2)){
							str2 = "i";
							sbCode.replace(i, i + 2, str2);
						}
						else if("3".equals(str2)){
							str2 = "j";
							sbCode.replace(i, i + 2, str2);
						}
						else if("4".equals(str2)){
							str2 = "k";
							sbCode.replace(i, i + 2, str2);
						}
						else if("5".equals(str2)){
							str2 = "l";
							sbCode.replace(i, i + 2, str2);
						}
						else if(",".equals(str2)){
							str2 = "Y";
							sbCode.replace(i, i + 2, str2);
						}
					}
					else if("2".equals(str2)){
						str2 = sbCode.substring(i + 1, i + 2);
						if("0".equals(str2)){
							str2 = "m";
							sbCode.replace(i, i + 2, str2);
						}
						else if("1".equals(str2)){
							str2 = "n";
							sbCode.replace(i, i + 2, str2);
						}
						else if("2".equals(str2)){
							str2 = "o";
							sbCode.replace(i, i + 2, str2);
						}
						else if("3".equals(str2)){
							str2 = "p";
							sbCode.replace(i, i + 2, str2);
						}
						else if("4".equals(str2)){
							str2 = "q";
							sbCode.replace(i, i + 2, str2);
						}
						else if("5".equals(str2)){
							str2 = "r";
							sbCode.replace(i, i + 2, str2);
						}
						else if(",".equals(str2)){
							str2 = "Z";
							sbCode.replace(i, i + 2, str2);
						}
					}
					else if("3".equals(str2)){
						str2 = sbCode.substring(i + 1, i + 2);
						if("0".equals(str2)){
							str2 = "s";
							sbCode.replace(i, i + 2, str2);
						}
						else if("1".equals(str2)){
							str2 = "t";
							sbCode.replace(i, i + 2, str2);
						}
						else if("2".equals(str2)){
							str2 = "u";
							sbCode.replace(i, i + 2, str2);
						}
						else if("3".equals(str2)){
							str2 = "v";
							sbCode.replace(i, i + 2, str2);
						}
						else if("4".equals(str2)){
							str2 = "w";
							sbCode.replace(i, i + 2, str2);
						}
						else if("5".equals(str2)){
							str2 = "x";
							sbCode.replace(i, i + 2, str2);
						}
						else if(",".equals(str2)){
							str2 = "7";
							sbCode.replace(i, i + 2, str2);
						}
					}
					else if("4".equals(str2)){
						str2 = sbCode.substring(i + 1, i + 2);
						if("0".equals(str2)){
							str2 = "y";
							sbCode.replace(i, i + 2, str2);
						}
						else if("1".equals(str2)){
							str2 = "z";
							sbCode.replace(i, i + 2, str2);
						}
						else if("2".equals(str2)){
							str2 = "A";
							sbCode.replace(i, i + 2, str2);
						}
						else if("3".equals(str2)){
							str2 = "B";
							sbCode.replace(i, i + 2, str2);
						}
						else if("4".equals(str2)){
							str2 = "C";
							sbCode.replace(i, i + 2, str2);
						}
						else if("5".equals(str2)){
							str2 = "D";
							sbCode.replace(i, i + 2, str2);
						}
						else if(",".equals(str2)){
							str2 = "8";
							sbCode.replace(i, i + 2, str2);
						}
					}
					else if("5".equals(str2)){
						str2 = sbCode.substring(i + 1, i + 2);
						if("0".equals(str2)){
							str2 = "E";
							sbCode.replace(i, i + 2, str2);
						}
						else if("1".equals(str2)){
							str2 = "F";
							sbCode.replace(i, i + 2, str2);
						}
						else if("2".equals(str2)){
							str2 = "G";
							sbCode.replace(i, i + 2, str2);
						}
						else if("3".equals(str2)){
							str2 = "H";
							sbCode.replace(i, i + 2, str2);
						}
						else if("4".equals(str2)){
							str2 = "I";
							sbCode.replace(i, i + 2, str2);
						}
						else if("5".equals(str2)){
							str2 = "J";
							sbCode.replace(i, i + 2, str2);
						}
						else if(",".equals(str2)){
							str2 = "9";
							sbCode.replace(i, i + 2, str2);
						}
					}
					else if("-".equals(str2)){
						str2 = sbCode.substring(i + 1, i + 2);
						if("0".equals(str2)){
							str2 = "K";
							sbCode.replace(i, i + 2, str2);
						}
						else if("1".equals(str2)){
							str2 = "L";
							sbCode.replace(i, i + 2, str2);
						}
						else if("2".equals(str2)){
							str2 = "M";
							sbCode.replace(i, i + 2, str2);
						}
						else if("3".equals(str2)){
							str2 = "N";
							sbCode.replace(i, i + 2, str2);
						}
						else if("4".equals(str2)){
							str2 = "O";
							sbCode.replace(i, i + 2, str2);
						}
						else if("5".equals(str2)){
							str2 = "P";
							sbCode.replace(i, i + 2, str2);
						}
					}
					else if(",".equals(str2)){
						str2 = sbCode.substring(i + 1, i + 2);
						if("0".equals(str2)){
							str2 = "Q";
							sbCode.replace(i, i + 2, str2);
						}
						else if("1".equals(str2)){
							str2 = "R";
							sbCode.replace(i, i + 2, str2);
						}
						else if("2".equals(str2)){
							str2 = "S";
							sbCode.replace(i, i + 2, str2);
						}
						else if("3".equals(str2)){
							str2 = "T";
							sbCode.replace(i, i + 2, str2);
						}
						else if("4".equals(str2)){
							str2 = "U";
							sbCode.replace(i, i + 2, str2);
						}
						else if("5".equals(str2)){
							str2 = "V";
							sbCode.replace(i, i + 2, str2);
						}
						else if("-".equals(str2)){
							str2 = "W";
							sbCode.replace(i, i + 2, str2);
						}
					}
					// After a replacement the code at i is final and the next unconsumed original
					// pair begins at i+1.
					i = i + 1;
				}
                // Removes the padding minus. Even example: "5," becomes "9-" after one pass and
                // "9" here.
                sbCode.deleteCharAt(sbCode.length() - 1);
                // With an odd length the trailing comma had no partner and is still present, so it
                // is dropped too. Example: "1110," becomes "hg,-" after two passes, then "hg,",
                // then "hg"; M1F appends the comma back.
                if(bstr.length() % 2 == 1){
                    sbCode.deleteCharAt(sbCode.length() - 1);
                }
				String codeString = sbCode.toString();
				System.out.println("変換文は" + codeString + "です。*" + (System.currentTimeMillis() - start_time));
				System.out.println("");
				// Set only after every step has succeeded; otherwise the catch sets it to an empty
				// string.
				rstr = codeString;
			}catch(Exception e){
				rstr = "";

			}
		return rstr;

	}

	// M1A で作った変換文を6進数の並びに戻し、Blowfish で復号化した平文を返す（できなければ空文字列）
	static synchronized String M1F(String str, String key){
			// Any exception, such as an empty input making the last-character check below throw,
			// or a null from fukugouka, ends in the catch and yields an empty string.
			try{
				final long start_time = System.currentTimeMillis();
				System.out.println("復号化します。変換文は" + str +"です。");
				final byte[] cryptoKey = key.getBytes("MS932");
				StringBuilder sbCode = new StringBuilder(str);
				// Each recognised code becomes two characters, so stepping i by 2 lands on the
				// next code. Example: "hg" at i 0 turns h into 11, giving "11g", and at i 2 turns
				// g into 10, giving "1110".
				for(int i = 0; i < sbCode.length(); i = i + 2){
					
					if("a".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "00");
					}
					else if("b".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "01");
					}
					else if("c".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "02");
					}
					else if("d".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "03");
					}
					else if("e".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "04");
					}
					else if("f".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "05");
					}
					else if("g".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "10");
					}
					else if("h".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "11");
					}
					else if("i".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "12");
					}
					else if("j".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "13");
					}
					else if("k".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "14");
					}
					else if("l".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "15");
					}
					else if("m".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "20");
					}
					else if("n".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "21");
					}
					else if("o".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "22");
					}
					else if("p".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "23");
					}
					else if("q".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "24");
					}
					else if("r".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "25");
					}
					else if("s".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "30");
					}
					else if("t".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "31");
					}
					else if("u".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "32");
					}
					else if("v".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "33");
					}
					else if("w".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "34");
					}
					else if("x".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "35");
					}
					else if("y".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "40");
					}
					else if("z".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "41");
					}
					else if("A".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "42");
					}
					else if("B".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "43");
					}
					else if("C".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "44");
					}
					else if("D".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "45");
					}
					else if("E".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "50");
					}
					else if("F".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "51");
					}
					else if("G".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "52");
					}
					else if("H".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "53");
					}
					else if("I".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "54");
					}
					else if("J".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "55");
					}
					else if("K".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "-0");
					}
					else if("L".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "-1");
					}
					else if("M".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "-2");
					}
					else if("N".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "-3");
					}
					else if("O".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "-4");
					}
					else if("P".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "-5");
					}
					else if("Q".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, ",0");
					}
					else if("R".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, ",1");
					}
					else if("S".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, ",2");
					}
					else if("T".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, ",3");
					}
					else if("U".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, ",4");
					}
					else if("V".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, ",5");
					}
					else if("W".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, ",-");
					}
					else if("X".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "0,");
					}
					else if("Y".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "1,");
					}
					else if("Z".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "2,");
					}
					else if("7".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "3,");
					}
					else if("8".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "4,");
					}
					else if("9".equals(sbCode.substring(i, i + 1))){
						sbCode.replace(i, i + 1, "5,");
					}
				}
				// Even-length encodings already end with a restored comma ("9" gives "5,"), while
				// odd ones lost it in M1A ("1110" needs one added), so each number ends up
				// comma-terminated.
				if(!",".equals(sbCode.substring(sbCode.length() - 1, sbCode.length()))){
					sbCode.append(",");
				}
				// split drops the trailing empty string, so each element holds exactly one base-6
				// int.
				String strs[] = sbCode.toString().split(",");
				for(int i2 = 0; i2 < strs.length; i2 ++){
					System.out.print(strs[i2] + " ");
				}
				System.out.println("");
				int intdec[] = new int[strs.length];
				for(int i2 = 0; i2 < intdec.length; i2 ++){
					intdec[i2] = 0;
				}
				for(int i2 = 0; i2 < intdec.length; i2 ++){
					// Reverses Integer.toString with radix 6: "1110" gives 258 and "-1" gives -1.
					intdec[i2] = Integer.parseInt(strs[i2], 6);
					System.out.print(intdec[i2] + " ");
				}
				System.out.println("");
				byte bytedec[] = new byte[intdec.length * 4];
				for(int i2 = 0; i2 < intdec.length * 4; i2 ++){
					// The shift is (3 - i2 % 4) * 8, so bytes come out high byte first: 258 gives
					// 0, 0, 1, 2, and the byte cast keeps the low 8 bits, turning 255 into -1.
					bytedec[i2] = (byte)(intdec[i2 / 4] >> ((4 - ((i2 % 4) + 1)) * 8));
					System.out.print(bytedec[i2] + " ");
				}
				System.out.println("");
				// If decryption fails, fukugouka returns null and the String constructor then
				// throws, which the catch turns into an empty string.
				byte[] dec = fukugouka(bytedec, cryptoKey);
				String decString = new String(dec, "MS932");
				System.out.println("平文は" + decString.length() + "文字です。*" + (System.currentTimeMillis() - start_time));
				System.out.println("");
				rstr = decString;
			}catch(Exception excep){
				rstr = "";

			}
		return rstr;
	}

/**
   * 暗号化
   * @param plainText
   *            暗号化対象のバイナリデータ
   * @param cryptoKey
   *            暗号キー
   * @return 暗号化されたバイナリデータ
   */
  public static byte[] angouka(final byte[] plainText, final byte[] cryptoKey) {
    return transform(Cipher.ENCRYPT_MODE, plainText, cryptoKey);
  }

  /**
   * 復号化
   * @param encryptedText
   *            復号化対象のバイナリデータ
   * @param cryptoKey
   *            暗号キー
   * @return 復号化されたバイナリデータ
   */
  public static byte[] fukugouka(final byte[] encryptedText, final byte[] cryptoKey) {
    return transform(Cipher.DECRYPT_MODE, encryptedText, cryptoKey);
  }

  /**
   * 暗号化または復号化
   * @param opMode
   *            動作モード（Cipher.ENCRYPT_MODE / Cipher.DECRYPT_MODE）
   * @param inputText
   *            処理対象のバイナリデータ
   * @param cryptoKey
   *            暗号キー
   * @return 処理されたバイナリデータ
   */
  private static byte[] transform(final int opMode, final byte[] inputText, final byte[] cryptoKey) {
    // Both directions share this setup: a new Blowfish cipher keyed directly from the raw key
    // bytes, with no key derivation.
    try {
      // ECB uses no IV, so a given text and key give the same ciphertext each call; this is what
      // lets callers rebuild a fixed encoded name.
      final Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
      final SecretKeySpec sksSpec = new SecretKeySpec(cryptoKey, "Blowfish");
      cipher.init(opMode, sksSpec);
      return cipher.doFinal(inputText);
    } catch (final Exception e) {
        // A failure, such as a key length the provider rejects or bad padding on decryption, is
        // printed and reported as null; M1A and M1F turn that into an empty string.
        e.printStackTrace();
      return null;
    }
  }

  public static void main(final String[] args) {


  }
}
