/*
 * Turns each SnowballController call into one HTTP request to a single device and decodes the JSON
 * reply into a result type. Each operation sets the method, path and, where needed, a Gson JSON
 * body on the shared RequestBuilder, then calls build(). It may then add a Jackson-made query
 * string and turn off retries. All requests go through invoke, which sends them on the HttpClient
 * and maps transport and service failures to the controller's own exceptions. Bodies use
 * snake_case field names; query strings come from Jackson's default property names.
 */
package com.amazon.aws.awsie.snowball.controller;

import com.amazon.aws.awsie.common.exceptions.HttpClientException;
import com.amazon.aws.awsie.common.exceptions.HttpServiceException;
import com.amazon.aws.awsie.common.http.HttpMethod;
import com.amazon.aws.awsie.common.http.HttpScheme;
import com.amazon.aws.awsie.common.http.Request;
import com.amazon.aws.awsie.common.transform.Unmarshaller;
import com.amazon.aws.awsie.common.transform.UriFormat;
import com.amazon.aws.awsie.http.HttpResponseHandler;
import com.amazon.aws.awsie.http.InternalHttpClient;
import com.amazon.aws.awsie.http.RequestBuilder;
import com.amazon.aws.awsie.http.cert.SSLCertificatePack;
import com.amazon.aws.awsie.http.transform.Unmarshallers;
import com.amazon.aws.awsie.snowball.controller.exceptions.SnowballControllerClientException;
import com.amazon.aws.awsie.snowball.controller.exceptions.SnowballControllerServiceException;
import com.amazon.aws.awsie.snowball.controller.model.AddNodeRequest;
import com.amazon.aws.awsie.snowball.controller.model.ClusterNodeOperationResult;
import com.amazon.aws.awsie.snowball.controller.model.ErrorResponse;
import com.amazon.aws.awsie.snowball.controller.model.GetCredentialsRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetCredentialsResult;
import com.amazon.aws.awsie.snowball.controller.model.GetPeerPropertiesRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetPeerPropertiesResult;
import com.amazon.aws.awsie.snowball.controller.model.GetServiceStatusRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetServiceStatusResult;
import com.amazon.aws.awsie.snowball.controller.model.GetStorageStatusRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetStorageStatusResult;
import com.amazon.aws.awsie.snowball.controller.model.GetUnlockStatusRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetUnlockStatusResult;
import com.amazon.aws.awsie.snowball.controller.model.LogStatusResult;
import com.amazon.aws.awsie.snowball.controller.model.NodeInfoRequest;
import com.amazon.aws.awsie.snowball.controller.model.NodeInfoResult;
import com.amazon.aws.awsie.snowball.controller.model.RemoveNodeRequest;
import com.amazon.aws.awsie.snowball.controller.model.ServiceLogRequest;
import com.amazon.aws.awsie.snowball.controller.model.SetTimeRequest;
import com.amazon.aws.awsie.snowball.controller.model.UnlockSnowballClusterRequest;
import com.amazon.aws.awsie.snowball.controller.model.UnlockSnowballRequest;
import com.amazon.aws.awsie.snowball.controller.model.UnlockSnowballResult;
import com.amazon.aws.awsie.snowball.controller.model.UpdateVMNetworkConfigRequest;
import com.amazon.aws.awsie.snowball.controller.model.UpdateVMNetworkConfigResult;
import com.amazon.aws.awsie.snowball.controller.model.WritePeerPropertiesRequest;
import com.amazon.aws.awsie.snowball.controller.model.constants.SCConstants;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.KeyStore;

/**
 * {@link SnowballController} implementation that talks to a Snowball
 * device either over regular http or over https using a cert pack
 * or a key store
 */
public class SnowballControllerClient implements SnowballController {

    /**
     * Chosen by the factory methods: plain, cert-pack or key-store based. Every request goes out
     * on it.
     */
    private final InternalHttpClient httpClient;
    /**
     * One builder serves every operation and is reconfigured before each build(). Its endpoint
     * also answers getEndpoint.
     */
    private final RequestBuilder requestBuilder;

    /**
     * New Snowball Controller with a regular HTTP protocol and no SSL/Security.
     *
     * @param endPoint The IP of the snowball device: 192.168.1.4
     * @return SnowballController
     */
    public static SnowballController newRegularClient(String endPoint) {
        return new SnowballControllerClient(new InternalHttpClient(), RequestBuilder.getInstance(HttpScheme.HTTP, endPoint, SCConstants.DEFAULT_REGULAR_PORT));
    }

    /**
     * New Snowball Controller with HTTPS, using the given cert pack.
     *
     * @param endPoint
     * @param certPack
     * @return SnowballController
     */
    public static SnowballController newSecureClient(String endPoint, SSLCertificatePack certPack) {
        // Both secure factories pair the HTTPS scheme with DEFAULT_SECURE_PORT. They differ only
        // in how the InternalHttpClient gets its trust material, here from the cert pack.
        return new SnowballControllerClient(InternalHttpClient.newFromCertPack(certPack), RequestBuilder.getInstance(HttpScheme.HTTPS, endPoint, SCConstants.DEFAULT_SECURE_PORT));
    }

