/*
 * Talks to the server over a single blocking TLS socket. connect reads the three PEM files named
 * by a SnowballClientConfig and builds an in-memory key store with the client certificate and key,
 * plus a separate trust store with only the root certificate, then opens a TLSv1.2 socket to the
 * configured host and port. Each request is written as a varint length followed by the protobuf
 * bytes, and each response is read back in the same framing. A lock keeps one exchange on the
 * socket at a time, so replies are matched by order and every serial is 0; the chunk and channel
 * operations throw UnsupportedOperationException.
 */
package com.amazon.aws.awsie.snowball.netty;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.GetChunkRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkResult;
import com.amazon.aws.awsie.snowball.model.PutChunkRequest;
import com.amazon.aws.awsie.snowball.model.SnowballStreamContext;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import org.apache.commons.io.IOUtils;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

/**
 * SnowballClientLite has traditional Java socket IO implementation for a Snowball client.
 *
 */
public final class SnowballClientLite extends SnowballClient {
    private static final Logger log = Logger.getLogger(SnowballClient.class);
    private static final int MAX_SOCK_RETRY = 5;
    /**
     * Base socket read timeout in milliseconds, converted from the base class default given in
     * seconds; readFromSocket restores it at the end of each call.
     */
    private static final int LITE_SOCKET_TIMEOUT =
            (int) TimeUnit.SECONDS.toMillis(SnowballClient.getDefaultSockTimeoutSeconds());

    private final Socket socket;
    /**
     * Serializes whole exchanges: with every serial set to 0, a response can only be paired with
     * its request if no other thread writes or reads in between.
     */
    private final Lock lock = new ReentrantLock();

    public static SnowballClientLite connect(final SnowballClientConfig scc) throws SnowballClientException {
        InputStreamReader clientCertReader = null;
        InputStreamReader clientKeyReader = null;
        InputStreamReader rootCertReader = null;

        try {
            clientCertReader = new InputStreamReader(new FileInputStream(scc.getClientCertFile()), "ASCII");
            clientKeyReader = new InputStreamReader(new FileInputStream(scc.getClientKeyFile()), "ASCII");
            rootCertReader = new InputStreamReader(new FileInputStream(scc.getRootCertFile()), "ASCII");
        } catch (UnsupportedEncodingException | FileNotFoundException e) {
            // Closes whichever readers were opened before the failure; closeQuietly skips the null
            // ones.
            IOUtils.closeQuietly(clientCertReader, clientKeyReader, rootCertReader);
            throw new SnowballClientException(e);
        }
        try {
            KeyStore ks = KeyStore.getInstance("jks");
            // Loading from a null stream creates an empty key store. The same password "snowball"
            // is used for the key entry and for the KeyManagerFactory and must match in both
            // places.
            ks.load(null, "snowball".toCharArray());

            PEMParser parser = new PEMParser(clientCertReader);
            // Requires a security provider registered under the name BC; the same converter is
            // reused later for the root certificate.
            JcaX509CertificateConverter certConverter = new JcaX509CertificateConverter().setProvider("BC");
            // The file must hold a certificate PEM block; any other type makes this cast throw
            // ClassCastException, which is not among the exception types caught below.
            X509CertificateHolder clientCertHolder = (X509CertificateHolder) parser.readObject();
            X509Certificate clientCertObj = certConverter.getCertificate(clientCertHolder);

            ks.setCertificateEntry("client-cert", clientCertObj);

            parser.close();
            parser = new PEMParser(clientKeyReader);
            JcaPEMKeyConverter keyConverter = new JcaPEMKeyConverter().setProvider("BC");

            // The key file must parse to a key pair, as a traditional PEM private key does; a
            // block that parses to another type fails the cast.
            PrivateKeyInfo pki = ((PEMKeyPair) parser.readObject()).getPrivateKeyInfo();
            ks.setKeyEntry("client-key",
                        keyConverter.getPrivateKey(pki),
                        "snowball".toCharArray(),
                        new X509Certificate[]{clientCertObj});

            parser.close();

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "snowball".toCharArray());

            // A second, separate store holds only the root certificate, so the trust manager
            // accepts servers whose chain leads to that root, while the key manager offers only
            // the client identity.
            ks = KeyStore.getInstance("jks");
            ks.load(null, "snowball".toCharArray());

            parser = new PEMParser(rootCertReader);
            X509CertificateHolder rootCertHolder = (X509CertificateHolder) parser.readObject();

            ks.setCertificateEntry("root-cert", certConverter.getCertificate(rootCertHolder));

            TrustManagerFactory tmf = TrustManagerFactory.getInstance("x509");
            tmf.init(ks);
            parser.close();

            SSLContext ctx = SSLContext.getInstance("TLSv1.2");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());

