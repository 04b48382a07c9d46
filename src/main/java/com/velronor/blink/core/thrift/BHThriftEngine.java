/*
 * Sends BHRequest calls to the Thrift API over HTTP and wraps each outcome in a BHResponse instead
 * of throwing. executeRequest builds the endpoint URL from the shared host address and the
 * request's service path. It then creates the named client class through its TProtocol constructor
 * and invokes the named method with the request object. Failures are sorted into BHException
 * codes. The host address starts at the production host and is changed through
 * setAPIServerHostAddress.
 */
package com.velronor.blink.core.thrift;

import com.velronor.blink.core.thrift.service.BlinkApiException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransportException;

public class BHThriftEngine {

    public static final class APIUtils {
        /*
		 * URLs
		 */

        public static final String API_VERSION = "3.0";

        private static final String SECURE_HTTP_HEADER = "https://";
        private static final String HTTP_HEADER = "http://";

        /**
         * Maps a numeric environment id to a host: 0 is production, 1 pre-production, 2 dev, 3
         * external dev, and 4 to 7 the local hosts. Any other id, negative ones included, falls
         * back to production.
         */
        public static String getAPIServerHostAddress(int APIServerHostAddressId) {
            String hostAddress;
            switch (APIServerHostAddressId) {
                case 0:
                    hostAddress = APIServerHostAddress.PRODUCTION_HOST;
                    break;
                case 1:
                    hostAddress = APIServerHostAddress.PRE_PRODUCTION_HOST;
                    break;
                case 2:
                    hostAddress = APIServerHostAddress.DEV_HOST;
                    break;
                case 3:
                    hostAddress = APIServerHostAddress.EXT_DEV_HOST;
                    break;
                case 4:
                    hostAddress = APIServerHostAddress.LOCAL_HOST_1;
                    break;
                case 5:
                    hostAddress = APIServerHostAddress.LOCAL_HOST_2;
                    break;
                case 6:
                    hostAddress = APIServerHostAddress.LOCAL_HOST_3;
                    break;
                case 7:
                    hostAddress = APIServerHostAddress.LOCAL_HOST_4;
                    break;
                default:
                    hostAddress = APIServerHostAddress.PRODUCTION_HOST;
                    break;
            }
            return hostAddress;
        }

        public static String getAPIResourcePath(String APIServerHostAddress, String APIService, boolean isSecure) {
            StringBuilder url = new StringBuilder();

            // HTTPS is used against every host, unless the host address set starts with "http://"
            // itself, as a local test server's does
            if (!APIServerHostAddress.startsWith(HTTP_HEADER))
                url.append(SECURE_HTTP_HEADER);
            url.append(APIServerHostAddress).append("/").append("api").append("/").append(APIService);
            return url.toString();
        }

        private static class APIServerHostAddress {
            public static final String PRODUCTION_HOST = "apiv3.hotelapi.example";
            public static final String PRE_PRODUCTION_HOST = "apiv3-pre.hotelapi.example";
            public static final String DEV_HOST = "apiv3-dev.hotelapi.example";
            public static final String EXT_DEV_HOST = "apiv3-ext.hotelapi.example";
            public static final String LOCAL_HOST_1 = "192.168.1.120:8081";
            public static final String LOCAL_HOST_2 = "192.168.1.172:8081";
            public static final String LOCAL_HOST_3 = "192.168.1.52:8081";
            public static final String LOCAL_HOST_4 = "192.168.1.70:8081";
        }

        public static class APIService {
            public static final String DEVICE = "device";
            public static final String GEO = "geo";
            public static final String BOOKING = "booking";
        }
    }

    /*
     * Thrift protocol
	 */
    @SuppressWarnings("unchecked")
    public BHResponse executeRequest(BHRequest request) {
        // Declared outside the try so the catch blocks and the final return can reach it; it is
        // assigned before anything that can fail.
        BHResponse response = null;
        // Kept outside the try so the finally block can close it on every path.
        THttpClient transport = null;

        try {
            response = new BHResponse();

            final String URL = APIUtils.getAPIResourcePath(mAPIServerHostAddress, request.getAPIService(), request.isSecure());

            // A new transport and client are built for every call, so no connection is shared
            // between requests; the transport is closed when the call ends.
            transport = new THttpClient(URL);
            // THttpClient takes milliseconds, so 20000 means a 20-second limit on connecting; no
            // read timeout is set here.
            transport.setConnectTimeout(CONNECTION_TIMEOUT);
            TProtocol protocol = new TBinaryProtocol(transport);

            // Generated Thrift clients expose a single-TProtocol constructor. A class without one
            // raises NoSuchMethodException, which the generic catch turns into SYSTEM_ERROR.
            Object serviceClient = request.getServiceClientClass().getConstructor(TProtocol.class).newInstance(protocol);
            Method serviceClientMethod = request.getServiceClientClass().getMethod(request.getServiceClientMethodName(), request.getRequest()
                    .getClass());
            // The client's return value is stored as the data unchanged. A null request object
            // fails earlier, at getClass, and ends as SYSTEM_ERROR.
            response.setData(serviceClientMethod.invoke(serviceClient, request.getRequest()));
        } catch (InvocationTargetException e) {
            // Reflection wraps whatever the client method throws, so the real error is read from
            // the cause. The HTTP transport reports a timeout as a transport error caused by a
            // socket timeout.
            if (e.getCause() instanceof BlinkApiException) {
                // Errors the service itself declares arrive as BlinkApiException and are reported
                // as API_ERROR.
                response.setError(new BHException(BHException.Code.API_ERROR, e.getCause()));
            } else if (e.getCause() instanceof TTransportException && e.getCause().getCause() instanceof SocketTimeoutException) {
                response.setError(new BHException(BHException.Code.CONNECTION_TIMEOUT, e.getCause()));
            } else {
                response.setError(new BHException(BHException.Code.SYSTEM_ERROR, e.getCause()));
            }
        } catch (TException e) {
            // A TException here comes from building the transport rather than from the invoked
            // method; a TIMED_OUT transport error maps to CONNECTION_TIMEOUT, and anything else to
            // SYSTEM_ERROR.
            if (e instanceof TTransportException && ((TTransportException) e).getType() == TTransportException.TIMED_OUT) {
                response.setError(new BHException(BHException.Code.CONNECTION_TIMEOUT, e));
            } else {
                response.setError(new BHException(BHException.Code.SYSTEM_ERROR, e));
            }
        } catch (Exception e) {
            // Reflection failures, such as a missing method or constructor, and any other
            // exception end here as SYSTEM_ERROR, with the original kept as the cause.
            response.setError(new BHException(BHException.Code.SYSTEM_ERROR, e));
        } finally {
            if (transport != null)
                transport.close();
        }
        // On success only data is set, and on failure only error; a client method returning null
        // leaves both unset.
        return response;
    }

    private static final int CONNECTION_TIMEOUT = 20000;

    private static BHThriftEngine sInstance;

    private String mAPIServerHostAddress;

    private final Object lock = new Object();

    private BHThriftEngine() {
        super();
        mAPIServerHostAddress = APIUtils.APIServerHostAddress.PRODUCTION_HOST;
    }

    /**
     * Creates the engine on the first call and returns that same instance afterwards.
     */
    public static BHThriftEngine getInstance() {
        if (sInstance == null)
            sInstance = new BHThriftEngine();
        return sInstance;
    }

    public void setAPIServerHostAddress(String aPIServerHostAddress) {
        synchronized (lock) {
            this.mAPIServerHostAddress = aPIServerHostAddress;
        }
    }
}
