/*
 * Builds an Apache HttpClient and runs Request objects through it. The client is either a library
 * default or a pooled client for HTTPS only, using TLS with one key store that holds both the
 * client key and the trusted certificates. execute turns a Request into a GET or POST with fixed
 * timeouts and wraps each attempt in a RequestRetrier with exponential backoff. Each attempt hands
 * its response to the caller's HttpResponseHandler. Failures are unwrapped into
 * HttpClientException, HttpServiceException or RuntimeException, and the pooled connection is
 * released on every path.
 */
package com.amazon.aws.awsie.http;

import com.amazon.aws.awsie.common.exceptions.HttpClientException;
import com.amazon.aws.awsie.common.exceptions.HttpInitializationException;
import com.amazon.aws.awsie.common.exceptions.HttpServiceException;
import com.amazon.aws.awsie.common.exceptions.KeyStoreHandleException;
import com.amazon.aws.awsie.common.http.HttpScheme;
import com.amazon.aws.awsie.common.http.Request;
import com.amazon.aws.awsie.http.cert.SSLCertificatePack;
import com.amazon.aws.awsie.http.cert.SSLCertificatePackHandler;
import com.amazon.aws.awsie.service.retrier.RequestExecutionException;
import com.amazon.aws.awsie.service.retrier.RequestRetrier;
import com.amazon.aws.awsie.service.retrier.RequestRetrierConfig;
import com.amazon.aws.awsie.service.retrier.RetryType;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.log4j.Logger;

public class InternalHttpClient {

    private static final Logger logger = Logger.getLogger(InternalHttpClient.class);

    /**
     * Converting milliseconds to milliseconds is the identity, so this is 100 ms, the first
     * backoff wait.
     */
    private static final long RETRY_INTERVAL = TimeUnit.MILLISECONDS.toMillis(100);
    /**
     * Upper bound on a single backoff wait, 1000 ms, however many retries have run.
     */
    private static final long RETRY_MAX_INTERVAL = TimeUnit.MILLISECONDS.toMillis(1000); // 1 seconds
    /**
     * 300 s × 1000 = 300000 ms, which fits in an int for RequestConfig.
     */
    private static final int CONNECTION_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(300); // 5 mins
    /**
     * 1800 s gives 1800000 ms of allowed inactivity between data packets on an open socket.
     */
    private static final int SOCKET_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(1800); // 30 mins
    /**
     * Used for both the pool total and the per-route limit, so one host can hold all 50
     * connections.
     */
    private static final int CONNECTION_MAX_TOTAL = 50; // 50 connections
    /**
     * Used as the connection-request timeout, the wait for a free pooled connection: 1200 s, or
     * 1200000 ms.
     */
    private static final int REQUEST_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(1200); // 20 mins

    /**
     * The same password both protects the generated key stores and unlocks their private keys in
     * buildKeyManagerFactory, so the two uses must agree.
     */
    private static final String KEYSTORE_PASSWORD = "snowball";

    private final HttpClient httpClient;

    /**
     * generateKeyStores must run before getKeyStore is read. The one resulting store then serves
     * as both trust store and key store.
     */
    public static InternalHttpClient newFromCertPack(SSLCertificatePack certificatePack) {
        SSLCertificatePackHandler certHandler = new SSLCertificatePackHandler(certificatePack);
        certHandler.generateKeyStores(KEYSTORE_PASSWORD);
        return new InternalHttpClient(
                createHttpsClient(certHandler.getKeyStore(), certificatePack.getCommonName(), KEYSTORE_PASSWORD));
    }

    /**
     * The caller's key store must have its private keys protected by KEYSTORE_PASSWORD, because
     * that is the password used to unlock them.
     */
    public InternalHttpClient(KeyStore keyStore, String commonName) {
        this(createHttpsClient(keyStore, commonName, KEYSTORE_PASSWORD));
    }

    /**
     * Uses the library's default client, without the custom TLS setup or connection pool.
     */
    public InternalHttpClient() {
        this(HttpClients.createDefault());
    }

    public InternalHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * The key manager presents the store's private key as the client identity. The trust manager
     * accepts only server certificates that chain to the store's entries. Only the HTTPS scheme is
     * registered, so requests through this client must use HTTPS; no other scheme has a socket
     * factory.
     */
    private static HttpClient createHttpsClient(KeyStore keyStore, String commonName, String password)
            throws HttpInitializationException {
        TrustManagerFactory tmf = buildTrustManagerFactory(keyStore);
        KeyManagerFactory kmf = buildKeyManagerFactory(keyStore, password);
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            throw new HttpInitializationException(e.getMessage(), e);
        }
        try {
            // A null SecureRandom makes the context use the platform default source of randomness.
            sc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        } catch (KeyManagementException e) {
            throw new HttpInitializationException("error when initiating SSL context", e);
        }
        // Host names are checked by CustomHostNameVerifier, given the common name from the
        // certificate pack or the caller.
        SSLConnectionSocketFactory factory = new SSLConnectionSocketFactory(sc,
                new CustomHostNameVerifier(commonName));

