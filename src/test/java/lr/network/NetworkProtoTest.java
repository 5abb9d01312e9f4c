/*
 * Checks that network event messages and an error message come back equal after being written to
 * bytes and parsed again. Each message is built with its builder, serialized with toByteArray and
 * read back, so every field set on the builder, including header map entries, the nested Body,
 * enum values and doubles, must survive the trip.
 */
package lr.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bravemex.error.ErrorProto.ErrorReason;
import lr.network.NetworkProto.FetchRequest;
import lr.network.NetworkProto.HttpMethod;
import lr.network.NetworkProto.RequestEvent;
import lr.network.NetworkProto.ResourceTiming;
import lr.network.NetworkProto.ResourceType;
import lr.utils.BodyProto.Body;

import org.junit.Test;

public class NetworkProtoTest {
    @Test
    public void networkAndErrorMessagesRoundTrip() throws Exception {
        RequestEvent request = RequestEvent.newBuilder()
                .setReqId("req-1")
                .setUrl("https://example.test/items")
                .putHeaders("Accept", "application/json")
                .putHeaders("X-Trace", "abc")
                .setBody(Body.newBuilder().setData("{\"q\":1}"))
                .setMethod(HttpMethod.POST)
                .setStatus(201)
                .build();
        // Parsing the serialized bytes must give a message equal to the original, so no field set
        // above may be lost or changed in encoding.
        RequestEvent parsedRequest = RequestEvent.parseFrom(request.toByteArray());
        assertEquals(request, parsedRequest);
        // Two distinct header keys were added, so the map holds two entries; putting an existing
        // key again would replace its value rather than add one.
        assertEquals(2, parsedRequest.getHeadersCount());
        assertEquals("{\"q\":1}", parsedRequest.getBody().getData());
        assertEquals(HttpMethod.POST, parsedRequest.getMethod());

        FetchRequest fetch = FetchRequest.newBuilder()
                .setUrl("https://example.test/a.png")
                .setMethod(HttpMethod.GET)
                .setInitiatorType(ResourceType.IMG)
                .setBody(Body.newBuilder().setData("x"))
                .build();
        assertEquals(fetch, FetchRequest.parseFrom(fetch.toByteArray()));

        ResourceTiming timing = ResourceTiming.newBuilder()
                .setUrl("https://example.test/a.png")
                .setStartTime(1.5)
                .setDuration(20.25)
                .setInitiatorType(ResourceTiming.InitiatorType.IMG)
                .setStatus(200)
                .setTransferSize(1024)
                .build();
        assertEquals(timing, ResourceTiming.parseFrom(timing.toByteArray()));

        ErrorReason reason = ErrorReason.newBuilder().setReason("timeout").build();
        // Only the reason string is compared for the error message, through its own parseFromBytes
        // entry point.
        assertEquals("timeout", ErrorReason.parseFromBytes(reason.toByteArray()).getReason());

        // hasBody reports whether the Body field was set, so a request built with only a URL
        // parses back without one.
        assertTrue(parsedRequest.hasBody());
        RequestEvent noBody = RequestEvent.parseFrom(
                RequestEvent.newBuilder().setUrl("https://example.test").build().toByteArray());
        assertFalse(noBody.hasBody());
    }
}
