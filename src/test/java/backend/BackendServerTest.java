package backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackendServerTest {

    private static final String ALI = "seed-token-ali";       // seed: profile complete, wallet 500000
    private static final String MARYAM = "seed-token-maryam"; // seed: profile complete, wallet 20000

    private BackendServer server;
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The client's signing: AES/CBC/PKCS5, key bytes padded to 16, Base64 of iv + ciphertext. */
    private static String encrypt(String key, String text) throws Exception {
        byte[] iv = "erntz8gerntz8ger".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, all, iv.length, body.length);
        return Base64.getEncoder().encodeToString(all);
    }

    private Request.Builder signed(String token, String path) throws Exception {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return new Request.Builder().url("http://localhost:" + server.port() + "/api/" + path)
                .header("Authorization", encrypt(time.substring(0, 4) + time.substring(10, 14), token))
                .header("Nonce", encrypt("0123456789abcdef", time));
    }

    private JsonObject call(Request request) throws Exception {
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    private JsonObject get(String token, String path) throws Exception {
        return call(signed(token, path).build());
    }

    private JsonObject post(String token, String path, String... fields) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fields.length; i += 2) {
            body.addFormDataPart(fields[i], fields[i + 1]);
        }
        return call(signed(token, path).post(fields.length == 0 ? RequestBody.create(null, new byte[0]) : body.build()).build());
    }

    private JsonObject unsigned(String path, String... fields) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fields.length; i += 2) {
            body.addFormDataPart(fields[i], fields[i + 1]);
        }
        return call(new Request.Builder().url("http://localhost:" + server.port() + "/api/" + path).post(body.build()).build());
    }

    /** Court 3's slots from today on, as seen by the user. */
    private JsonArray slots(String token) throws Exception {
        JsonObject sans = post(token, "sans", "date", Store.persian(LocalDate.now()), "court_id", "3", "sport_id", "1");
        assertEquals(200, sans.get("code").getAsInt());
        JsonArray all = new JsonArray();
        for (JsonElement week : sans.getAsJsonObject("data").getAsJsonArray("weeks")) {
            assertEquals(7, week.getAsJsonObject().size());
            for (Map.Entry<String, JsonElement> day : week.getAsJsonObject().entrySet()) {
                all.addAll(day.getValue().getAsJsonArray());
            }
        }
        return all;
    }

    private static JsonObject firstWithStatus(JsonArray slots, String status) {
        for (JsonElement slot : slots) {
            if (slot.getAsJsonObject().get("status").getAsString().equals(status)) {
                return slot.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void signingAcceptsKnownTokensOnly() throws Exception {
        assertEquals(200, get(ALI, "user/profile").get("code").getAsInt());

        JsonObject bad = get("no-such-token", "user/profile");
        assertEquals("Not a valid API request", bad.get("message").getAsString());
        assertFalse(bad.has("code"));

        JsonObject unsignedReply = call(new Request.Builder().url("http://localhost:" + server.port() + "/api/news").build());
        assertEquals("Not a valid API request", unsignedReply.get("message").getAsString());

        // register makes a device, login renews its token, an unknown device gets 401
        String token = unsigned("register", "imei", "TESTDEVICE000001", "push_id", "p").get("access_token").getAsString();
        JsonObject login = unsigned("login", "imei", "TESTDEVICE000001");
        assertEquals(200, login.get("code").getAsInt());
        assertEquals("Not a valid API request", get(token, "settings").get("message").getAsString());
        assertEquals(200, get(login.get("token").getAsString(), "settings").get("code").getAsInt());
        assertEquals(401, unsigned("login", "imei", "UNKNOWN").get("code").getAsInt());
    }

    @Test
    public void freeSlotIsPaidFromWalletThenReserved() throws Exception {
        JsonObject slot = firstWithStatus(slots(ALI), "available");
        assertNotNull(slot);
        String id = slot.get("sans_id").getAsString();

        JsonObject check = post(ALI, "reserve/check", "sans_id", id);
        assertEquals("200", check.get("code").getAsString());
        assertTrue(check.get("data").getAsBoolean());

        JsonObject preOrder = call(signed(ALI, "pre-order?sans_ids%5B%5D=" + id)
                .post(RequestBody.create(null, new byte[0])).build());
        assertEquals("200", preOrder.get("code").getAsString());
        String creditId = preOrder.getAsJsonObject("data").get("credit_id").getAsString();
        assertEquals("temporary_reserved", statusOf(slots(MARYAM), id));

        JsonObject paid = post(ALI, "payment/validate", "payment_type", "1", "credit_id", creditId, "transaction_id", "0");
        assertEquals(200, paid.get("code").getAsInt());
        JsonObject detail = paid.getAsJsonObject("data").getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(8, detail.get("trace_code").getAsString().length());

        assertEquals("reserved", statusOf(slots(MARYAM), id));
        assertFalse(post(MARYAM, "reserve/check", "sans_id", id).get("data").getAsBoolean());
        long price = slot.get("price").getAsLong();
        assertEquals(String.valueOf(500000 - price), get(ALI, "user/profile").getAsJsonObject("data").get("balance").getAsString());
        assertEquals("1", get(ALI, "credits").getAsJsonArray("data").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(200, get(ALI, "payment/info/" + creditId).get("code").getAsInt());
    }

    @Test
    public void shortWalletIsRefused() throws Exception {
        String id = firstWithStatus(slots(MARYAM), "available").get("sans_id").getAsString(); // court 3 costs > 20000
        JsonObject preOrder = call(signed(MARYAM, "pre-order?sans_ids%5B%5D=" + id)
                .post(RequestBody.create(null, new byte[0])).build());
        String creditId = preOrder.getAsJsonObject("data").get("credit_id").getAsString();

        JsonObject short_ = post(MARYAM, "payment/validate", "payment_type", "1", "credit_id", creditId, "transaction_id", "0");
        assertEquals(400, short_.get("code").getAsInt());
        assertEquals("20000", get(MARYAM, "user/profile").getAsJsonObject("data").get("balance").getAsString());
        assertEquals(402, get(MARYAM, "payment/info/" + creditId).get("code").getAsInt());
    }

    @Test
    public void listsArePagedNewestFirst() throws Exception {
        JsonArray first = get(ALI, "news?page=1").getAsJsonObject("data").getAsJsonArray("data");
        JsonArray second = get(ALI, "news?page=2").getAsJsonObject("data").getAsJsonArray("data");
        JsonArray third = get(ALI, "news?page=3").getAsJsonObject("data").getAsJsonArray("data");
        assertEquals(10, first.size());
        assertEquals(2, second.size());
        assertEquals(0, third.size());
        assertTrue(first.get(0).getAsJsonObject().get("created_at").getAsString()
                .compareTo(second.get(0).getAsJsonObject().get("created_at").getAsString()) > 0);
    }

    @Test
    public void newMobileNeedsTheVerificationCode() throws Exception {
        String token = unsigned("register", "imei", "TESTDEVICE000002", "push_id", "p").get("access_token").getAsString();
        assertEquals("400", post(token, "reserve/check", "sans_id", "1").get("code").getAsString());

        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", "رضا").addFormDataPart("mobile", "989120000001").addFormDataPart("gender", "1")
                .addFormDataPart("profile_pic", "pic", RequestBody.create(MediaType.parse("multipart/form-data"), png))
                .build();
        assertEquals(403, call(signed(token, "user/profile").post(form).build()).get("code").getAsInt());
        String code = server.lastCode("989120000001");
        assertNotNull(code);
        assertEquals(400, post(token, "user/verify-mobile", "code", "x" + code).get("code").getAsInt());
        assertEquals(200, post(token, "user/verify-mobile", "code", code).get("code").getAsInt());
        assertEquals(200, call(signed(token, "user/profile").post(form).build()).get("code").getAsInt());

        JsonObject user = get(token, "user/profile").getAsJsonObject("data").getAsJsonObject("user");
        assertEquals("رضا", user.get("name").getAsString());
        assertEquals("989120000001", user.get("mobile").getAsString());
        try (Response picture = client.newCall(new Request.Builder()
                .url("http://localhost:" + server.port() + "/media/" + user.get("profile_pic").getAsString()).build()).execute()) {
            assertArrayEquals(png, picture.body().bytes());
        }

        // signing in by mobile: the device becomes the owner of that mobile
        assertEquals(200, post(token, "login-mobile", "mobile", "989121234567").get("code").getAsInt());
        assertEquals(200, post(token, "user/verify-mobile", "code", server.lastCode("989121234567")).get("code").getAsInt());
        assertEquals("علی رضایی", get(token, "user/profile").getAsJsonObject("data").getAsJsonObject("user").get("name").getAsString());
    }

    private static String statusOf(JsonArray slots, String id) {
        for (JsonElement slot : slots) {
            if (slot.getAsJsonObject().get("sans_id").getAsString().equals(id)) {
                return slot.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }
}
