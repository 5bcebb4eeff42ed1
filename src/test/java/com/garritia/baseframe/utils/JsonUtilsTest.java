/*
 * Checks that JsonUtils reads the server envelope into AbsResponse, where header code 0 means
 * success, and that non-JSON text gives null. It then checks that a JsonUtils2 list of Issue comes
 * back as Issue objects, and that an empty or non-JSON input gives an empty list.
 */
package com.garritia.baseframe.utils;

import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Issue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JsonUtilsTest {

    @Test
    public void readsTheResponseEnvelope() {
        AbsResponse<?> ok = JsonUtils.fromJson(
                "{\"header\":{\"code\":0,\"description\":\"ok\"},\"data\":{\"pageTime\":7}}", AbsResponse.class);
        assertTrue(ok.isSuccess());
        // data has no element type, so Gson reads pageTime as the Double 7.0.
        assertEquals(7.0, ((Map<?, ?>) ok.getData()).get("pageTime"));
        // Only the code changes, to 3: the description survives the round trip and the response is
        // no longer a success.
        AbsResponse<?> failed = JsonUtils.fromJson(JsonUtils.toJson(ok).replace("\"code\":0", "\"code\":3"), AbsResponse.class);
        assertEquals("ok", failed.getHeader().getDescription());
        assertTrue(!failed.isSuccess());
        assertNull(JsonUtils.fromJson("<html>", AbsResponse.class));
    }

    @Test
    public void listRoundTripKeepsTheElementType() {
        List<Issue> issues = new ArrayList<>();
        issues.add(new Issue());
        issues.add(new Issue());
        List<?> back = JsonUtils2.fromJsonList(JsonUtils2.toJson(issues));
        assertEquals(2, back.size());
        assertTrue(back.get(1) instanceof Issue);
        assertEquals(0, JsonUtils2.fromJsonList(JsonUtils2.toJson(new ArrayList<Issue>())).size());
        assertEquals(0, JsonUtils2.fromJsonList("not json").size());
    }
}
