/*
 * Stand-in for the app's backend, a handler of the stand-in server. Every request is a form with one
 * field, data: the request's JSON encrypted as Javaaescipher.encrypt makes it. The handler decrypts
 * it with the key that the native keys stand-in hands the app, checks sign = md5(api key + salt),
 * and answers each method_name from the users it holds and the settings of its seed file
 * (backend.json), as {"ANDROID_REWARDS_APP":[{...}]}. Other services' methods are added with method().
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * handle runs each request through decrypt, the md5 sign check and the method table in that order,
 * and answers 400, 403, 404 or 500 at the first failure, so a method only sees requests that
 * passed all three. The methods share the users list, and a new user's token and refer code are
 * both built from the list size when the user is created. Binding a phone by OTP needs send_otp_v1
 * before verify_otp for the same token, because the pending code is kept per token and removed
 * once it matches.
 */
public final class BackendService implements HttpHandler {

    /** One backend method: takes the decrypted request and returns the reply's element (null: no element). */
    public interface Method {
        JsonObject call(JsonObject request) throws Exception;
    }

    private final Map<String, Method> methods = new HashMap<>();
    public final JsonObject settings;
    private final JsonObject countries;
    /** The users the backend holds, each a JSON object of its fields. */
    public final List<JsonObject> users = new CopyOnWriteArrayList<>();
    /** Run on each user the backend signs up, before it is added (e.g. to give it its scratch cards). */
    public final List<java.util.function.Consumer<JsonObject>> onSignUp = new CopyOnWriteArrayList<>();
    /** Messages sent by the SMS gateway, by phone number; the start command delivers them. */
    public final Map<String, List<String>> sms = new HashMap<>();
    private final Map<String, String[]> pendingOtp = new HashMap<>();
    private final String key;
    private final String apiKey;
    private final SecureRandom random = new SecureRandom();