            // createSocket opens the TCP connection at once, but the TLS handshake runs on the
            // first read or write, so a certificate problem surfaces from writeToSocket or
            // readFromSocket as an IOException.
            Socket s = ctx.getSocketFactory().createSocket(scc.getHost(), scc.getPort());

            return new SnowballClientLite(s);
        } catch (IOException | CertificateException | UnrecoverableKeyException |
                NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            throw new SnowballClientException(e);
        } finally {
            // Runs on success and failure alike; readers already closed through parser.close() are
            // closed again without effect.
            IOUtils.closeQuietly(clientCertReader, clientKeyReader, rootCertReader);
        }
    }

    private SnowballClientLite(Socket s) {
        socket = s;
    }

    @Override
    public void disconnect() throws SnowballClientException {
        try {
            socket.close();
        } catch (IOException e) {
            throw new SnowballClientException(e);
        }
    }

    @Override
    public String getHost() {
        // Returns the peer's IP address, not the host name given in the config.
        return socket.getInetAddress().getHostAddress();
    }

    @Override
    public int getPort() {
        return socket.getPort();
    }

    @Override
    protected Snowball.Response sendRequest (Snowball.Request.Builder reqBuilder) throws SnowballClientException, SnowballServiceException {
        lock.lock();
        try {
            // Serial 0 is enough because the lock allows only one request on the socket at a time.
            reqBuilder.setSerial(0L);
            writeToSocket(reqBuilder.build());
            return readFromSocket();
        } catch (IOException e) {
            throw new SnowballClientException(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    protected Snowball.Response streamRequest(Snowball.Request.Builder reqBuilder, BiConsumer<Snowball.Response,
                                     SnowballStreamContext> consumer) throws SnowballClientException, SnowballServiceException {
        lock.lock();
        try {
            reqBuilder.setSerial(0L);
            writeToSocket(reqBuilder.build());

            SnowballStreamContext ctx = new SnowballStreamContext();
            // The loop ends when the server sends hasMore=false. Responses are matched by order, so
            // once the consumer clears keepRunning the rest of the stream is still read off the
            // socket, without passing it on; an exception it set is rethrown after that. Data
            // reaches the caller only through the consumer, so the returned response is a bare success.
            while (true) {
                Snowball.Response res = readFromSocket();
                if (ctx.getKeepRunning())
                    consumer.accept(res, ctx);
                if (! res.getHasMore())
                    break;
            }
            // An exception the consumer stored in the context is raised only after the whole
            // stream has been drained, which leaves the socket positioned at the next response.
            if (ctx.getException() != null)
                throw ctx.getException();
            return Snowball.Response.newBuilder().setSuccess(true).build();

        } catch (IOException e) {
            throw new SnowballClientException(e);
        } catch (Exception e) {
            if (e instanceof SnowballServiceException)
                throw (SnowballServiceException) e;
            else
                throw new SnowballClientException(e);
        } finally {
            lock.unlock();
        }
    }

    private void writeToSocket(Snowball.Request req) throws IOException {
        OutputStream os = socket.getOutputStream();
        CodedOutputStream cos = CodedOutputStream.newInstance(os);
        log.debug("Sending request " + req.getRequestType());
        // The CodedOutputStream buffers, so it is flushed before the body goes straight to the raw
        // stream; otherwise the length prefix would land after the body. For example, a 300-byte
        // request is sent as the bytes 0xAC 0x02 followed by its 300 bytes.
        cos.writeRawVarint32(req.getSerializedSize());
        cos.flush();
        req.writeTo(os);
        os.flush();
    }

    private Snowball.Response readFromSocket() throws IOException, SnowballServiceException {
        try {
            // The length prefix is read outside the retry loop below, so a timeout on it
            // propagates at once as a SocketTimeoutException, which the callers wrap.
            socket.setSoTimeout(LITE_SOCKET_TIMEOUT);
            InputStream is = socket.getInputStream();
            int lastByte = is.read();
            // The first byte is read separately and passed in, so readRawVarint32 can pull any
            // further varint bytes from the same stream.
            int size = CodedInputStream.readRawVarint32(lastByte, is);

            byte[] buf = new byte[size];
            int readCount = 0;
            int timeOutRetry = 0;
            log.debug("Waiting for " + size + " bytes from server.");
            while (readCount < size) {
                try {
                    // A read may return fewer bytes than asked for; readCount is the offset, so
                    // each read continues filling buf where the last one stopped.
                    int r = is.read(buf, readCount, size - readCount);
                    // A result of -1 means the peer closed the stream before the whole message
                    // arrived.
                    if (r < 0)
                        throw new EOFException("Connection closed after " + readCount + " of " + size + " bytes.");
                    readCount += r;
                    log.debug(String.format("Read %s bytes. Total: %s. Socket TO: %s",
                            r, readCount, socket.getSoTimeout()));
                    // if we were able to read something, reset the timeout.
                    socket.setSoTimeout(LITE_SOCKET_TIMEOUT);
                    // Only consecutive timeouts count toward MAX_SOCK_RETRY.
                    timeOutRetry = 0;
                } catch (SocketTimeoutException ex ) {
                    // Each timeout without progress widens the wait by one base period T.
                    // Consecutive timeouts come after T, 2T, 3T, 4T, 5T, 6T and 7T; the first six
                    // are retried (timeOutRetry 0 to 5), and the seventh, with timeOutRetry at 6,
                    // is rethrown after about 28T of silence.
                    if (timeOutRetry > MAX_SOCK_RETRY)
                        throw ex;
                    log.debug("Received timeout while waiting for a response. Increasing the timeout." +
                            "Remaining bytes: " + (size-readCount));
                    timeOutRetry ++;
                    socket.setSoTimeout(socket.getSoTimeout() + LITE_SOCKET_TIMEOUT);
                }
            }
            Snowball.Response res = Snowball.Response.parseFrom(buf);
            if (! res.getSuccess()) {
                SnowballServiceException sse = new SnowballServiceException().withErrorCode(res.getErrorCode())
                        .withErrorMessage(res.getErrorMessage());
                // Only the first object in the response is attached to the exception.
                if (res.getObjectsCount() > 0) {
                    sse.withObject(res.getObjects(0));
                }
                throw sse;
            }
            return res;
        } finally {
            // Restores the base timeout so a timeout widened during this read does not carry over
            // to the next one.
            socket.setSoTimeout(LITE_SOCKET_TIMEOUT);
        }
    }

    //
    // Chunk operations are not supported via BIO/Lite client.
    //
    @Override
    public void putChunkData(PutChunkRequest req, SnowballChannel ch) throws SnowballClientException,
            SnowballServiceException {
        throw new UnsupportedOperationException("putChunkData is not supported");
    }

    @Override
    public GetChunkResult getChunk(GetChunkRequest getChunkRequest, SnowballChannel ch)
            throws SnowballServiceException, SnowballClientException {
        throw new UnsupportedOperationException("getChunk is not supported");
    }

    @Override
    public SnowballChannel acquireChannel() throws SnowballClientException {
        throw new UnsupportedOperationException("acquireChannel is not supported");
    }

    @Override
    public void releaseChannel(SnowballChannel channel) {
        // Releasing also throws instead of doing nothing, since this client never hands out
        // channels.
        throw new UnsupportedOperationException("releaseChannel is not supported");
    }
}
