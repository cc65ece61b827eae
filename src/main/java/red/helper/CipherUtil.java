package red.helper;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.cocos2dx.hellocpp.Base64;

public class CipherUtil
{
    // the app's IAP public key (Base64), which the publisher gets from AppGallery Connect and puts here;
    // until then every purchase fails the check
    private static final String PUBLIC_KEY = "";

    public static String getPublicKey()
    {
        return PUBLIC_KEY;
    }

    public static boolean doCheck(String content, String sign, String publicKey)
    {
        try
        {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));

            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
