package com.norneria.gpat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import module.bean.State;
import module.bean.User;
import module.deserializer.BaseDeserializer;
import module.deserializer.BaseDeserializerList;
import module.http.LocalRequest;
import module.http.ResponseData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The reply shapes every screen rests on: list replies, single-object replies, saved replies. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParsingTest {

    @Test
    public void listReplyGivesTypedBeansAndFailedReplyAnEmptyList() {
        BaseDeserializerList<ResponseData> states = new BaseDeserializerList<ResponseData>(ResponseData.class, State.class);
        ResponseData ok = states.deserialize("{\"result\":\"success\",\"message\":\"States\",\"data\":[{\"state_id\":\"2\",\"statename\":\"Goa\"}]}");
        assertEquals("success", ok.getResult());
        assertEquals("Goa", ((List<State>) ok.getData()).get(0).statename);

        ResponseData failed = states.deserialize("{\"result\":\"failed\",\"message\":\"No states\"}");
        assertEquals("No states", failed.getMessage());
        assertTrue(((List<?>) failed.getData()).isEmpty());
    }

    @Test
    public void singleObjectReplyCarriesBeanFieldsBesideResult() {
        User user = new BaseDeserializer<User>(User.class)
                .deserialize("{\"result\":\"success\",\"message\":\"Welcome\",\"user_id\":\"7\",\"fname\":\"Asha\"}");
        assertEquals("Welcome", user.getMessage());
        assertEquals("7", user.user_id);
        assertEquals("Asha", user.fname);
    }

    @Test
    public void savedReplyIsReadBackAndMissingOrBrokenFileGivesNull() throws Exception {
        File file = File.createTempFile("State", ".txt");
        BaseDeserializerList<ResponseData> states = new BaseDeserializerList<ResponseData>(ResponseData.class, State.class);
        try (FileWriter out = new FileWriter(file)) {
            out.write("{\"result\":\"success\",\"message\":\"\",\"data\":[{\"state_id\":\"1\",\"statename\":\"Kerala\"}]}");
        }
        ResponseData read = new LocalRequest<ResponseData>(file.getPath(), ResponseData.class, states).normalJsonParsing();
        assertEquals("Kerala", ((List<State>) read.getData()).get(0).statename);

        try (FileWriter out = new FileWriter(file)) {
            out.write("<html>");
        }
        assertNull(new LocalRequest<ResponseData>(file.getPath(), ResponseData.class, states).normalJsonParsing());
        file.delete();
        assertNull(new LocalRequest<ResponseData>(file.getPath(), ResponseData.class, states).normalJsonParsing());
    }
}
