/*
 * Fetches a URL with a plain HTTP GET and returns the response body decoded as UTF-8. It returns
 * null when the server answers with any status but 200, or when the request fails with an
 * IOException. The connection is disconnected on every path that opened one.
 */
package red.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class httpclient
{
    public static String doGet(String url)
    {
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            // A non-200 answer, such as 404, gives null at once without reading the error body;
            // the finally block still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream())
            {
                byte[] buf = new byte[4096];
                // A blocking read into a 4096-byte buffer returns at least one byte or -1 at end
                // of stream, so the loop ends only at end of stream.
                for (int n; (n = in.read(buf)) > 0; )
                {
                    out.write(buf, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the response headers name.
            return out.toString("UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        // This is reached only after an IOException was printed, so callers cannot tell a failed
        // request from a non-200 answer.
        return null;
    }
}