        Registry<ConnectionSocketFactory> registry
                = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register(HttpScheme.HTTPS.getCode(), factory)
                    .build();
        PoolingHttpClientConnectionManager connectionManager =
                new PoolingHttpClientConnectionManager(registry);
        connectionManager.setMaxTotal(CONNECTION_MAX_TOTAL);
        connectionManager.setDefaultMaxPerRoute(CONNECTION_MAX_TOTAL);
        return HttpClients.custom().setConnectionManager(connectionManager).build();
    }

    private static TrustManagerFactory buildTrustManagerFactory(KeyStore trustStore) {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            return trustManagerFactory;
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyStoreHandleException e) {
            throw new HttpInitializationException("failed to create trust store.", e);
        }
    }

    private static KeyManagerFactory buildKeyManagerFactory(KeyStore keyStore, String password) {
        try {
            KeyManagerFactory keyManagerFactory =
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password.toCharArray());
            return keyManagerFactory;
        } catch (NoSuchAlgorithmException | KeyStoreHandleException | KeyStoreException | UnrecoverableKeyException e) {
            throw new HttpInitializationException("failed to create key store", e);
        }
    }

    /**
     * Returns whatever responseHandler.handle returns on the first successful attempt. A URI error
     * is thrown unchecked before any network call is made.
     */
    public <T> T execute(Request request, HttpResponseHandler<T> responseHandler)
            throws HttpClientException, HttpServiceException {

        URI requestURI;
        try {
            requestURI = HttpUtils.getURI(request);
        } catch (URISyntaxException e) {
            logger.error(e);
            throw new RuntimeException("URI error when executing http request.", e);
        }

        logger.debug("REQUEST URI: " + requestURI);
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectionRequestTimeout(REQUEST_TIMEOUT)
                .setConnectTimeout(CONNECTION_TIMEOUT)
                .setSocketTimeout(SOCKET_TIMEOUT)
                .build();

        final HttpRequestBase req;
        // Only GET and POST are supported; any other method fails before a request is sent.
        switch (request.getHttpMethod()) {
            case GET:
                req = new HttpGet(requestURI);
                break;
            case POST:
                req = new HttpPost(requestURI);
                // The post body is sent as a JSON string. StringEntity rejects a null string, so a
                // POST needs a body set.
                HttpEntity entity = new StringEntity(request.getPostBody(), ContentType.APPLICATION_JSON);
                ((HttpPost) req).setEntity(entity);
                break;
            default:
                throw new IllegalArgumentException("unsupported http method " + request.getHttpMethod());
        }

        // The same request object is reused for every retry, so the config is applied once here.
        req.setConfig(requestConfig);

        try {
            // The retry count comes from each request, so each call gets its own config. Only
            // IOException is listed for retry.
            RequestRetrierConfig retryConfig = new RequestRetrierConfig(RetryType.EXPONENTIAL)
                    .withRetryInterval(RETRY_INTERVAL)
                    .withMaxInterval(RETRY_MAX_INTERVAL)
                    .withExceptionsToRetry(new Class[]{IOException.class})
                    .withMaxRetry(request.getMaxRetry());
            // Each attempt re-executes req and gives the fresh response to the handler, which
            // closes it. A non-200 status surfaces inside the attempt as an HttpServiceException,
            // which is not in the retry list.
            RequestRetrier<T> requestRetrier = new RequestRetrier<T>(retryConfig) {
                @Override
                protected T performRequest() throws IOException, HttpServiceException, HttpClientException {
                    HttpResponse response = httpClient.execute(req);
                    responseHandler.setHttpResponse((CloseableHttpResponse) response);
                    return responseHandler.handle();
                }
            };
            return requestRetrier.performRequestAndRetry();
        } catch (RequestExecutionException err) {
            try {
                // Rethrows the cause so the catch clauses below can sort it by type. With no
                // cause, the RequestExecutionException itself falls through to the generic branch
                // and becomes a RuntimeException.
                throw err.getCause() != null ? (Exception) err.getCause() : err;
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                // An IOException that remained after the retries is reported to callers as an
                // HttpClientException.
                throw new HttpClientException("Error making http request. " + e.getMessage(), e);
            } catch (HttpServiceException | HttpClientException e) {
                logger.error(e.getMessage(), e);
                throw e;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                throw new RuntimeException("Unexpected exception caught. " + e.getMessage(), e);
            }
        } finally {
            // Returns the connection to the pool whether the call succeeded, failed or threw an
            // unchecked exception.
            req.releaseConnection();
        }
    }
}
