package ixdanex;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts each line of Login.txt with AES under a key fixed in this class, and writes the result
 * in Base64 so that the file holds one printable line per account.
 */
public class Encryption {

    private static final SecretKeySpec key = new SecretKeySpec("IxdaNexRedLabKey".getBytes(StandardCharsets.UTF_8), "AES");

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher;
    }

    public String encrypt(String plain){
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    // Returns null for a line that encrypt did not write, an empty one included.
    public String decrypt(String line){
        try {
            byte[] bytes = Base64.getDecoder().decode(line);
            if(bytes.length == 0) return null;
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException ex) {
            return null;
        }
    }
}