    BackendService(String key, String apiKey) {
        this.key = key;
        this.apiKey = apiKey;
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                BackendService.class.getResourceAsStream("/backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        settings = seed.getAsJsonObject("settings");
        countries = seed.getAsJsonObject("countries");
        for (JsonElement user : seed.getAsJsonArray("users")) users.add(user.getAsJsonObject());
        method("app_settings", this::appSettings);
        method("email_v1", this::emailSignIn);
        method("send_otp_v1", this::sendOtp);
        method("verify_otp", this::verifyOtp);
        method("non_truecaller_v1", this::bindPhone);
        BackendHome.register(this);
        BackendAds.register(this);
        BackendFeatures.register(this);
        BackendGames.register(this);
    }

    public void method(String name, Method method) {
        methods.put(name, method);
    }

    /** The method that answers this name (a test may answer it otherwise for a while, then put it back). */
    public Method method(String name) {
        return methods.get(name);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String data = StubServer.form(StubServer.body(exchange)).get("data");
        JsonObject request;
        try {
            request = JsonParser.parseString(decrypt(data)).getAsJsonObject();
        } catch (Exception e) {
            StubServer.send(exchange, 400, "text/plain", "undecryptable data");
            return;
        }
        if (!md5(apiKey + text(request, "salt")).equals(text(request, "sign"))) {
            StubServer.send(exchange, 403, "text/plain", "bad sign");
            return;
        }
        Method method = methods.get(text(request, "method_name"));
        if (method == null) {
            StubServer.send(exchange, 404, "text/plain", "unknown method");
            return;
        }
        JsonObject element;
        try {
            element = method.call(request);
        } catch (Exception e) {
            StubServer.send(exchange, 500, "text/plain", String.valueOf(e));
            return;
        }
        JsonObject reply = new JsonObject();
        JsonArray array = new JsonArray();
        if (element != null) array.add(element);
        reply.add("ANDROID_REWARDS_APP", array);
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    /** The IP-country lookup: answers for the caller's address from the seed's table. */
    void lookupCountry(HttpExchange exchange) throws IOException {
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        JsonObject reply = new JsonObject();
        JsonObject place = countries.getAsJsonObject(ip);
        if (place == null) {
            reply.addProperty("status", "fail");
            reply.addProperty("message", "unknown address");
        } else {
            reply.addProperty("status", "success");
            for (String field : place.keySet()) reply.add(field, place.get(field));
        }
        reply.addProperty("query", ip);
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    // ---- users

    public JsonObject userByToken(String token) {
        return find("token", token);
    }

    public JsonObject find(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject user : users) {
            if (value.equals(text(user, field))) return user;
        }
        return null;
    }

    /** Adds points (negative to take) to the user's balance. */
    public synchronized void addPoints(JsonObject user, int points) {
        user.addProperty("points", String.valueOf(Integer.parseInt(text(user, "points")) + points));
    }

    /** Signs up a user with a bound phone, as sign-in and phone binding would (for tests and the start). */
    public JsonObject newUser(String email, String name, String phone) {
        JsonObject request = new JsonObject();
        request.addProperty("email", email);
        request.addProperty("name", name);
        request.addProperty("img", "null"); // what the app's sign-in sends for an account without a photo
        JsonObject user = createUser(request);
        user.addProperty("phone", phone);
        return user;
    }

    private synchronized JsonObject createUser(JsonObject request) {
        JsonObject user = new JsonObject();
        user.addProperty("token", String.valueOf(100001 + users.size()));
        user.addProperty("name", text(request, "name"));
        user.addProperty("email", text(request, "email"));
        user.addProperty("uid", text(request, "token"));
        user.addProperty("pic", text(request, "img"));
        user.addProperty("phone", "");
        user.addProperty("deviceId", text(request, "deviceId"));
        user.addProperty("referrer", text(request, "referrer"));
        user.addProperty("gsm_id", text(request, "gsm_id"));
        user.addProperty("points", "0");
        user.addProperty("refer_code", "SK" + (1000 + users.size()));
        user.addProperty("status", "1");
        user.addProperty("video", settings.get("daily_videos").getAsString());
        user.addProperty("spin", settings.get("daily_spins").getAsString());
        user.addProperty("scratchs", "0");
        user.addProperty("checks", "0");
        user.addProperty("chk_done", "0");
        for (java.util.function.Consumer<JsonObject> hook : onSignUp) hook.accept(user);
        users.add(user);
        return user;
    }

    // ---- methods

    private JsonObject appSettings(JsonObject request) {
        JsonObject reply = settings.deepCopy();
        for (String own : new String[]{"phone_required", "phone_first", "daily_videos", "daily_spins", "otp_limit"}) reply.remove(own);
        JsonObject user = userByToken(text(request, "token"));
        if (user != null && "yes".equals(text(request, "sus"))) user.addProperty("status", "0");
        for (String field : new String[]{"name", "email", "phone", "pic", "points", "refer_code", "token", "status",
                "video", "spin", "scratchs", "checks", "chk_done"}) {
            reply.addProperty(field, user == null ? "" : text(user, field));
        }
        boolean phoneMissing = user != null && text(user, "phone").isEmpty();
        reply.addProperty("pytm", phoneMissing && "1".equals(text(settings, "phone_required")) ? "0" : "1");
        return reply;
    }

    private JsonObject emailSignIn(JsonObject request) {
        JsonObject reply = reply("success", "msg", "name", "link", "email", "phone", "token");
        reply.addProperty("link", text(settings, "link"));
        if (request.get("version").getAsInt() < Integer.parseInt(text(settings, "app_version"))) {
            return with(reply, "success", "5");
        }
        JsonObject user = find("email", text(request, "email"));
        if (user == null) {
            JsonObject other = find("deviceId", text(request, "deviceId"));
            if (other != null) {
                return with(with(reply, "success", "3"), "phone", text(other, "phone"));
            }
            user = createUser(request);
            if ("1".equals(text(settings, "phone_first"))) {
                for (String field : new String[]{"name", "email", "phone", "token"}) reply.addProperty(field, text(user, field));
                return with(with(reply, "success", "50"), "msg", "Bind your phone first");
            }
        }
        if (!"1".equals(text(user, "status"))) {
            return with(with(reply, "success", "2"), "msg", "Account blocked");
        }
        for (String field : new String[]{"name", "email", "phone", "token"}) reply.addProperty(field, text(user, field));
        return with(with(reply, "success", "1"), "msg", "Signed in");
    }

    private synchronized JsonObject sendOtp(JsonObject request) {
        JsonObject reply = reply("success", "number", "msg", "link");
        reply.addProperty("link", text(settings, "link"));
        String phone = text(request, "phone");
        reply.addProperty("number", phone);
        if (request.get("version").getAsInt() < Integer.parseInt(text(settings, "app_version"))) {
            return with(reply, "success", "5");
        }
        JsonObject user = userByToken(text(request, "token"));
        if (user == null || phone.equals(text(user, "phone"))) {
            return with(reply, "success", "10");
        }
        if (!text(request, "mobile").matches("\\d{8,12}")) {
            return with(with(reply, "success", "2"), "msg", "Invalid number");
        }
        if (find("phone", phone) != null) {
            return with(with(reply, "success", "3"), "msg", "Number already used");
        }
        List<String> sent = sms.computeIfAbsent(phone, p -> new ArrayList<>());
        if (sent.size() >= Integer.parseInt(text(settings, "otp_limit"))) {
            return with(with(reply, "success", "4"), "msg", "Limit reached");
        }
        String code = String.format("%04d", random.nextInt(10000));
        pendingOtp.put(text(user, "token"), new String[]{phone, code, text(request, "name")});
        sent.add("<#> " + code + " is your SK Web verification code.");
        return with(with(reply, "success", "1"), "msg", "Code sent");
    }

    private synchronized JsonObject verifyOtp(JsonObject request) {
        JsonObject reply = reply("success", "token");
        JsonObject user = userByToken(text(request, "token"));
        String[] pending = user == null ? null : pendingOtp.get(text(user, "token"));
        if (pending == null || !pending[0].equals(text(request, "phone")) || !pending[1].equals(text(request, "otp"))) {
            return with(reply, "success", "2");
        }
        pendingOtp.remove(text(user, "token"));
        user.addProperty("phone", pending[0]);
        if (!pending[2].isEmpty()) user.addProperty("name", pending[2]);
        return with(with(reply, "success", "1"), "token", text(user, "token"));
    }

    private synchronized JsonObject bindPhone(JsonObject request) {
        JsonObject reply = reply("success", "msg", "phone", "link");
        reply.addProperty("link", text(settings, "link"));
        String phone = text(request, "phone");
        reply.addProperty("phone", phone);
        JsonObject user = userByToken(text(request, "token"));
        if (user == null) return with(with(reply, "success", "0"), "msg", "Unknown user");
        JsonObject other = find("phone", phone);
        if (other != null && other != user) return with(with(reply, "success", "3"), "msg", "Number already used");
        user.addProperty("phone", phone);
        return with(with(reply, "success", "1"), "msg", "Number verified");
    }

    // ---- helpers

    /** A reply element with each named key present and empty. */
    public static JsonObject reply(String... keys) {
        JsonObject reply = new JsonObject();
        for (String key : keys) reply.addProperty(key, "");
        return reply;
    }

    public static JsonObject with(JsonObject object, String key, String value) {
        object.addProperty(key, value);
        return object;
    }

    public static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private SecretKeySpec secretKey() {
        String k = (key + "0000000000000000").substring(0, 16);
        return new SecretKeySpec(k.getBytes(StandardCharsets.ISO_8859_1), "AES");
    }

    String decrypt(String data) throws Exception {
        String[] parts = data.split(":");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(), new IvParameterSpec(Base64.getMimeDecoder().decode(parts[1])));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(parts[0])), StandardCharsets.UTF_8);
    }

    /** Encrypts as Javaaescipher.encrypt does: Base64(cipher) ":" Base64(iv). */
    String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(), new IvParameterSpec(iv));
        Base64.Encoder encoder = Base64.getMimeEncoder();
        return encoder.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) + ":" + encoder.encodeToString(iv);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
