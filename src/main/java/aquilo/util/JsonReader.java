package aquilo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class reads UTF-8 encoded JSON from a URL and converts it into a JSON object,
 * so that the information can be used in other functions of the software.
 * This class is in use when the AQUILO software checks for version updates.
 */

public class JsonReader {
  
  private static final Logger logger = LoggerFactory.getLogger(JsonReader.class);
  
  /**
   * Reads one char at a time; the BufferedReader passed in keeps this from reaching the stream on
   * every call.
   */
  private static String readAll(Reader rd) throws IOException {
    StringBuilder sb = new StringBuilder();
    int cp;
    while ((cp = rd.read()) != -1) {
      sb.append((char) cp);
    }
    return sb.toString();
  }

  /**
   * Establishes a connection to a given URL and reads the reply of the server
   * as a JSON object. It checks whether the connection-status code is OK or not.
   * @param url URL: to connect to
   * @return the reply from the server as a JSONObject, or null if the status code is not OK
   * @throws IOException if the connection or reading fails
   * @throws JSONException if the reply is not valid JSON
   */
  static JSONObject readJsonFromUrl(URL url) throws IOException, JSONException {
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    // Only the connect step has a timeout; a server that accepts the connection but then stalls
    // can still block the read.
    conn.setConnectTimeout(5000);
    int responseCode = conn.getResponseCode();
    // Any status other than 200 gives null, not an exception, so callers must check for null.
    if (responseCode != HttpURLConnection.HTTP_OK) {
      logger.info("Connection failed! {}", responseCode);
      conn.disconnect();
      return null;
    }
    logger.info("Status Code: {}", responseCode);
    // The body is decoded as UTF-8 whatever the response headers say.
    try (InputStream is = conn.getInputStream()) {
      BufferedReader rd = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
      String jsonText = readAll(rd);
      return new JSONObject(jsonText);
    } finally {
      conn.disconnect();
    }
  }

  /**
   * Test entry point which reads the parameter file from the server and logs
   * its content.
   * @param args unused
   * @throws IOException if the connection or reading fails
   * @throws JSONException if the reply is not valid JSON
   */
  public static void main(String[] args) throws IOException, JSONException {
    JSONObject json = JsonReader.readJsonFromUrl(new URL("https://infra.example/aquilo_params.json"));
    if (json == null) return;
    logger.info(json.toString());
    logger.info("{}", json.getJSONObject("activeversions").get("version_1"));
  }
}
