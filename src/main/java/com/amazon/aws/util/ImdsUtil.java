/*
 * Fetches instance metadata, either from an injected MetaDataSource or over HTTP from the instance
 * metadata service. Every public getter funnels through getMetaData. With no source set, that
 * method first PUTs to api/token, then GETs the requested key with the returned token in a header,
 * and reads the body line by line. Only the region is cached, in a static field; every other value
 * is fetched again on each call. The synchronized static getters share the class lock, so lookups
 * run one at a time.
 */
package com.amazon.aws.util;

import com.amazon.aws.dataprovider.collector.metrics.MetadataException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ImdsUtil {

    protected static final LogWriter LW = LogWriter.getInstance();

    /** The metadata service address; the system property aws.imds.prefix points it elsewhere (e.g. a stand-in). */
    protected static final String IMDS_PREFIX = System.getProperty("aws.imds.prefix", "http://169.254.169.254/latest/");

    /**
     * Stays null until an identity document actually contains "region", so a document without it
     * is fetched again on every getRegion call.
     */
    private static String region = null;
    /**
     * When non-null, this replaces HTTP lookups entirely; setting it back to null restores them.
     */
    private static MetaDataSource metaDataSource = null;

    public synchronized static String getInstanceId() throws MetadataException {
        return getMetaData("meta-data/instance-id");
    }

    public synchronized static String getInstanceType() throws MetadataException {
        return getMetaData("meta-data/instance-type");
    }

    public synchronized static String getInstanceIdentityDoc() throws MetadataException {
        return getMetaData("dynamic/instance-identity/document");
    }

    public synchronized static String getRegion() throws MetadataException {
        if (region == null) {
            try {
                JSONObject iid = new JSONObject(getMetaData("dynamic/instance-identity/document"));

                if (iid.has("region")) {
                    region = iid.getString("region");
                }
            } catch (JSONException e) {
                // Only JSON parse failures are logged here; a MetadataException from getMetaData
                // propagates unlogged, and region stays null so the next call retries.
                LW.warning("DU_CONN_CW_FAIL", "... oops IMDSUtil::getRegion Exception:" + e);
                throw new MetadataException(e);
            }
        }

        return region;
    }

    public synchronized static String getAccountId() throws MetadataException {
        try {
            JSONObject iid = new JSONObject(getMetaData("dynamic/instance-identity/document"));
            // Returns null when the document lacks "accountId".
            if (!iid.has("accountId")) {
                return null;
            }
            return iid.getString("accountId");
        } catch (MetadataException | JSONException e) {
            // A MetadataException from getMetaData is wrapped again rather than rethrown as is.
            throw new MetadataException(e);
        }
    }

    public synchronized static String getMetaData(String key) throws MetadataException {
        if (metaDataSource != null) {
            try {
                return metaDataSource.getMetaData(key);
            } catch (MetadataException e) {
                throw e;
            }
        } else {
            try {
                // Each lookup obtains a fresh token first, so one value costs two HTTP round
                // trips.
                String token = retrieveToken();
                return retrieveRequestedData(key, token);
            } catch (IOException e) {
                LW.warning("DU_CONN_CW_FAIL", "... oops IMDSUtil::getMetaData Exception" + e);
                throw new MetadataException(e);
            }
        }
    }

    private static String retrieveToken() throws IOException {
        URL url = new URL(IMDS_PREFIX + "api/token");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("PUT");
        // Asks for a 21600-second (six-hour) token lifetime, though the token is used for only one
        // request.
        conn.setRequestProperty("X-aws-ec2-metadata-token-ttl-seconds", "21600");
        
        return readResponseToString(conn);
    }

    private static String retrieveRequestedData(String key, String token) throws IOException {
        URL url = new URL(IMDS_PREFIX + key);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("X-aws-ec2-metadata-token", token);

        return readResponseToString(conn);
    }

    private static String readResponseToString(HttpURLConnection conn) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        
        // readLine drops line terminators, so a multi-line body such as the identity document
        // comes back joined without newlines, which JSON parsing tolerates; getInputStream throws
        // IOException on HTTP error statuses.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
            String oneLine;
            while ((oneLine = br.readLine()) != null) {
                stringBuilder.append(oneLine);
            }
        }
        
        return stringBuilder.toString();
    }

    public static void setImdsUtilSource(MetaDataSource source) {
        metaDataSource = source;
    }

    public static String getObjectId() throws MetadataException {
        // Joins account and instance ids with a dash; if the document has no accountId, string
        // concatenation yields "null-" plus the instance id.
        return getAccountId() + "-" + getInstanceId();
    }
}