    /**
     * New Snowball Controller with HTTPS, using the given key store and the
     * common name expected for the device.
     *
     * @param endPoint
     * @param keyStore
     * @param commonName
     * @return SnowballController
     */
    public static SnowballController newSecureClient(String endPoint, KeyStore keyStore, String commonName) {
        // Trust comes from the key store, and the client is given the common name the device's
        // certificate is expected to carry.
        return new SnowballControllerClient(new InternalHttpClient(keyStore, commonName), RequestBuilder.getInstance(HttpScheme.HTTPS, endPoint, SCConstants.DEFAULT_SECURE_PORT));
    }

    /**
     * Protected so subclasses can inject their own client and builder. Callers outside the
     * hierarchy use the static factories.
     */
    protected SnowballControllerClient(InternalHttpClient httpClient, RequestBuilder requestBuilder) {
        this.httpClient = httpClient;
        this.requestBuilder = requestBuilder;
    }

    @Override
    public UnlockSnowballResult unlockSnowball(UnlockSnowballRequest request) throws SnowballControllerServiceException, SnowballControllerClientException {
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.POST)
            .setPath(request.getRequestPath())
            .setBody(toJson(request))
            .build();
        // Forces a single attempt for this state-changing call, whatever retry count Request
        // defaults to. addNode, removeNodeFromCluster and unlockSnowballCluster do the same.
        httpRequest.setMaxRetry(0);
        // The reply body is read as JSON into UnlockSnowballResult. A non-success reply surfaces
        // as SnowballControllerServiceException from invoke.
        return invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(UnlockSnowballResult.class));
    }

    @Override
    public UnlockSnowballResult unlockSnowballCluster(UnlockSnowballClusterRequest request) throws SnowballControllerServiceException, SnowballControllerClientException {
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.POST)
            .setPath(request.getRequestPath())
            .setBody(toJson(request))
            .build();
        httpRequest.setMaxRetry(0);
        // Shares UnlockSnowballResult with the single-device unlock, so callers read both outcomes
        // the same way.
        return invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(UnlockSnowballResult.class));
    }

    @Override
    public GetUnlockStatusResult getUnlockStatus(GetUnlockStatusRequest request) throws SnowballControllerServiceException, SnowballControllerClientException {
        // A GET with no body and no query. The request path alone selects what is read.
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.GET)
            .setPath(request.getRequestPath())
            .build();
        return invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(GetUnlockStatusResult.class));
    }

    @Override
    public GetStorageStatusResult getStorageStatus(GetStorageStatusRequest request) throws SnowballControllerServiceException, SnowballControllerClientException {
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.GET)
            .setPath(request.getRequestPath())
            .build();
        return invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(GetStorageStatusResult.class));
    }

    @Override
    public String getEndpoint() {
        return this.requestBuilder.getEndPoint();
    }

    @Override
    public ClusterNodeOperationResult removeNodeFromCluster(RemoveNodeRequest request) throws SnowballControllerClientException, SnowballControllerServiceException {
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.POST)
            .setPath(request.getRequestPath())
            .setBody(toJson(request))
            .build();
        httpRequest.setMaxRetry(0);
        // Sends the request's fields both as the JSON body and as a query string. The body uses
        // snake_case names from Gson; the query uses Jackson's property names.
        httpRequest.setQuery(marshall(request));
        return invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(ClusterNodeOperationResult.class));
    }

    @Override
    public GetServiceStatusResult getServiceStatus(GetServiceStatusRequest request) throws SnowballControllerServiceException, SnowballControllerClientException {
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.GET)
            .setPath(request.getRequestPath())
            .build();
        // Only the query string carries parameters here, because GET requests are built without a
        // body.
        httpRequest.setQuery(marshall(request));
        return invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(GetServiceStatusResult.class));
    }

    @Override
    public UpdateVMNetworkConfigResult updateVmNetworkConfig(UpdateVMNetworkConfigRequest request) throws SnowballControllerClientException, SnowballControllerServiceException {
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.POST)
            .setPath(request.getRequestPath())
            .setBody(toJson(request))
            .build();
        // Unlike the other POSTs that change device state, this one keeps Request's default retry
        // count.
        return invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(UpdateVMNetworkConfigResult.class));
    }

    @Override
    public LogStatusResult downloadLogs(ServiceLogRequest request) throws SnowballControllerClientException, SnowballControllerServiceException {
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.GET)
            .setPath(request.getRequestPath())
            .build();
        // The log selection parameters travel in the query string, built by marshall from the
        // request's properties.
        httpRequest.setQuery(marshall(request));
        return invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(LogStatusResult.class));
    }

    @Override
    public GetCredentialsResult getCredentials(GetCredentialsRequest request) throws SnowballControllerClientException, SnowballControllerServiceException {
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.GET)
            .setPath(request.getRequestPath())
            .build();
        // Credential parameters go in the query string of a GET. The decoded result is returned to
        // the caller as is.
        httpRequest.setQuery(marshall(request));
        return invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(GetCredentialsResult.class));
    }

    @Override
    public ClusterNodeOperationResult addNode(AddNodeRequest request) throws SnowballControllerServiceException, SnowballControllerClientException {
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.POST)
            .setPath(request.getRequestPath())
            .setBody(toJson(request))
            .build();
        httpRequest.setMaxRetry(0);
        return invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(ClusterNodeOperationResult.class));
    }

    @Override
    public NodeInfoResult clusterPeerHandshake(NodeInfoRequest request) throws SnowballControllerServiceException, SnowballControllerClientException {
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.POST)
            .setPath(request.getRequestPath())
            .setBody(toJson(request))
            .build();
        // Like removeNodeFromCluster, the handshake data goes both in the body and in the query.
        httpRequest.setQuery(marshall(request));
        return invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(NodeInfoResult.class));
    }

    @Override
    public void setTimeOnPeerNode(SetTimeRequest request) throws SnowballControllerServiceException, SnowballControllerClientException {
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.POST)
            .setPath(request.getRequestPath())
            .setBody(toJson(request))
            .build();
        httpRequest.setQuery(marshall(request));
        // The reply is decoded as NodeInfoResult and then discarded. Only its failure path matters
        // to callers, through the exceptions invoke throws.
        invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(NodeInfoResult.class));
    }

    @Override
    public GetPeerPropertiesResult getPeerProperties(GetPeerPropertiesRequest request) throws SnowballControllerClientException, SnowballControllerServiceException {
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.POST)
            .setPath("GetPeerProperties")
            .setBody(toJson(request))
            .build();
        httpRequest.setQuery(marshall(request));
        return invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(GetPeerPropertiesResult.class));
    }

    @Override
    public void writePeerProperties(WritePeerPropertiesRequest request) throws SnowballControllerClientException, SnowballControllerServiceException {
        Request httpRequest = requestBuilder
            .setHttpMethod(HttpMethod.POST)
            .setPath("writePeerProperties")
            .setBody(toJson(request))
            .build();
        httpRequest.setQuery(marshall(request));
        // Decoding into Object accepts any JSON reply. The value is dropped, so only errors reach
        // the caller.
        invoke(httpRequest, new Unmarshallers.JsonStringUnmarshaller<>(Object.class));
    }

    /**
     * Internal mechanism of invoking the request with the right client,
     * turning HttpClientException and HttpServiceException into the
     * controller's own exceptions
     *
     * @param request
     * @param unmarshaller
     * @param <Y>
     * @return the unmarshalled response
     * @throws SnowballControllerServiceException
     * @throws SnowballControllerClientException
     */
    private <Y> Y invoke(Request request, Unmarshaller<Y> unmarshaller) throws SnowballControllerServiceException, SnowballControllerClientException {
        try {
            // A fresh HttpResponseHandler per call ties the unmarshaller to this request. The
            // handler is what raises HttpServiceException for error replies.
            return httpClient.execute(request, new HttpResponseHandler<Y>(request, unmarshaller));

        } catch (HttpClientException e) {
            // Transport or client-side failures keep their message and cause under the
            // controller's client exception type.
            throw new SnowballControllerClientException(e.getMessage(), e);

        } catch (HttpServiceException e) {
            // The raw error body from the device, expected to be JSON in the same snake_case shape
            // the requests use.
            String errorMessage = e.getErrorMessage();
            ErrorResponse errorResponse;
            try {
                errorResponse = getGson().fromJson(errorMessage, ErrorResponse.class);
            } catch (Exception err) {
                // Any parse failure, including a non-JSON error body, leaves errorResponse null.
                // The service exception is still thrown, carrying the raw text, so callers must
                // allow for a null error response.
                errorResponse = null;
            }
            // Carries the parsed error if any, the unparsed body and the HTTP status code. Callers
            // can branch on the status even when parsing failed.
            throw new SnowballControllerServiceException(e.getMessage(), e)
                .setErrorResponse(errorResponse)
                .setOriginalMessage(e.getErrorMessage())
                .setStatusCode(e.getStatusCode());
        }
    }

    private String toJson(Object requestObject) {
        // For example, a field named ipAddress is written as "ip_address", and a null field
        // appears as "ip_address": null instead of being omitted.
        return getGson().toJson(requestObject);
    }

    private Gson getGson() {
        // A new Gson is built on every call, so requests and error parsing share the same naming
        // rules without any shared state.
        return new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .serializeNulls()
            .create();
    }

    public String marshall(Object object) {
        // A new ObjectMapper per call. Jackson's default naming applies, so property names stay as
        // their getters give them rather than becoming snake_case.
        ObjectMapper objectMapper = new ObjectMapper();
        // Lets a request with no serializable properties convert to an empty map instead of
        // throwing.
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        // convertValue passes the request through Jackson's tree form into UriFormat. The query
        // string the requests use is then UriFormat's toString output.
        UriFormat uriFormat = objectMapper.convertValue(object, UriFormat.class);
        return uriFormat.toString();
    }
}
