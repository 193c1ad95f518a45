/*
 * Maps a type name to an Encryptor: "AES" gives an AESEncryptor, "DES" gives a DESEncryptor, and
 * any other name, null included, gives null; main prints one sample DES encryption.
 */
package obbetia.security;

public class EncryptorFactory{

	public static Encryptor getInstance(String type){
		return "AES".equals(type) ? new AESEncryptor() : (
				"DES".equals(type) ? new DESEncryptor() : null);
	}
	public static void main(String[] args) {
		Encryptor e = EncryptorFactory.getInstance("DES");
		System.out.println(e.encrypt("fdfd","7383839202020202"));
		
	}
}
